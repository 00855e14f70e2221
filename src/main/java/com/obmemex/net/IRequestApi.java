/*
 * Declares the app's HTTP endpoints as a Retrofit service, so a Retrofit instance generates the
 * implementation and each method call builds one request. Nearly every endpoint is a GET whose
 * inputs, including session ids, SMS codes, passwords, names and addresses, are placed into path
 * segments rather than a query or a body. Only checkUpdates, getMyBuyCourseList and
 * getStudyRecordList take a query map, and uploadImage is the only multipart POST. Methods return
 * Call<BaseResponse<T>>, which sends nothing until executed or enqueued, except uploadImage, which
 * returns an RxJava Observable. The SMS, bind and forget-password routes fix country code 86 in
 * the path.
 */
package com.obmemex.net;

import com.gavin.giframe.http.BaseResponse;
import com.obmemex.bean.AutoUpdateBean;
import com.obmemex.bean.BaseGlobal;
import com.obmemex.bean.BaseInfoBean;
import com.obmemex.bean.CardDetailBean;
import com.obmemex.bean.CardMainBean;
import com.obmemex.bean.CardRecordBean;
import com.obmemex.bean.ClassListBean;
import com.obmemex.bean.CoureDetailBean;
import com.obmemex.bean.IntergelBean;
import com.obmemex.bean.LoginBean;
import com.obmemex.bean.PlayRecordBean;
import com.obmemex.bean.ReplyListBean;
import com.obmemex.bean.SimpleBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface IRequestApi {
    /*获取短信验证码*/
    @GET("api/sms/tel/{tel}/country_code/86")
    Call<BaseResponse<LoginBean>> getSMS(@Path("tel") String tel);

    /*登陆接口*/
    @GET("api/login/tel/{tel}/sms/{sms}/dev_id/{dev_id}/longitude/{longitude}/latitude/{latitude}")
    Call<BaseResponse<LoginBean>> loginServletSMS(@Path("tel") String phoneNum, @Path("sms") String smsCode,
                                                  @Path("dev_id") String dev_id, @Path("longitude") double longitude, @Path("latitude") double latitude);

    /**
     * Password login; it returns the same LoginBean response as the SMS and WeChat logins. The psd
     * argument fills the ciphered_password segment. Longitude and latitude are doubles converted
     * to their Java string form, so 121.47 becomes the segment 121.47.
     */
    @GET("api/login/tel/{tel}/dev_id/{dev_id}/password/{ciphered_password}/longitude/{longitude}/latitude/{latitude}")
    Call<BaseResponse<LoginBean>> loginServletPSD(@Path("tel") String phoneNum, @Path("dev_id") String dev_id, @Path("ciphered_password") String psd, @Path("longitude") double longitude, @Path("latitude") double latitude);


    /*微信登录*/
    @GET("api/login/dev_id/{dev_id}/wx_code/{wx_code}/longitude/{longitude}/latitude/{latitude}")
    Call<BaseResponse<LoginBean>> loginServletWX(@Path("dev_id") String dev_id, @Path("wx_code") String wx_code, @Path("longitude") double longitude, @Path("latitude") double latitude);


    /*我的信息*/
    @GET("/api/resume/session/{session_id}")
    Call<BaseResponse<LoginBean>> getMyInfo(@Path("session_id") String session_id);

    /*检查更新*/
    @GET("AutoUpdateServlet")
    Call<BaseResponse<AutoUpdateBean>> checkUpdates(@QueryMap Map<String, String> map);

    /*首页基本信息*/
    @GET("api/baseinfo")
    Call<BaseResponse<BaseInfoBean>> getBaseInfoServlet();

    /*更新头像的地址*/
    @GET("api/auth/session/{session_id}/filename/{filename}")
    Call<BaseResponse<SimpleBean>> updatePic(@Path("session_id") String session_id, @Path("filename") String filename);

    /*更新后上传阿里云oss*/
    @Multipart
    @POST
    Observable<BaseResponse<BaseGlobal>> uploadImage(@Url String url, @PartMap Map<String, RequestBody> files, @Part MultipartBody.Part file);

    /*兑换用户的数据*/
    @GET("api/modify/session/{session_id}/addr_prov/{province}/addr_city/{city}/addr_dist/{dist}/addr_name/{addr_name}/addr_addr/{addr_addr}/addr_phone/{addr_phone}")
    Call<BaseResponse<LoginBean>> modifyAdress(@Path("session_id") String session_id, @Path("province") String province, @Path("city") String city,
                                               @Path("dist") String dist, @Path("addr_name") String addr_name, @Path("addr_addr") String addr_addr, @Path("addr_phone") String addr_phone);

    /*编辑地址*/
    @GET("api/modify/session/{session_id}/prov/{province}/city/{city}/dist/{dist}/addr_prov/{province}/addr_city/{city}/addr_dist/{dist}")
    Call<BaseResponse<LoginBean>> modifyDlsAdress(@Path("session_id") String session_id, @Path("province") String province, @Path("city") String city, @Path("dist") String dist);

    /*修改用户信息*/
    @GET("api/modify/session/{session_id}/nick/{nick}/addr_prov/{province}/addr_city/{city}/addr_dist/{dist}/addr_addr/{addr_addr}")
    Call<BaseResponse<LoginBean>> modifyUserInfo1(@Path("session_id") String session_id, @Path("nick") String nick, @Path("province") String province,
                                                  @Path("city") String city, @Path("dist") String dist, @Path("addr_addr") String addr_addr);

    /**
     * modifyUserInfo1 to 7 call the same modify route with different subsets of segments. This
     * variant sends nick and province, city and district, but no street address. Fields left out
     * of the URL are not part of the request at all.
     */
    @GET("api/modify/session/{session_id}/nick/{nick}/addr_prov/{province}/addr_city/{city}/addr_dist/{dist}")
    Call<BaseResponse<LoginBean>> modifyUserInfo2(@Path("session_id") String session_id, @Path("nick") String nick, @Path("province") String province, @Path("city") String city,
                                                  @Path("dist") String dist);

    /**
     * Nick plus street address, with no province, city or district segments.
     */
    @GET("api/modify/session/{session_id}/nick/{nick}/addr_addr/{addr_addr}")
    Call<BaseResponse<LoginBean>> modifyUserInfo3(@Path("session_id") String session_id, @Path("nick") String nick, @Path("addr_addr") String addr_addr);

    /**
     * Full address (province, city, district, street) without the nick segment.
     */
    @GET("api/modify/session/{session_id}/addr_prov/{province}/addr_city/{city}/addr_dist/{dist}/addr_addr/{addr_addr}")
    Call<BaseResponse<LoginBean>> modifyUserInfo4(@Path("session_id") String session_id, @Path("province") String province, @Path("city") String city,
                                                  @Path("dist") String dist, @Path("addr_addr") String addr_addr);

    /**
     * Nick only.
     */
    @GET("api/modify/session/{session_id}/nick/{nick}")
    Call<BaseResponse<LoginBean>> modifyUserInfo5(@Path("session_id") String session_id, @Path("nick") String nick);

    /**
     * Province, city and district only, with no street address.
     */
    @GET("api/modify/session/{session_id}/addr_prov/{province}/addr_city/{city}/addr_dist/{dist}")
    Call<BaseResponse<LoginBean>> modifyUserInfo6(@Path("session_id") String session_id, @Path("province") String province, @Path("city") String city,
                                                  @Path("dist") String dist);

    /**
     * Street address only.
     */
    @GET("api/modify/session/{session_id}/addr_addr/{addr_addr}")
    Call<BaseResponse<LoginBean>> modifyUserInfo7(@Path("session_id") String session_id, @Path("addr_addr") String addr_addr);

    /**
     * Sets the pic value alone through the modify route, unlike updatePic, which sends a filename
     * through the auth route.
     */
    @GET("api/modify/session/{session_id}/pic/{pic}")
    Call<BaseResponse<LoginBean>> modifyUserInfoPic(@Path("session_id") String session_id, @Path("pic") String pic);

    /*绑定手机号码*/
    @GET("api/bind/session/{session}/tel/{tel}/sms/{sms}/country_code/86")
    Call<BaseResponse<LoginBean>> bindPhoto(@Path("session") String session, @Path("tel") String tel, @Path("sms") String sms);

    /*课程列表*/
    @GET("api/subjects/{category_id}/{page_no}")
    Call<BaseResponse<ClassListBean>> getCourseList(@Path("category_id") String category_id, @Path("page_no") String page_no);

    /**
     * Paged list of the session's own subjects, filtered by type. page_no is a String, so the
     * caller supplies the page number already formatted, for example "1".
     */
    @GET("api/my_subjects/page_no/{page_no}/session/{session}/type/{type}")
    Call<BaseResponse<ClassListBean>> MyClassServlet(@Path("page_no") String page_no, @Path("session") String session, @Path("type") String type);


    /*课程详情*/
    @GET("api/subject/{subject_id}")
    Call<BaseResponse<CoureDetailBean>> getCourseDetail(@Path("subject_id") String subject_id);

    /*我的课程列表*/
    @GET("api/subject")
    Call<BaseResponse<ClassListBean>> getMyBuyCourseList(@QueryMap Map<String, String> map);

    /*学习记录列表*/
    @GET("api/learning")
    Call<BaseResponse<ClassListBean>> getStudyRecordList(@QueryMap Map<String, String> map);

    /*播放记录*/
    @GET("api/play_records/session/{sess_id}/subject/{subject}")
    Call<BaseResponse<PlayRecordBean>> getPlayRecords(@Path("sess_id") String session_id, @Path("subject") String subject);

    /*凭证生成*/
    @GET("api/order/session/{session}/subject/{subj_id}/gateway/{gateway}")
    Call<BaseResponse<SimpleBean>> getPayMsg(@Path("session") String session, @Path("gateway") String gateway, @Path("subj_id") String subj_id);


    /**
     * Creates an order for one subject with shipping details, using nine segments in URL order:
     * session, subject, name, tel, province, city, district, addr, gateway. Here the parameter
     * order follows the URL, unlike the three-argument overload above, where gateway comes before
     * subj_id in the signature.
     */
    @GET("api/order/session/{session}/subject/{subj_id}/name/{name}/tel/{tel_no}/prov/{province}/city/{city}/dist/{district}/addr/{addr}/gateway/{gateway}")
    public Call<BaseResponse<SimpleBean>> getPayMsg(@Path("session") String session, @Path("subj_id") String subj_id, @Path("name") String name,
                                                    @Path("tel_no") String tel_no, @Path("province") String province, @Path("city") String city,
                                                    @Path("district") String district, @Path("addr") String addr, @Path("gateway") String gateway);

    /**
     * Same order route with shipping details but no subject segment. Its eight String parameters
     * tell it apart from the nine-parameter overload.
     */
    @GET("api/order/session/{session}/name/{name}/tel/{tel_no}/prov/{province}/city/{city}/dist/{district}/addr/{addr}/gateway/{gateway}")
    public Call<BaseResponse<SimpleBean>> getPayMsg(@Path("session") String session, @Path("name") String name,
                                                    @Path("tel_no") String tel_no, @Path("province") String province, @Path("city") String city,
                                                    @Path("district") String district, @Path("addr") String addr, @Path("gateway") String gateway);

    /*购课记录*/
    @GET("api/trades/session/{session_id}/page_no/{page_no}/order_type/{order_type}")
    Call<BaseResponse<ClassListBean>> buyRecordList(@Path("session_id") String session_id, @Path("page_no") String page_no, @Path("order_type") String order_type);


    /*签到卡片列表*/
    @GET("api/clockins/{category_id}")
    Call<BaseResponse<CardMainBean>> getCardListServlet(@Path("category_id") String category_id);

    /*保存用户卡片*/
    @GET("api/plan/session/{session_id}/clockins/{clockins}")
    Call<BaseResponse<BaseGlobal>> saveCardList(@Path("session_id") String session_id, @Path("clockins") String clockins);

    /*每日签卡*/
    @GET("/api/clockin/session/{session_id}")
    Call<BaseResponse<SimpleBean>> doCard(@Path("session_id") String session_id);

    /*我的签卡列表*/
    @GET("api/today/session/{session}")
    Call<BaseResponse<CardMainBean>> getMyCardListServlet(@Path("session") String session);

    /*选课签卡*/
    @GET("/api/clockin/session/{session_id}/plan/{plan_id}")
    Call<BaseResponse<SimpleBean>> doCard(@Path("session_id") String session_id, @Path("plan_id") String plan_id);

    /*自定义个性签卡*/
    @GET("api/custom/session/{session_id}/category/{category}/name/{name}/length/{length}")
    Call<BaseResponse<BaseGlobal>> saveSelfCard(@Path("session_id") String session_id, @Path("category") String category, @Path("name") String name, @Path("length") String length);

    /*签卡记录*/
    @GET("api/plans/session/{session_id}/page_no/{page_no}/is_full/{is_full}")
    Call<BaseResponse<CardRecordBean>> getCardRecordList(@Path("session_id") String session_id, @Path("page_no") String page_no, @Path("is_full") String is_full);

    /*签卡详情*/
    @GET("api/clockin_record/session/{session}/plan/{plan_id}")
    Call<BaseResponse<CardDetailBean>> getCardDetailServlet(@Path("session") String session, @Path("plan_id") String plan_id);


    /*我的勋章列表*/
    @GET("api/medals/session/{session}/category/{cata_id}")
    Call<BaseResponse<CardMainBean>> getMyMedalListServlet(@Path("session") String session, @Path("cata_id") String cata_id);

    /*我的珍藏列表*/
    @GET("api/favorite/session/{session}/page_no/{page_no}")
    Call<BaseResponse<ClassListBean>> getMyCollectList(@Path("session") String session, @Path("page_no") String page_no);

    /*删除签卡信息*/
    @GET("api/exit/session/{session}/plan/{plan_id}/type/{type}")
    Call<BaseResponse<BaseGlobal>> delectCardPlan(@Path("session") String session, @Path("plan_id") String plan_id, @Path("type") String type);

    /*删除学习记录*/
    @GET("api/del_learn/session/{session}/subject/{subject}")
    Call<BaseResponse<BaseGlobal>> delectStudyRecordServlet(@Path("session") String session, @Path("subject") String subject);

    /*我的勋章详情*/
    @GET("api/medal/session/{session}/medal/{medal_id}")
    Call<BaseResponse<CardMainBean>> getMyMedalDeatailServlet(@Path("session") String session, @Path("medal_id") String medal_id);

    /*重置密码*/
    @GET("api/forget/country_code/86/tel_no/{tel_no}/sms/{sms_code}/password/{password}")
    Call<BaseResponse<BaseGlobal>> forgetPsd(@Path("tel_no") String tel_no, @Path("sms_code") String sms_code, @Path("password") String ciphered_password);

    /*设置新密码*/
    @GET("api/reset/session/{session}/sms/{sms_code}/password/{password}")
    Call<BaseResponse<BaseGlobal>> saveNewPsd(@Path("session") String session, @Path("sms_code") String sms_code, @Path("password") String ciphered_password);

    /*退出登录*/
    @GET("api/logout/session/{session}")
    Call<BaseResponse<BaseGlobal>> LogoutServlet(@Path("session") String session);


    /*视频播放*/
    @Headers("referer:https://cdn.example")
    @GET("/api/grant/session/{session_id}/course/{course}/subject/{subject}")
    Call<BaseResponse<SimpleBean>> getPlayUrl(@Path("session_id") String session_id, @Path("course") String course, @Path("subject") String subject);

    /*课程搜索*/
    @GET("api/search/session/{session}/text/{text}/page_no/{page_no}")
    Call<BaseResponse<ClassListBean>> getOverSearchList(@Path("session") String session, @Path("text") String text, @Path("page_no") String page_no);

    /**
     * Search without a session segment; the results use the same ClassListBean as the
     * session-bound search above.
     */
    @GET("api/search/text/{text}/page_no/{page_no}")
    Call<BaseResponse<ClassListBean>> getOverSearchList(@Path("text") String text, @Path("page_no") String page_no);

    /*分享课程获取积分*/
    @GET("api/share/session/{sess_id}/rule/{rule}")
    Call<BaseResponse<PlayRecordBean>> shareIntergal(@Path("sess_id") String session_id, @Path("rule") String rule);

    /*课程评价*/
    @GET("api/reply/session/{sess_id}/subject/{subj_id}/comment/{text}")
    Call<BaseResponse<BaseGlobal>> replyServlet(@Path("sess_id") String session_id, @Path("subj_id") String subj_id, @Path("text") String comment);

    /**
     * Paged comments for a subject, with subject and page in bare positional segments and no
     * session.
     */
    @GET("api/comments/{subject}/{page_no}")
    Call<BaseResponse<ReplyListBean>> getCommentListServlet(@Path("subject") String subject, @Path("page_no") String page_no);

    /**
     * Session-bound variant of the comment list, using labelled session, subject and page_no
     * segments.
     */
    @GET("api/subject_comments/session/{session_id}/subject/{subject_id}/page_no/{page_no}")
    Call<BaseResponse<ReplyListBean>> getLoginCommentListServlet(@Path("session_id") String session_id, @Path("subject_id") String subject_id, @Path("page_no") String page_no);

    /*命运中的签卡状态*/
    @GET("api/clockin_result/session/{sess_id}")
    Call<BaseResponse<SimpleBean>> getCardData(@Path("sess_id") String sess_id);


    /**
     * Reads a SimpleBean for the session from the subjects_simple route, with no paging.
     */
    @GET("api/subjects_simple/session/{session}")
    Call<BaseResponse<SimpleBean>> getPayCourseId(@Path("session") String session);

    /**
     * Shortest getPayMsg overload: only session and gateway, with no subject or address segments.
     */
    @GET("api/order/session/{session}/gateway/{gateway}")
    Call<BaseResponse<SimpleBean>> getPayMsg(@Path("session") String session, @Path("gateway") String gateway);

    /**
     * The two getSelectCard overloads call different routes. This one sends an order id to the
     * confirm route together with the session.
     */
    @GET("api/confirm/session/{sess_id}/order/{order_id}")
    Call<BaseResponse<SimpleBean>> getSelectCard(@Path("sess_id") String sess_id, @Path("order_id") String order_id);

    /**
     * Single-argument overload that reads the session's my_clockins route.
     */
    @GET("api/my_clockins/session/{session}")
    Call<BaseResponse<SimpleBean>> getSelectCard(@Path("session") String session);

    //直播接口
    @GET("api/webcasts/{page_no}")
    Call<BaseResponse<ClassListBean>> liveListServlet(@Path("page_no") String page_no);

    /*直播详情*/
    @GET("api/webcast/{webcast_id}")
    Call<BaseResponse<CoureDetailBean>> liveDetailServlet(@Path("webcast_id") String webcast_id);

    /*我的评价*/
    @GET("api/my_comments/session/{session}/page_no/{page_no}")
    Call<BaseResponse<ReplyListBean>> getMyCommentListServlet(@Path("session") String session, @Path("page_no") String page_no);


    /*设置绑定收藏*/
    @GET("api/collect/session/{session}/subject/{subject}/action/{action}")
    Call<BaseResponse<BaseGlobal>> collectServlet(@Path("session") String session, @Path("subject") String subject, @Path("action") String action);

    /*删除评论*/
    @GET("api/del_comm/session/{session}/comments/{comments}")
    Call<BaseResponse<BaseGlobal>> delectCommentsServlet(@Path("session") String session, @Path("comments") String comments);

    /*评论点赞*/
    @GET("api/like/session/{session}/comment/{comment_id}")
    Call<BaseResponse<BaseGlobal>> setComment(@Path("session") String session, @Path("comment_id") String comment_id);

    /**
     * Reads a SimpleBean from favorite_simple for the session; unlike getMyCollectList, it has no
     * page segment.
     */
    @GET("api/favorite_simple/session/{session}")
    Call<BaseResponse<SimpleBean>> getCollectId(@Path("session") String session);

    /*获取积分*/
    @GET("api/points/session/{session}/page_no/{page_no}")
    Call<BaseResponse<IntergelBean>> getPoint(@Path("session") String session, @Path("page_no") String page_no);


    /*兑换课程*/
    @GET("api/activate/session/{sess_id}/gift_code/{gift_code}/name/{name}/phone/{phone}/prov/{province}/city/{city}/dist/{district}/addr/{address}")
    Call<BaseResponse<BaseGlobal>> exchangeCode(@Path("sess_id") String session_id, @Path("gift_code") String code, @Path("name") String name, @Path("phone") String phone,
                                                @Path("province") String province, @Path("city") String city, @Path("district") String district, @Path("address") String address);

    /**
     * Same activation route as exchangeCode but without the name segment. The remaining segments
     * keep their order.
     */
    @GET("api/activate/session/{sess_id}/gift_code/{gift_code}/phone/{phone}/prov/{province}/city/{city}/dist/{district}/addr/{address}")
    Call<BaseResponse<BaseGlobal>> exchangeCode1(@Path("sess_id") String session_id, @Path("gift_code") String code,  @Path("phone") String phone,
                                                 @Path("province") String province, @Path("city") String city, @Path("district") String district, @Path("address") String address);

}
