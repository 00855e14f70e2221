/*
 * Holds one course's detail: identity, pricing and teacher strings, a live start time, and a list
 * of Course chapters. Course is a static nested class that implements Serializable, so an instance
 * can be written with Java serialization together with its fields. setCourses replaces the whole
 * chapter list by reference. PlayRecordBean reuses Course for its own list, so changes to Course
 * affect both beans.
 */
package com.obmemex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Title:课程详情
 */
public class CoureDetailBean extends BaseGlobal{
	

	/**
	 * vip_price is a float while price is a string, so comparing the two needs price parsed first.
	 */
	private float vip_price;
	public String getHeader_pic() {
		return header_pic;
	}

	public String getLive_teacher() {
		return live_teacher;
	}

	private String header_pic;
	/**
	 * 直播老师
	 */
	private String live_teacher;
	public long getStart_time() {
		return start_time;
	}

	public String getView_num() {
		return view_num;
	}

	/**
	 * view_num is a string here, unlike the int view_num in ClassListBean.classBean, so copying
	 * between them needs a conversion.
	 */
	private String view_num;
	private long start_time;

	public String getTeacher() {
		return teacher;
	}

	public String getTecher_desc() {
		return techer_desc;
	}

	public String getWebcast_intro() {
		return webcast_intro;
	}

	public String getTeacher_intro() {
		return teacher_intro;
	}

	public String getState() {
		return state;
	}

	private String teacher;
	private String techer_desc;
	private String webcast_intro;
	private String teacher_intro;
	private String state;
	private String id;
private String name;
private String desc;
private String detail;
private String price;
public float getVip_price() {
	return vip_price;
}
public String getUpper_shelf() {
	return upper_shelf;
}

public String getPic() {
	return pic;
}

private String upper_shelf;
private String pic;

public String getId() {
	return id;
}
public String getName() {
	return name;
}
public String getDesc() {
	return desc;
}
public String getDetail() {
	return detail;
}
public String getPrice() {
	return price;
}

/**
 * 课程章节列表
 */
private ArrayList<Course> courses;


	private String material;
	public String getMaterial() {
		return material;
	}

	/**
	 * Stores the given list itself, not a copy: later edits the caller makes to that list show up
	 * through getCourses, and passing null leaves getCourses returning null.
	 */
	public void setCourses(ArrayList<Course> courses) {
		this.courses = courses;
	}

	public ArrayList<Course> getCourses() {
		return courses;
	}




	/**
	 * No serialVersionUID is declared, so the JVM derives one from the class shape and adding or
	 * removing fields can make earlier serialized Course data fail to load.
	 */
	public static class Course implements Serializable{
		private String detail_url;
		public String getCourse_pic() {
			return course_pic;
		}



		public String getType() {
			return type;
		}



		private String type;
		private String course_pic;



		/**
		 * length, is_free, price and upper_shelf are ints that read 0 when unset; price is numeric
		 * here, unlike the string price of the outer class.
		 */
		private int length;
		private String name;
		private String url;
		private int is_free;
		private String id;

		public void setId(String id) {
			this.id = id;
		}
		private int price;
		private int upper_shelf;
		private float vip_price;
		/**
		 * played has a setter, so a position can be recorded on a Course after it is built.
		 */
		private String played;



		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public int getLength() {
			return length;
		}
		public void setLength(int length) {
			this.length = length;
		}
		public int getPrice() {
			return price;
		}
		public void setPrice(int price) {
			this.price = price;
		}
		public float getVip_price() {
			return vip_price;
		}
		public void setVip_price(float vip_price) {
			this.vip_price = vip_price;
		}
		public int getUpper_shelf() {
			return upper_shelf;
		}
		public void setUpper_shelf(int upper_shelf) {
			this.upper_shelf = upper_shelf;
		}
		public int getIs_free() {
			return is_free;
		}
		public void setIs_free(int is_free) {
			this.is_free = is_free;
		}
		public String getDetail_url() {
			return detail_url;
		}
		public void setDetail_url(String detail_url) {
			this.detail_url = detail_url;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getPlayed() {
			return played;
		}
		public void setPlayed(String played) {
			this.played = played;
		}


		
	}
}
