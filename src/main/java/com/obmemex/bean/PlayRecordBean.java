/*
 * Holds a list of CoureDetailBean.Course items and a separate last_course entry of type
 * PlayRecord, whose ids, names, played position, picture, resource type and order are all strings.
 * PlayRecord is a non-static inner class, so each one is tied to an enclosing PlayRecordBean. The
 * list and last_course are independent fields; filling one does not fill the other.
 */
package com.obmemex.bean;

import java.util.ArrayList;

/**
 * @Title:播放记录
 */
public class PlayRecordBean extends BaseGlobal{
	private ArrayList<CoureDetailBean.Course> list;

	public class PlayRecord {
		private String course_id;
		private String subject_id;
		private String name;
		/**
		 * 视频已播放位置
		 */
		private String played;
		private String course_name;
		private String course_pic;
		private String resource_type;

		public String getResource_type() {
			return resource_type;
		}

		public String getCourse_pic() {
			return course_pic;
		}

		public String getCourse_name() {
			return course_name;
		}

		public String getName() {
			return name;
		}

		public String getPlayed() {
			return played;
		}

		public String getSubject_id() {
			return subject_id;
		}

		public String getCourse_id() {
			return course_id;
		}

		public String getOrder() {
			return order;
		}

		private String order;

	}

	public ArrayList<CoureDetailBean.Course> getList() {
		return list;
	}

	public PlayRecord getLast_course() {
		return last_course;
	}

	private PlayRecord last_course;
}
