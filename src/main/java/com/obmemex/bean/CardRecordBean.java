/*
 * Wraps a list of carRecord entries, each with an id, name, target, progress, state and a long
 * date.
 */
package com.obmemex.bean;

import java.util.ArrayList;

/**
 * @Title:打卡记录
 */
public class CardRecordBean extends BaseGlobal{
	private ArrayList<carRecord> list;
public static class carRecord{
	private String id;
	/**
	 * target, progress, name and state start with fixed initial values, so their getters return
	 * those strings unless the fields are overwritten; id starts null and date 0.
	 */
	private String target="30";
	private String progress="20";
	private String name="早起早睡30天";
	private String state="已完成";
	private long date;
	
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getTarget() {
		return target;
	}
	public String getProgress() {
		return progress;
	}
	public String getState() {
		return state;
	}
	public long getDate() {
		return date;
	}
	
	
}
public ArrayList<carRecord> getList() {
	return list;
}

}
