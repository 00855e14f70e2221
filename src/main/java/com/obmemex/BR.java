/*
 * Holds DataBinding variable ids; only _all is defined, as 0.
 */
package com.obmemex;

/**
 * DataBinding所用的变量
 */
public class BR {

	public static final int _all = 0;
	
}
