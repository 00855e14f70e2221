/*
 * Serializable base for response beans that carries the paging block parsed from "page".
 */
package com.obmemex.bean;

import java.io.Serializable;

/**
 * @Title:实体基类，分页信息在 "page" 中
 */
public class BaseGlobal implements Serializable {
	/**
	 * Stays null when the response has no "page" field.
	 */
	private Page page;

	public Page getPage() {
		return page;
	}

	public static class Page implements Serializable {
		/**
		 * 总条数，-1 表示未知
		 */
		private int total_count = -1;

		public int getTotal_count() {
			return total_count;
		}
	}
}
