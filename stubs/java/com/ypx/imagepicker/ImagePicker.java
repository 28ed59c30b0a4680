// Stand-in for the ImagePicker library (com.ypx.imagepicker): only the members this app calls.
package com.ypx.imagepicker;

import com.ypx.imagepicker.builder.MultiPickerBuilder;
import com.ypx.imagepicker.presenter.IPickerPresenter;

/**
 * Entry point of the picker.
 */
public class ImagePicker {

    /** Picks up to a maximum number of images, with presenter giving tips and hooks. */
    public static MultiPickerBuilder withMulti(IPickerPresenter presenter) {
        return new MultiPickerBuilder(presenter);
    }
}
