/*
 * Wraps a list of ReplyBean items; getList returns the stored list itself, or null if it was never
 * set.
 */
package com.obmemex.bean;

import java.util.ArrayList;

/**
 * @Title:留言回复实体类
 */
public class ReplyListBean extends BaseGlobal{

	private ArrayList<ReplyBean> list;

public ArrayList<ReplyBean> getList() {
	return list;
}

}
