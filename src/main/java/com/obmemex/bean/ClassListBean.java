/*
 * Holds a list of classBean course items, and classBean is the course type reused by BaseInfoBean
 * for webcasts and subject lists. classBean is static and refers to itself through tags, so a
 * course can carry a nested list of the same type. It mixes read-only fields with two flags, isPay
 * and isCheck, that callers can set after the object exists.
 */
package com.obmemex.bean;

import java.util.ArrayList;

/**
 * @Title:课程列表
 */
public class ClassListBean extends BaseGlobal{
	/**
	 * 直播课列表
	 */
	private ArrayList<classBean> list;


	public ArrayList<classBean> getList() {
		return list;
	}


	public static class classBean{
		private String teacher_desc;
		private String resource_type;
		/**
		 * 视频总时长
		 */
		private String course;
		public String getTeacher_desc() {
			return teacher_desc;
		}
		public String getResource_type() {
			return resource_type;
		}
		/**
		 * isPay and isCheck default to false and are independent of the paid string field: setPay
		 * does not touch paid, and getPaid never reads isPay.
		 */
		public boolean isPay() {
			return isPay;
		}
		public void setPay(boolean isPay) {
			this.isPay = isPay;
		}
		public boolean isCheck() {
			return isCheck;
		}
		public void setCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}
		/**
		 * 是否已付款
		 */
		private boolean isPay;
		/**
		 * 是否已选中
		 */
		private boolean isCheck;
		private String course_id;
		private String paid;
		public float getVip_price() {
			return vip_price;
		}
		public String getProgress() {
			return progress;
		}
		public String getLast_course_name() {
			return last_course_name;
		}
		/**
		 * 已经观看视频时长
		 */
		private String progress;
		/**
		 * 最近播放课程
		 */
		private String last_course_name;
		/**
		 * 章节列表
		 */
		private ArrayList<classBean> tags;
		/**
		 * viewer_num and view_num are two different int fields with separate getters, so reading
		 * one says nothing about the other.
		 */
		private int viewer_num;
		
		public int getViewer_num() {
			return viewer_num;
		}
		public String getCourse() {
			return course;
		}
		public ArrayList<classBean> getTags() {
			return tags;
		}
		private String upper_shelf;
		private String pic;
		private String name;
		private int view_num;
		private String teacher;
		private String id;
		/**
		 * 直播状态 0 未开始，1 直播中，2 已结束
		 */
		private String state;
		private String desc;
		private long date;
		/**
		 * date and start_time are longs that read 0 when never assigned; this class fixes no unit
		 * for them.
		 */
		private long start_time;
		private float vip_price;
		public String getRoom_no() {
			return room_no;
		}
		private String room_no;
		
		public long getStart_time() {
			return start_time;
		}
		public String getTeacher() {
			return teacher;
		}
		/**
		 * getTeacher_desc and getTecher_desc read two distinct fields, teacher_desc and
		 * techer_desc, which can hold different values.
		 */
		public String getTecher_desc() {
			return techer_desc;
		}
		private String techer_desc;
		public long getDate() {
			return date;
		}
		public String getDesc() {
			return desc;
		}
		public String getState() {
			return state;
		}
		public int getView_num() {
			return view_num;
		}
		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public String getPic() {
			return pic;
		}
		public String getPrice() {
			return price;
		}
		public String getUpper_shelf() {
			return upper_shelf;
		}
		private String price;
		public String getPaid() {
			return paid;
		}
		public String getCourse_id() {
			return course_id;
		}
		
	}
}
