// Working replacement of the AndroidPicker library: a province with its cities (JSON fields "name", "cities").
package cn.qqtheme.framework.entity;

import java.util.List;

public class Province extends Area {
    private List<City> cities;

    public List<City> getCities() {
        return cities;
    }
}
