/*
 * Holds login-result data: session id, identity, contact and address strings, VIP status and end
 * time, and counts for points, clock-ins and medals. The class declares getters but no setters, so
 * no field can be changed through its methods. Most values are strings, including is_vip and
 * points, so callers compare or parse them; current_clockins is the only int.
 */
package com.obmemex.bean;

/**
 * @Title:登陆实体类
 */
public class LoginBean extends BaseGlobal{
	private String vip_end_time;
	/**
	 * 是否是vip
	 */
	private String is_vip;
	private String user_id;
	private String sn;
	private String  agent_id;
	public String getSn() {
		return sn;
	}
	public String getAgent_id() {
		return agent_id;
	}
	public String getAddr_name() {
		return addr_name;
	}

	public String getAddr_prov() {
		return addr_prov;
	}

	public String getAddr_city() {
		return addr_city;
	}

	public String getAddr_dist() {
		return addr_dist;
	}

	public String getAddr_addr() {
		return addr_addr;
	}

	/**
	 * The addr_ fields form a set separate from province, city and district; each set has its own
	 * getters, and nothing here keeps them consistent.
	 */
	private String addr_name;
	private String addr_prov;
	private String addr_city;
	private String addr_dist;
	private String addr_addr;
	private String addr_phone;
	public String getAddr_phone() {
		return addr_phone;
	}

	private String points;
	private String clockins;
	private String clockin_day;
	public String getClockin_day() {
		return clockin_day;
	}

	private String province;

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
	private String city;
	/**
	 * 课程id保存
	 */
	private String courses;
	private String district;

	/**
	 * sess_id
	 */
	private String sess_id;
	/**
	 * 昵称
	 */
	private String nick;
	/**
	 * 用户手机号
	 */
	private String phone;

	/**
	 * 用户头像
	 */
	private String pic;
	/**
	 * 国家码
	 */
	private String zone;
	
	public String getSess_id() {
		return sess_id;
	}


	public String getNick() {
		return nick;
	}

	public String getPhone() {
		return phone;
	}

	public String getPic() {
		return pic;
	}

	public String getZone() {
		return zone;
	}
	public String getCourses() {
		return courses;
	}
	public String getClockins() {
		return clockins;
	}
	public String getPoints() {
		return points;
	}


	/**
	 * Unlike the string clockins, current_clockins is an int and reads 0 when never assigned.
	 */
	public int getCurrent_clockins() {
		return current_clockins;
	}

	public String getMedals() {
		return medals;
	}
	private int current_clockins;
	private String medals;
	/**
	 * is_vip is a string, so a yes/no check compares text; vip_end_time is also a string and needs
	 * parsing before any date comparison.
	 */
	public String getIs_vip() {
		return is_vip;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getVip_end_time() {
		return vip_end_time;
	}

}
