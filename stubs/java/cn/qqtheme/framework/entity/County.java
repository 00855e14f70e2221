// Working replacement of the AndroidPicker library: a county (JSON field "name").
package cn.qqtheme.framework.entity;

public class County extends Area {
}
