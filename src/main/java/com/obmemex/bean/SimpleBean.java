/*
 * General response payload that different requests fill in, so for any one call most fields stay
 * null. Visible groups are an id list, a url, check-in values as strings, an order id with its
 * signed form and biz_content, and an upload policy set (policy, key id, signature, host,
 * startsWith, saveName). There are also WeChat pay parameters, and BaseGlobal adds page info.
 */
package com.obmemex.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @Title:通用返回实体（id列表、打卡数据、订单、上传签名、播放地址）
 */
public class SimpleBean extends BaseGlobal {
	private List<String> list;
	/**
	 * AudioPlayer reads this as the playable address after getPlayUrl.
	 */
	private String url;
	private String plan;
	private String day;
	private String total;
	private String order_id;
	private String signed_form;
	private BizContent biz_content;
	private String policy;
	private String OSSAccessKeyId;
	private String signature;
	private String host;
	private String startsWith;
	private String saveName;
	/**
	 * 微信支付参数
	 */
	private String appid;
	private String partnerid;
	private String prepayid;
	/**
	 * package is a Java keyword, so Gson maps the JSON key "package" onto packageValue, which
	 * getPackage exposes.
	 */
	@SerializedName("package")
	private String packageValue;
	private String noncestr;
	private String timestamp;
	private String sign;

	public List<String> getList() {
		return list;
	}
	public String getUrl() {
		return url;
	}
	public String getPlan() {
		return plan;
	}
	public String getDay() {
		return day;
	}
	public String getTotal() {
		return total;
	}
	public String getOrder_id() {
		return order_id;
	}
	public String getSigned_form() {
		return signed_form;
	}
	public BizContent getBiz_content() {
		return biz_content;
	}
	public String getPolicy() {
		return policy;
	}
	public String getOSSAccessKeyId() {
		return OSSAccessKeyId;
	}
	public String getSignature() {
		return signature;
	}
	public String getHost() {
		return host;
	}
	public String getStartsWith() {
		return startsWith;
	}
	public String getSaveName() {
		return saveName;
	}

	public String getAppid() {
		return appid;
	}
	public String getPartnerid() {
		return partnerid;
	}
	public String getPrepayid() {
		return prepayid;
	}
	public String getPackage() {
		return packageValue;
	}
	public String getNoncestr() {
		return noncestr;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public String getSign() {
		return sign;
	}

	public static class BizContent implements java.io.Serializable {
		private String out_trade_no;

		public String getOut_trade_no() {
			return out_trade_no;
		}
	}
}
