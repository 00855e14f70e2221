/*
 * Shows and edits the signed-in user's profile: avatar, nickname, region and delivery address. On
 * start it fetches the profile with request flag 3 and fills the views and the province, city and
 * county fields. Edits stay local, made through dialogs and the region picker, until the Save
 * button sends them with flag 1. A new avatar takes a chain of steps: a camera or gallery result
 * sets tempFile, getPath asks the server for upload parameters (flag 0), savePic posts the file to
 * the returned host, and savePhoto stores the resulting URL (flag 1). Every server reply reaches
 * doLogic, keyed by the flag given to doRequestNormal.
 */
package com.obmemex.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.widget.WheelView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GIImageUtil;
import com.gavin.giframe.utils.GISharedPreUtil;
import com.gavin.giframe.utils.GIStringUtil;
import com.gavin.giframe.utils.RxUtils;
import com.gavin.giframe.widget.RoundImageView;
import com.obmemex.R;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.LoginBean;
import com.obmemex.bean.SimpleBean;
import com.obmemex.course.AddressInitTask;
import com.obmemex.dialog.MyEditNameDialog;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;
import com.obmemex.utils.Utils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserInfoActivity extends BaseActivity {

    @BindView(click = true, id = R.id.ll_head_img)
    private LinearLayout llHeadImg;
    @BindView(click = true, id = R.id.ll_name)
    private LinearLayout llName;
    @BindView(click = true, id = R.id.ll_place)
    private LinearLayout llPlace;
    @BindView(click = true, id = R.id.ll_receive_place)
    private LinearLayout llReceivePlace;
    @BindView(id = R.id.iv_head_img)
    private RoundImageView imageView;
    @BindView(id = R.id.tv_receive_place)
    private TextView tvReceivePlace;
    @BindView(id = R.id.tv_name)
    private TextView tvName;
    @BindView(id = R.id.tv_place)
    private TextView tvPlace;
    private MyEditNameDialog myDialog;
    /**
     * Image chosen for the avatar. The camera branch sets it before launching the capture, and
     * onActivityResult sets it for gallery picks. savePic later reads it, so it must be set before
     * the flag 0 reply arrives.
     */
    private File tempFile;
    /**
     * Region parts kept apart from tvPlace's joined text. The profile fetch and the region picker
     * fill them, and saveAdress sends these three values rather than the label.
     */
    private String provinceName = "";
    private String cityName = "";
    private String countyName = "";
    public static String strPhotoUrl = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, so a cancelled capture or pick leaves the current
        // avatar and tempFile as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                case 2:
                    File file = null;
                    // With EXTRA_OUTPUT set, the camera writes into tempFile, so the result Intent
                    // is not consulted for request code 1; a camera result whose tempFile was lost
                    // with a recreated screen has no file. Gallery picks, request code 2, carry
                    // the image URI in the Intent.
                    if (requestCode == 1 && tempFile != null) {
                        file = tempFile;
                    } else if (requestCode == 2) {
                        if (data.getData() != null)
                            file = Utils.uriToFile(data.getData(), activity);
                    }
                    if (file == null)
                        return;

                    // Storing the gallery file here lets savePic upload it the same way as a
                    // camera shot.
                    tempFile = file;
                    // Only the file name goes to the server at this step. The upload itself waits
                    // for the flag 0 reply that carries the signed form fields.
                    getPath(file.getName());
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获取信息
     */
    private void getMyInfo() {
        // Flag 3 routes the reply to the branch of doLogic that fills the views.
        doRequestNormal(ApiManager.getInstance().getMyInfo(DefineUtil.Login_session), 3);
    }

    @Override
    public void setRootView() {
        isShowBackBtn = true;
        setContentView(R.layout.activity_userinfo);
    }

    @Override
    public void initData() {
        super.initData();
        getMyInfo();
        goto_Button.setVisibility(View.VISIBLE);
        goto_Button.setText("保存");
        goto_Button.setTextSize(16);
        // Every successful request made through doRequestNormal comes back here with the flag it
        // was sent with, so doLogic is the single place where replies are handled.
        requestCallBack = new requestCallBack() {
            @Override
            public void onSuccess(Object o, int flag) {
                doLogic(flag, o);
            }
        };
        setHeadTitle("用户信息");
    }

    /**
     * Asks the server to prepare an upload for this file name. The reply is a SimpleBean with the
     * policy, signature, key prefix, save name and host that savePic needs.
     */
    private void getPath(String strName) {
        doRequestNormal(ApiManager.getInstance().updatePic(DefineUtil.Login_session, strName), 0);
    }

    /**
     * Shows the new picture at once from its remote URL, then records the URL-encoded address as
     * the profile picture. The reply is handled like a normal profile save under flag 1.
     */
    public void savePhoto(String strUrl) {
        prgDialog.showLoadDialog();
        GIImageUtil.loadImg(activity, imageView, strUrl, 0);
        doRequestNormal(ApiManager.getInstance().modifyUserInfoPic(DefineUtil.Login_session, URLEncoder.encode(strUrl)), 1);
    }

    /**
     * Chooses one of seven modifyUserInfo calls by which of the three texts is non-blank, so a
     * blank field is left out of the request. For example, name "Tom", empty region and address
     * "Road 1" fall through to the third branch and send only the name and address. The region is
     * sent as provinceName, cityName and countyName, not as tvPlace's text.
     */
    public void saveAdress() {
        prgDialog.showLoadDialog();
        String strAdress = tvPlace.getText().toString();
        String strName = tvName.getText().toString();
        String strniuRePlace = tvReceivePlace.getText().toString();
        if (GIStringUtil.isNotBlank(strAdress) && GIStringUtil.isNotBlank(strName) && GIStringUtil.isNotBlank(strniuRePlace)) {
            doRequestNormal(ApiManager.getInstance().modifyUserInfo1(DefineUtil.Login_session, strName, provinceName, cityName, countyName, strniuRePlace), 1);
        } else if (GIStringUtil.isNotBlank(strAdress) && GIStringUtil.isNotBlank(strName)) {
            doRequestNormal(ApiManager.getInstance().modifyUserInfo2(DefineUtil.Login_session, strName, provinceName, cityName, countyName), 1);
        } else if (GIStringUtil.isNotBlank(strName) && GIStringUtil.isNotBlank(strniuRePlace)) {
            doRequestNormal(ApiManager.getInstance().modifyUserInfo3(DefineUtil.Login_session, strName, strniuRePlace), 1);
        } else if (GIStringUtil.isNotBlank(strAdress) && GIStringUtil.isNotBlank(strniuRePlace)) {
            doRequestNormal(ApiManager.getInstance().modifyUserInfo4(DefineUtil.Login_session, provinceName, cityName, countyName, strniuRePlace), 1);
        } else if (GIStringUtil.isNotBlank(strName)) {
            doRequestNormal(ApiManager.getInstance().modifyUserInfo5(DefineUtil.Login_session, strName), 1);
        } else if (GIStringUtil.isNotBlank(strAdress)) {
            doRequestNormal(ApiManager.getInstance().modifyUserInfo6(DefineUtil.Login_session, provinceName, cityName, countyName), 1);
        } else if (GIStringUtil.isNotBlank(strniuRePlace)) {
            doRequestNormal(ApiManager.getInstance().modifyUserInfo7(DefineUtil.Login_session, strniuRePlace), 1);
        }
    }

    /**
     * 逻辑处理
     */
    private void doLogic(int flag, Object o) {
        // The loading dialog is closed for every flag, including the fetch under flag 3, which
        // never opened it here.
        prgDialog.closePrgDialog();
        switch (flag) {
            case 0:
                // Flag 0: the upload parameters have arrived, so the file upload can start.
                SimpleBean simpleBean = (SimpleBean) o;
                savePic(simpleBean);
                break;
            case 1:
                LoginBean loginBean = (LoginBean) o;
                // Flag 1: the server returns the full profile after any save, and each field is
                // cached under these keys for other screens to read.
                GISharedPreUtil.setValue(activity, "current_clockins", loginBean.getCurrent_clockins());
                GISharedPreUtil.setValue(activity, "strNick", loginBean.getNick());
                // The picture URL comes back encoded, as savePhoto sent it, and is stored as sent;
                // every reader URL-decodes it.
                GISharedPreUtil.setValue(activity, "strPic", loginBean.getPic());
                GISharedPreUtil.setValue(activity, "is_vip", loginBean.getIs_vip());
                GISharedPreUtil.setValue(activity, "strmMedals", loginBean.getMedals());
                GISharedPreUtil.setValue(activity, "coursesCount", loginBean.getCourses());
                GISharedPreUtil.setValue(activity, "clockinsCount", loginBean.getClockin_day());
                GISharedPreUtil.setValue(activity, "pointsCount", loginBean.getPoints());
                GISharedPreUtil.setValue(activity, "province", loginBean.getProvince());
                GISharedPreUtil.setValue(activity, "city", loginBean.getCity());
                GISharedPreUtil.setValue(activity, "district", loginBean.getDistrict());
                GISharedPreUtil.setValue(activity, "Aprovince", loginBean.getAddr_prov());
                GISharedPreUtil.setValue(activity, "Acity", loginBean.getAddr_city());
                GISharedPreUtil.setValue(activity, "Adistrict", loginBean.getAddr_dist());
                GISharedPreUtil.setValue(activity, "Adress", loginBean.getAddr_addr());
                showToast("保存成功");
                break;
            case 3:
                // Flag 3: the initial fetch. The picture URL is decoded because it is stored in
                // the encoded form that savePhoto sends.
                LoginBean bean = (LoginBean) o;
                GIImageUtil.loadImg(activity, imageView, URLDecoder.decode(bean.getPic()), 0);
                provinceName = bean.getAddr_prov();
                cityName = bean.getAddr_city();
                countyName = bean.getAddr_dist();
                tvName.setText(bean.getNick());
                // The parts are joined with no separator, the same way the picker's label is
                // built, so both sources look alike.
                tvPlace.setText(provinceName + "" + cityName + "" + countyName);
                tvReceivePlace.setText(bean.getAddr_addr());
                break;
        }
    }

    private void savePic(SimpleBean simpleBean) {
        // Builds a browser-style multipart POST form for the storage host. bodyMap holds the plain
        // form fields, and the file travels as a separate part named "file".
        Map<String, RequestBody> bodyMap = new HashMap<>();
        Map<String, String> map = new HashMap<>();

        //创建请求体，
        RequestBody Policy = RequestBody.create(MediaType.parse("multipart/form-data"), simpleBean.getPolicy());
        RequestBody OSSAccessKeyId = RequestBody.create(MediaType.parse("multipart/form-data"), simpleBean.getOSSAccessKeyId());
        // Asks the storage service to answer a successful upload with status 200.
        RequestBody success_action_status = RequestBody.create(MediaType.parse("multipart/form-data"), "200");
        RequestBody signature = RequestBody.create(MediaType.parse("multipart/form-data"), simpleBean.getSignature());
        // Makes the stored object publicly readable, so the URL passed to savePhoto can be loaded
        // as an image without credentials.
        RequestBody x_oss_object_acl = RequestBody.create(MediaType.parse("multipart/form-data"), "public-read");
        // The object key is the server's prefix followed by the save name; a prefix "p/" and save
        // name "x.jpg" give "p/x.jpg".
        RequestBody key = RequestBody.create(MediaType.parse("multipart/form-data"), simpleBean.getStartsWith() + simpleBean.getSaveName());
        bodyMap.put("policy", Policy);
        bodyMap.put("OSSAccessKeyId", OSSAccessKeyId);
        bodyMap.put("success_action_status", success_action_status);
        bodyMap.put("signature", signature);
        bodyMap.put("x-oss-object-acl", x_oss_object_acl);
        bodyMap.put("key", key);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), tempFile);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", tempFile.getName(), requestFile);
        // The final image URL is host, a slash, then this key; host h and key "p/x.jpg" give
        // "h/p/x.jpg".
        final String saveName = simpleBean.getStartsWith() + simpleBean.getSaveName();
        final String host = simpleBean.getHost();
        // The upload is sent to the host from the reply rather than the app's own API server, and
        // schedulersTransformer runs it off the main thread with callbacks delivered back to it.
        ApiManager.getInstance().uploadImage(host, bodyMap, body)
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        savePhoto(host+"/"+ saveName);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        savePhoto(host+"/"+ saveName);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_goto:
                // A nickname is required before saving; every other field may be blank, and
                // saveAdress then omits it.
                if (GIStringUtil.isBlank(tvName.getText().toString())) {
                    showToast("请输入昵称");
                    return;
                }

                saveAdress();
                break;
            /*头像*/
            case R.id.ll_head_img:
                initPopWindow();

                break;
            /*昵称*/
            case R.id.ll_name:

                // Nickname editor limited to 10 characters. The listener updates only the label;
                // nothing is sent until Save. A blank entry keeps the dialog open with a toast.
                myDialog = new MyEditNameDialog(activity,R.style.MyDialogStyleBottom1);
                myDialog.setMyTitle("昵称");
                myDialog.setMyHint("请输入昵称");
                myDialog.setMaxLength(10);
                myDialog.setOnItemClickListener(new MyEditNameDialog.onItemClickListener() {
                    @Override
                    public void onItemClick(View view, EditText editText, String msg) {
                        if (GIStringUtil.isNotBlank(msg)) {
                            editText.setEnabled(true);
                            editText.setFocusable(true);
                            editText.setFocusableInTouchMode(true);
                            editText.requestFocus();
                            tvName.setText(msg);
                            // myDialog is the dialog just created here, because each tap on a row
                            // replaces the field before showing the new dialog.
                            myDialog.dismiss();
                        } else {
                            showToast("请输入昵称");
                        }
                    }
                });
                myDialog.show();
                break;
            /*所属地区*/
            case R.id.ll_place:
                // Opens the three-level region picker, which updates the region fields and label.
                onAddress4Picker(llPlace);
                break;
            /*收货地址*/
            case R.id.ll_receive_place:
                // Delivery address editor limited to 50 characters. It shares the myDialog field
                // and the same keep-open-on-blank behaviour as the nickname editor.
                myDialog = new MyEditNameDialog(activity,R.style.MyDialogStyleBottom1);
                myDialog.setMyTitle("收货地址");
                myDialog.setMyHint("请输入收货地址");
                myDialog.setMaxLength(50);
                myDialog.setOnItemClickListener(new MyEditNameDialog.onItemClickListener() {
                    @Override
                    public void onItemClick(View view, EditText editText, String msg) {
                        if (GIStringUtil.isNotBlank(msg)) {
                            editText.setEnabled(true);
                            editText.setFocusable(true);
                            editText.setFocusableInTouchMode(true);
                            editText.requestFocus();
                            tvReceivePlace.setText(msg);
                            myDialog.dismiss();
                        } else {
                            showToast("请输入收货地址");
                        }
                    }
                });
                myDialog.show();
                break;
        }
    }

    /**
     * 打开SD卡权限
     */
    private void initPopWindow() {

        // Storage and camera are requested together before the source menu appears. Each menu
        // choice checks its own permission again before launching.
        List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
        permissionItems.add(new PermissionItem("android.permission.WRITE_EXTERNAL_STORAGE", "存储", R.drawable.permission_ic_storage));
        permissionItems.add(new PermissionItem("android.permission.CAMERA", "相机", R.drawable.permission_ic_camera));

        HiPermission.create(activity)
                .permissions(permissionItems)
                .style(R.style.PermissionBlueStyle)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onFinish() {
                        // Action sheet whose index 0 is the album and index 1 the camera. The
                        // cancel button leads to neither branch.
                        AlertView alertView = new AlertView("上传图片", null, "取消", null, new String[]{"相册", "拍照"}, UserInfoActivity.this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int i) {
                                switch (i) {
                                    //相册
                                    case 0:
                                        // Gallery picks need read access to shared storage. The
                                        // pick intent, request code 2, starts only once that
                                        // permission is granted.
                                        HiPermission.create(activity)
                                                .checkSinglePermission("android.permission.READ_EXTERNAL_STORAGE", new PermissionCallback() {
                                                    @Override
                                                    public void onClose() {

                                                    }

                                                    @Override
                                                    public void onFinish() {

                                                    }

                                                    @Override
                                                    public void onDeny(String permission, int position) {

                                                    }

                                                    @Override
                                                    public void onGuarantee(String permission, int position) {
                                                        // ACTION_PICK on the external images collection
                                                        // returns the chosen image's content URI in the
                                                        // result Intent.
                                                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                                                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                                        startActivityForResult(intent, 2);
                                                    }
                                                });
                                        break;
                                    //拍照
                                    case 1:
                                        HiPermission.create(activity)
                                                .checkSinglePermission("android.permission.CAMERA", new PermissionCallback() {
                                                    @Override
                                                    public void onClose() {

                                                    }

                                                    @Override
                                                    public void onFinish() {

                                                    }

                                                    @Override
                                                    public void onDeny(String permission, int position) {

                                                    }

                                                    @Override
                                                    public void onGuarantee(String permission, int position) {
                                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                        // The capture target is a new file in the external
                                                        // storage root, with a name generated by
                                                        // GIImageUtil. It is assigned before launching, so
                                                        // onActivityResult can find it under request code 1.
                                                        tempFile = new File(Environment.getExternalStorageDirectory(),
                                                                GIImageUtil.getPhotoFileName());
                                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                                            Uri contentUri = FileProvider.getUriForFile(activity, "com.obmemex.fileProvider", tempFile);
                                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);

                                                            // Read access on the content URI is granted to the
                                                            // package named here, and the intent flag also lends
                                                            // it to whichever camera app handles the capture.
                                                            activity.grantUriPermission("com.obmemex", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                            // 添加这一句表示对目标应用临时授权该Uri所代表的文件
                                                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                        } else {
                                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                                                        }
                                                        startActivityForResult(intent, 1);
                                                    }
                                                });
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        alertView.show();

                    }

                    @Override
                    public void onDeny(String permission, int position) {

                    }

                    @Override
                    public void onGuarantee(String permission, int position) {

                    }
                });

    }

    /**
     * 地址 省市区的三级联动
     */
    public void onAddress4Picker(View view) {
        // Province data is loaded asynchronously by AddressInitTask. The picker is built only
        // after the data arrives, and a failure shows only a toast.
        new AddressInitTask(this, new AddressInitTask.InitCallback() {
            @Override
            public void onDataInitFailure() {
                showToast("数据初始化失败");
            }

            @Override
            public void onDataInitSuccess(ArrayList<Province> data) {

                AddressPicker picker = new AddressPicker(activity, data);
                picker.setTextColor(getResources().getColor(R.color.font_list_main));
                picker.setCancelTextColor(getResources().getColor(R.color.font_source));
                picker.setSubmitTextColor(getResources().getColor(R.color.main_orange));
                picker.setTopLineColor(getResources().getColor(R.color.font_source));
                WheelView.DividerConfig dividerConfig = new WheelView.DividerConfig();
                dividerConfig.setThick(0.5f);//线粗细

                dividerConfig.setColor(getResources().getColor(R.color.color_ddd));//线颜色
                picker.setDividerConfig(dividerConfig);
                picker.setHalfScreen(true);
                picker.setTitleTextSize(16);
                picker.setLineSpaceMultiplier(3);
                picker.setTitleTextColor(getResources().getColor(R.color.font_list_main));
                picker.setTopBackgroundColor(getResources().getColor(R.color.white));
                picker.setShadowVisible(false);
                picker.setUseWeight(true);
                picker.setTitleText("地区选择");
                picker.setPressedTextColor(getResources().getColor(R.color.main_orange));
                picker.setBackgroundColor(getResources().getColor(R.color.white));
                picker.getContentView().setBackground(getResources().getDrawable(R.drawable.shape_btn_white_top));

                // Preselects the region currently held, so reopening the picker starts on the
                // saved choice; empty names leave the picker's default.
                picker.setSelectedItem(provinceName, cityName, countyName);
                picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                    @Override
                    public void onAddressPicked(Province province, City city, County county) {
                        // The city and county are reset before reading, so a pick without them
                        // does not keep values from an earlier choice.
                        provinceName = province.getName();
                        cityName = "";
                        if (city != null) {
                            cityName = city.getName();
                            // Generic city entries such as 市辖区, 市 or 县 are cleared, so the label
                            // and the saved region hold only the province and county in those
                            // cases.
                            if (cityName.equals("市辖区") || cityName.equals("市") || cityName.equals("县")) {
                                cityName = "";
                            }
                        }
                        countyName = "";
                        if (county != null) {
                            countyName = county.getName();
                        }
                        // The label is built from the same three fields that saveAdress sends,
                        // keeping the text and the request in step.
                        tvPlace.setText(provinceName + cityName + countyName);
                    }
                });
                picker.show();
            }
        }).execute();
    }


}
