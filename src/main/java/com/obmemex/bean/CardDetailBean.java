/*
 * Holds threshold, start time, end time and state as strings, plus three string lists named
 * unfinished, finished and absent. Getters return the stored lists directly and no setter exists,
 * so each list stays null until filled from outside.
 */
package com.obmemex.bean;

import java.util.List;

public class CardDetailBean extends BaseGlobal{
	private String threshold;
	private List<String> unfinished;
	
	private String end_time;
	private String state;
	public String getThreshold() {
		return threshold;
	}
	public List<String> getUnfinished() {
		return unfinished;
	}
	public List<String> getFinished() {
		return finished;
	}
	public List<String> getAbsent() {
		return absent;
	}
	private List<String> finished;
	private List<String> absent;
	private String start_time;
	public String getStart_time() {
		return start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public String getState() {
		return state;
	}
	
}
