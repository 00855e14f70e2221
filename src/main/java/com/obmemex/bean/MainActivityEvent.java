/*
 * A mutable holder for a timer flag, a time, a type string, playback speed, progress, an int event
 * type and an index. It extends no other class, and every field has both a setter and a getter, so
 * one instance can be filled step by step and then read elsewhere.
 */
package com.obmemex.bean;

/**
 * @Title:事件
 */
public class MainActivityEvent {
	/**
	 * 是否开启定时器
	 */
	private boolean isSetTimer;
	public void setSetTimer(boolean isSetTimer) {
		this.isSetTimer = isSetTimer;
	}
	public boolean isSetTimer() {
		return isSetTimer;
	}
	private long time;
	public void setTime(long time) {
		this.time = time;
	}
	public long getTime() {
		return time;
	}
	private String strType;
	public String getStrType() {
		return strType;
	}
	public void setStrType(String strType) {
		this.strType = strType;
	}
	/**
	 * 播放速度
	 */
	private float speed;
	public void setSpeed(float speed) {
		this.speed = speed;
	}
	public float getSpeed() {
		return speed;
	}
	/**
	 * 进度条进度
	 */
	private int progress;
	public void setProgress(int progress) {
		this.progress = progress;
	}
	public int getProgress() {
		return progress;
	}
	/**
	 * eventType and strType are separate tags; setting one leaves the other at its default, 0 or
	 * null, so readers must agree on which one to check.
	 */
	private int eventType;
	public void setEventType(int eventType) {
		this.eventType = eventType;
	}
	public int getEventType() {
		return eventType;
	}
private int index;
public void setIndex(int index) {
	this.index = index;
}
public int getIndex() {
	return index;
}

}
