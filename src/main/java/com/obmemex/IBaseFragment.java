/*
 * Declares the listener-setup and data-initialization steps that fragments implement.
 */
package com.obmemex;

/**
 * Fragment的基本操作接口
 */
public interface IBaseFragment {

	public abstract void setListener();

	public abstract void initData();

}
