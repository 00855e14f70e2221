/*
 * Holds a current point total as a string and a list of point entries, each with action, change,
 * gain and rule name strings and two long timestamps. point is a non-static inner class, so each
 * entry needs an enclosing IntergelBean; the field point and the class point share a name without
 * conflict.
 */
package com.obmemex.bean;

import java.util.ArrayList;

/**
 * @Title:积分明细
 */
public class IntergelBean extends BaseGlobal{
	private ArrayList<point> list;
	private String point;
	public String getPoint() {
		return point;
	}


	public ArrayList<point> getList() {
		return list;
	}

public class point{
	public String getAct() {
		return act;
	}
	public String getChange() {
		return change;
	}
	public long getCreate_time() {
		return create_time;
	}
	public String getGain_point() {
		return gain_point;
	}
	public String getRule_name() {
		return rule_name;
	}
	private String act;
	private String change;
	private long create_time;
	private String gain_point;
	private String rule_name;
	public long getDate() {
		return date;
	}
	private long date;
}
}
