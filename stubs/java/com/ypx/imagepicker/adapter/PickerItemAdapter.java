// Stand-in for the ImagePicker library (com.ypx.imagepicker): only the members this app calls.
package com.ypx.imagepicker.adapter;

/**
 * Adapter of the picker grid, handed to IPickerPresenter.interceptItemClick. The stand-in picker
 * has no grid.
 */
public class PickerItemAdapter {
}
