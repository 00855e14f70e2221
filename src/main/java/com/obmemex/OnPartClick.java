package com.obmemex;

import android.view.View;

/**
 * view下部分子view单击事件接口
 */
public interface OnPartClick {
	
	/**
	 * 点击事件, 没有下标
	 * @param pos
	 * @param v
	 */
	void OnPartClick(Object pos, View v, int flag);
	
	/**
	 * 点击事件, 有点击对象的下标
	 * @param pos
	 * @param v
	 * @param index 点击的对象在view中的下标
	 */
	void OnPartClick(Object pos, View v, int flag, int index);

}
