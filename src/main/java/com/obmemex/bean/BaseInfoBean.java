/*
 * Groups several data sets into one object: carousel entries, app version, category buttons, medal
 * categories, subject groups with their courses, live sessions, four document strings and VIP card
 * details. Each outer getter returns the stored list or object itself, not a copy, so a caller
 * that edits a returned list edits the one held here. Course items are ClassListBean.classBean and
 * medal groups are CardMainBean, so those types are shared with other beans. Every nested type
 * here is a non-static inner class, so creating an instance of one needs an enclosing
 * BaseInfoBean.
 */
package com.obmemex.bean;

import java.util.ArrayList;

/**
 * @Title:公众基础信息实体类
 */
public class BaseInfoBean extends BaseGlobal {
	/**
	 * 轮播图
	 */
	private ArrayList<absBean> ads;
	/**
	 * app 版本信息
	 */
	private appVersion app_ver;
	/**
	 * 主页面分类按钮
	 */
	private ArrayList<buttonsBean> buttons;
	/**
	 * 奖牌分类
	 */
	private ArrayList<CardMainBean> medal_categories;
	/**
	 * 主页面科目列表
	 */
	private ArrayList<subjectBean> subject_categories;
	/**
	 * 直播列表
	 */
	private ArrayList<ClassListBean.classBean> webcasts;
	/**
	 * 规则从描述
	 */
	private onlinedoc online_doc;
	/**
	 * 会员卡基本信息
	 */
	private vipBean vip_card;
	/**
	 * No top-level field has a setter, so each getter returns null until the field is assigned by
	 * some means other than the methods shown here.
	 */
	public onlinedoc getOnline_doc() {
		return online_doc;
	}
	public vipBean getVip_card() {
		return vip_card;
	}
	public appVersion getApp_ver() {
		return app_ver;
	}
	public ArrayList<CardMainBean> getMedal_categories() {
		return medal_categories;
	}
	/**
	 * Returns the stored list instance, so sorting or filtering it in place changes the data held
	 * by this bean; null and an empty list remain distinct states.
	 */
	public ArrayList<absBean> getAds() {
		return ads;
	}
	public ArrayList<buttonsBean> getButtons() {
		return buttons;
	}
	public ArrayList<subjectBean> getSubject_categories() {
		return subject_categories;
	}
	public ArrayList<ClassListBean.classBean> getWebcasts() {
		return webcasts;
	}
	/**
	 * Carousel entry whose fields can all be reassigned through setters; sort is an int and reads
	 * 0 when it was never assigned.
	 */
	public class absBean {
		/**
		 * 轮播图名称
		 */
		private String name;
		/**
		 * 轮播图标签
		 */
		private String type;
		/**
		 * 轮播图链接地址
		 */
		private String url;
		/**
		 * 位置排序
		 */
		private int sort;
		/**
		 * Picture reference kept as a plain string next to url; neither string is checked for
		 * format anywhere in this class.
		 */
		private String pic;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public int getSort() {
			return sort;
		}
		public void setSort(int sort) {
			this.sort = sort;
		}
		public String getPic() {
			return pic;
		}
		public void setPic(String pic) {
			this.pic = pic;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}

	}

	/**
	 * name, desc, pic and data have setters, but category_id and nav_type have getters only, so
	 * they keep whatever value was first placed in them.
	 */
	public class buttonsBean {
		private String name;
		private String desc;
		private String pic;
		private String data;
		private String category_id;
		private String nav_type;
		
		public String getNav_type() {
			return nav_type;
		}

		public String getCategory_id() {
			return category_id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}

	}

	/**
	 * Pairs a subject id and name with a course list whose items are the same classBean type used
	 * by webcasts, so one course object can appear in both places.
	 */
	public class subjectBean {
		private String id;
		private String name;
		private ArrayList<ClassListBean.classBean> list;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public ArrayList<ClassListBean.classBean> getList() {
			return list;
		}

	}

	/**
	 * Version number and description are both strings, so any comparison with another version has
	 * to parse them first.
	 */
	public class appVersion {
		private String ver_no;
		private String ver_desc;

		public String getVer_desc() {
			return ver_desc;
		}

		public String getVer_no() {
			return ver_no;
		}

	}
	/**
	 * Only getters are declared; effective_date is the one numeric field and reads 0 when unset,
	 * while price and month are strings that must be parsed before any arithmetic.
	 */
	public class vipBean {
		
		private String has_stxz;
		private String effective_month;
		/**
		 * 会员卡价格
		 */
		private String vip_card_price;
		/**
		 * 会员卡名称
		 */
		private String vip_card_name;
		private String vip_card_pic;
		/**
		 * 会员卡描述
		 */
		private String vip_card_desc;
		/**
		 * 有效时间记录
		 */
		private long effective_date;
		private String vip_card_introduce_url;
		/**
		 * 会员卡有效期类型
		 */
		private String effective_type;
		private String vip_card_introduce;
		public String getHas_stxz() {
			return has_stxz;
		}
		public String getEffective_month() {
			return effective_month;
		}
		public String getVip_card_price() {
			return vip_card_price;
		}
		public String getVip_card_name() {
			return vip_card_name;
		}
		public String getVip_card_pic() {
			return vip_card_pic;
		}
		public String getVip_card_desc() {
			return vip_card_desc;
		}
		public String getVip_card_introduce_url() {
			return vip_card_introduce_url;
		}
		public String getEffective_type() {
			return effective_type;
		}
		public long getEffective_date() {
			return effective_date;
		}
		public String getVip_card_introduce() {
			return vip_card_introduce;
		}
		
	}
	/**
	 * Holds four strings, each read through its own getter and never assigned within the class.
	 */
	public class onlinedoc{
		private String npa;
		private String ua;
		private String eula;
		private String pp;
		
		public String getNpa() {
			return npa;
		}
		public String getUa() {
			return ua;
		}
		public String getEula() {
			return eula;
		}
		public String getPp() {
			return pp;
		}
		
	}
}
