package com.obmemex;

/**
 * Activity的基本操作接口 1.设置整个布局的Layout文件路径 2.初始化其它资源，如：文件路径 3.初始化布局中需要绑定的View控件
 * 4.为部分View设置点击、事件等 5.初始化布局中需要绑定的数据
 */
public interface IBaseActivity {

	public abstract void setRootView();

	/**
	 * MainActivity builds its fragments and tabs here, before onResume.
	 */
	public abstract void initData();

	public abstract void initView();

	public abstract void setListener();

}
