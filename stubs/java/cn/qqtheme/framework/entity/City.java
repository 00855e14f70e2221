// Working replacement of the AndroidPicker library: a city with its counties (JSON fields "name", "counties").
package cn.qqtheme.framework.entity;

import java.util.List;

public class City extends Area {
    private List<County> counties;

    public List<County> getCounties() {
        return counties;
    }
}
