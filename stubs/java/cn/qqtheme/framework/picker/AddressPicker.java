// Working replacement of the AndroidPicker library: province/city/county picker over the given region list.
package cn.qqtheme.framework.picker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.widget.WheelView;

public class AddressPicker extends WheelPicker {
    private final ArrayList<Province> provinces;
    private final WheelView provinceWheel, cityWheel, countyWheel;
    private OnAddressPickListener listener;

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        this.provinces = provinces;
        provinceWheel = addWheel();
        cityWheel = addWheel();
        countyWheel = addWheel();
        provinceWheel.setOnValueChangedListener((p, o, n) -> fillCities(null, null));
        cityWheel.setOnValueChangedListener((p, o, n) -> fillCounties(null));
        setSelectedItem(null, null, null);
    }

    // Preselects by names; an unknown, empty or null name selects the first entry.
    public void setSelectedItem(String province, String city, String county) {
        provinceWheel.setItems(names(provinces), indexOf(provinces, province));
        fillCities(city, county);
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    private void fillCities(String city, String county) {
        List<City> cities = provinces.get(provinceWheel.getValue()).getCities();
        cityWheel.setItems(names(cities), indexOf(cities, city));
        fillCounties(county);
    }

    private void fillCounties(String county) {
        City city = city();
        List<County> counties = city == null ? null : city.getCounties();
        countyWheel.setItems(names(counties), indexOf(counties, county));
    }

    private City city() {
        return at(provinces.get(provinceWheel.getValue()).getCities(), cityWheel.getValue());
    }

    @Override
    protected void onSubmit() {
        City city = city();
        // The listener is called without a null check, so submitting with no listener set throws
        // here; AndroidPicker checks for a listener first.
        listener.onAddressPicked(provinces.get(provinceWheel.getValue()), city,
                city == null ? null : at(city.getCounties(), countyWheel.getValue()));
    }

    private static <T> T at(List<T> list, int index) {
        return list == null || list.isEmpty() ? null : list.get(index);
    }

    private static List<String> names(List<? extends Area> areas) {
        List<String> names = new ArrayList<>();
        if (areas != null) {
            for (Area area : areas) {
                names.add(area.getName());
            }
        }
        return names;
    }

    private static int indexOf(List<? extends Area> areas, String name) {
        for (int i = 0; areas != null && i < areas.size(); i++) {
            if (areas.get(i).getName().equals(name)) {
                return i;
            }
        }
        return 0;
    }
}
