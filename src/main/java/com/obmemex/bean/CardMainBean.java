/*
 * Holds medal categories at two levels, parent and child, plus a plain list, all made of CardBean
 * items. CardBean is a static nested class, so it can be built without a CardMainBean, and it
 * nests through its own list and lists fields, allowing trees of any depth. Besides read-only data
 * it has an isCheck flag and setters for name, desc, pic, level and own, so items can be marked
 * and edited in place.
 */
package com.obmemex.bean;

import java.util.ArrayList;

/**
 * @Title:奖牌实体类
 */
public class CardMainBean extends BaseGlobal{
	/**
	 * 奖牌父级分类
	 */
	private ArrayList<CardBean> parent;
	private ArrayList<CardBean> list;
	public ArrayList<CardBean> getList() {
		return list;
	}
	/**
	 * 奖牌二级分类
	 */
	private ArrayList<CardBean> child;
	
	
	public ArrayList<CardBean> getChild() {
		return child;
	}
	public ArrayList<CardBean> getParent() {
		return parent;
	}
	/**
	 * Fields without a setter, such as id, num, state and lv, keep their first value for the life
	 * of the object.
	 */
	public static class CardBean{
		/**
		 * lv and level are two separate int fields with separate getters; setLevel changes only
		 * level and leaves lv as it was, and both read 0 when unset.
		 */
		private int lv;
		private String pic;
		private String desc;
		private String num;
		private String id;
		private String name;
		private String state;
		private String own;
		private String metal_name;
		public String getMedal_id() {
			return medal_id;
		}

		public String getMetal_name() {
			return metal_name;
		}

		public int getLv() {
			return lv;
		}
		
		public String getSubj_res_type() {
			return subj_res_type;
		}

		public String getLevel_name() {
			return level_name;
		}

		public String getLevel_desc() {
			return level_desc;
		}

		public String getCategory_name() {
			return category_name;
		}

		/**
		 * 等级名称
		 */
		private String level_name;
		private String level_desc;
		/**
		 * 分类名称
		 */
		private String category_name;
		private String subj_res_type;
		/**
		 * 奖牌等级
		 */
		private int level;
		/**
		 * 是否选择
		 */
		private boolean isCheck;
		/**
		 * 子级列表
		 */
		private ArrayList<CardBean> list;
		
		
		public String getSubject_id() {
			return subject_id;
		}
		public String getPlan_id() {
			return plan_id;
		}
		public String getDay() {
			return day;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		private String plan_id;
		private String subject_id;
		private String day;
		private String medal_id;
		

		public void setName(String name) {
			this.name = name;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getOwn() {
			return own;
		}

		public void setOwn(String own) {
			this.own = own;
		}

		public String getDesc() {
			return desc;
		}

		public int getLevel() {
			return level;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		



		public ArrayList<CardBean> getList() {
			return list;
		}

		/**
		 * The selection flag lives only on this object and defaults to false; it is not linked to
		 * parent or child items, so checking a parent does not check anything in its list.
		 */
		public void setCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}

		public boolean isCheck() {
			return isCheck;
		}
		

		public String getPic() {
			return pic;
		}

		public String getName() {
			return name;
		}

		public String getId() {
			return id;
		}

		public String getNum() {
			return num;
		}

		public String getState() {
			return state;
		}
		/**
		 * A second child list distinct from list; getList and getLists read different fields, so
		 * filling one leaves the other null.
		 */
		private ArrayList<CardBean> lists;

		public ArrayList<CardBean> getLists() {
			return lists;
		}
		/**
		 * Stored as a float, so it reads 0.0 rather than null when never assigned.
		 */
		private float vip_price;

		public float getVip_price() {
			return vip_price;
		}
		
	}
	
}
