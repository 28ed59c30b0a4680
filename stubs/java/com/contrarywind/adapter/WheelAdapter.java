// Stand-in for the Android-PickerView library (com.contrarywind): only the members this app calls.
package com.contrarywind.adapter;

/**
 * Items of a WheelView.
 */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
