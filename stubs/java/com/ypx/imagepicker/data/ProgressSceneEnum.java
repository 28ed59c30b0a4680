// Stand-in for the ImagePicker library (com.ypx.imagepicker): only the members this app calls.
package com.ypx.imagepicker.data;

/**
 * What the picker is busy with while IPickerPresenter.showProgressDialog shows.
 */
public enum ProgressSceneEnum {
    loadMediaItem,
    crop
}
