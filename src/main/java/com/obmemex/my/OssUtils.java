/*
 * Uploads local files to the "demo-bucket" object-storage bucket through the Alibaba OSS SDK and
 * reports each upload's result. getOSS lazily builds one shared client and keeps it in a static
 * field. ossUpload relies on that field, so getOSS must have run before any ossUpload call. upOss
 * instead builds a fresh client for each call, makes the object public-read, and on success passes
 * the object's public URL to a UserInfoActivity on the UI thread. createBucket is the only
 * synchronous call here, and it swallows its errors.
 */
package com.obmemex.my;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.CannedAccessControlList;
import com.alibaba.sdk.android.oss.model.CreateBucketRequest;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.gavin.giframe.utils.GILogUtil;
import com.gavin.giframe.utils.GIToastUtil;

public class OssUtils {

    private static OssUtils ossUtils;

    /**
     * Shared client, assigned only inside getOSS and read by ossUpload.
     */
    private static OSS mOSS;

    private static SharedPreferences sps;

    private static OSSCredentialProvider credetialProvider;
    private static ClientConfiguration conf;

    /**
     * Only the first call builds the client, using that call's context and configuration; every
     * later call returns the same instance and ignores its argument.
     */
    public static OSS getOSS(Context context) {
        if (mOSS == null) {
            OSSCredentialProvider credetialProvider = OSSConfig.newCustomSignerCredentialProvider();
            ClientConfiguration conf = new ClientConfiguration();
            // Values are in milliseconds, so 15 * 1000 gives a 15-second limit for both connecting
            // and reading.
            conf.setConnectionTimeout(15 * 1000);
            conf.setSocketTimeout(15 * 1000);
            // Allows at most 5 requests in flight, and retries a failed request up to 2 more
            // times.
            conf.setMaxConcurrentRequest(5);
            conf.setMaxErrorRetry(2);
            mOSS = new OSSClient(context, "https://demo-bucket.oss-cn-hangzhou.example", credetialProvider, conf);
        }
        return mOSS;
    }

    // uploads through the shared client from getOSS, the passed client is not used
    public static void ossUpload(OSS oss,Context context,String another ,String url ,String fileType ,String uploadFilePath) {
        ObjectMetadata meta = new ObjectMetadata();
        // The content type is always image/jpeg, whatever fileType holds.
        meta.setContentType("image/jpeg");
        // The url argument becomes the object key inside the bucket, and uploadFilePath is the
        // local file that is sent.
        PutObjectRequest put = new PutObjectRequest("demo-bucket", url, uploadFilePath);
        put.setMetadata(meta);
        // One upload, off the calling thread; its outcome is shown to the user.
        mOSS.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                GILogUtil.e("图片上传成功=====",request.getUploadFilePath());
                GIToastUtil.showMessage(context,"图片上传成功");
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Only a client-side exception is printed here; a server-side rejection arrives
                // with clientExcepion null and shows just the toast.
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                GIToastUtil.showMessage(context,"图片上传失败，请重新上传");
            }
        });
    }

    public static void upOss(final  Activity mContext,String strPath,String filePath,final  String endpoint,final String name,final ImageView ivPortraitIcon){
        // Builds a new client on every call with the SDK's default settings, not the timeouts and
        // retries that getOSS sets.
        OSSCredentialProvider credentialProvider = OSSConfig.newCustomSignerCredentialProvider();
        final OSSClient ossClient = new OSSClient(mContext, endpoint, credentialProvider);

        final PutObjectRequest put = new PutObjectRequest("demo-bucket", strPath, filePath);

        ObjectMetadata metadataObjectMetadata = new ObjectMetadata();
        // Makes the uploaded object public-read, so the bare URL built on success can be fetched
        // without signing.
        metadataObjectMetadata.setHeader("x-oss-object-acl", "public-read");
        put.setMetadata(metadataObjectMetadata);

        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request,PutObjectResult result) {
                final String head= endpoint.replace("https://", "https://" + "demo-bucket" + ".");
                // savePhoto touches the activity's UI, so it is posted to the main thread; the
                // cast requires mContext to be a UserInfoActivity.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((UserInfoActivity)mContext).savePhoto(head+"/"+request.getObjectKey());
                    }
                });
                GILogUtil.e("图片上传成功====", head+"/"+request.getObjectKey());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                // Logs the client error's message if there is one, otherwise the service error's
                // message, otherwise null.
                GILogUtil.e("图片上传失败====",clientException != null ? clientException.getMessage()
                        : (serviceException != null ? serviceException.getMessage() : null));
            }
        });
    }

    //创建新的bucket
    public static void createBucket(OSSClient oss, String bucketName, CannedAccessControlList acl) {
        // The bucket name is set after construction rather than passed to the constructor.
        CreateBucketRequest createBucketRequest =new CreateBucketRequest(null);
        createBucketRequest.setBucketName(bucketName);
        createBucketRequest.setBucketACL(acl);

        // Any client or service failure is only printed, so the caller cannot tell whether the
        // bucket was created.
        try {
            // A blocking network call, so the calling thread waits for the full round trip.
            oss.createBucket(createBucketRequest);
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
    }
}
