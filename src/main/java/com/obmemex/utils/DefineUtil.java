/*
 * Process-wide static fields that other classes read and write directly, plus page-type and
 * event-type constants. The payment pages set isPay after the server confirms an order, and the
 * WeChat entry page sets isShare after a successful share. Login_session is sent with those order
 * confirmations. Nothing in this class resets any field.
 */
package com.obmemex.utils;

import com.obmemex.bean.BaseInfoBean;
import com.obmemex.bean.CardMainBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局共享状态与常量
 */
public class DefineUtil {
    /**
     * 登录会话，未登录为空
     */
    public static String Login_session = "";

    /**
     * 协议地址（用户协议、隐私政策、VIP协议、积分说明）
     */
    public static String eula;
    public static String pp;
    public static String ua;
    public static String npa;

    public static BaseInfoBean.vipBean vipBean;
    public static ArrayList<CardMainBean> medalList;
    /**
     * 已购买的课程、直播id
     */
    public static List<String> payList;

    /**
     * 当前播放
     */
    public static String nowPlayId;
    public static String nowPlayName;
    public static int nowPlayPosion;

    public static boolean isNeedRefresh;
    public static boolean isPay;
    public static boolean isShare;

    /**
     * 验证码页面类型
     */
    public static final String strTypeLogin = "login";
    public static final String strTypeBindPhoto = "bindPhoto";
    public static final String strTypeForgetPsd = "forgetPsd";

    /**
     * 事件类型（0 为未设置）
     */
    public static final int EVENT_CHANGE_PAGE = 1;
    /**
     * WXEntryActivity posts this as the event type of a MainActivityEvent after WeChat
     * authorization succeeds.
     */
    public static final int EVENT_WX_LOGIN = 2;
    public static final int EVENT_CT_PLAy = 3;
    public static final int EVENT_PLAY_STOP = 4;
    public static final int EVENT_PLAY_INDEX = 5;
    public static final int EVENT_PLAY_SPEED = 6;
    public static final int EVENT_PLAY_TIME = 7;
    public static final int EVENT_PLAY_TYPE = 8;
}
