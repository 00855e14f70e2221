package com.obmemex.bean;

/**
 * @Title:版本更新
 */
public class AutoUpdateBean extends BaseGlobal {
}
