/*
 * Wheel adapter for LocalDataBean items that shows each item's getValue instead of the bean
 * itself.
 */
package cn.melreza.app.gansu.adapter;

import cn.melreza.app.gansu.model.LocalDataBean;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;

import java.util.List;

public class LocalWheelAdapter<T extends LocalDataBean> extends ArrayWheelAdapter<T> {

    public LocalWheelAdapter(List<T> items) {
        super(items);
    }

    @Override
    public Object getItem(int index) {
        // For index i this returns items.get(i).getValue(), and the wheel displays that value.
        return ((LocalDataBean)super.getItem(index)).getValue();
    }

    @Override
    public int getItemsCount() {
        return super.getItemsCount();
    }

    @Override
    public int indexOf(Object o) {
        // Still searches the list of beans, not their values, so the argument must be a bean for a
        // match.
        return super.indexOf(o);
    }
}
