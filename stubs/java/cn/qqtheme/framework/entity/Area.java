// Working replacement of the AndroidPicker library (cn.qqtheme.framework): a named region, base of Province, City and County.
package cn.qqtheme.framework.entity;

public abstract class Area {
    private String name;

    public String getName() {
        return name;
    }
}
