// Stand-in for the ImagePicker library (com.ypx.imagepicker): only the members this app calls.
package com.ypx.imagepicker.bean.selectconfig;

/**
 * Settings of a pick.
 */
public class BaseSelectConfig {
    private int maxCount;

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
}
