/*
 * Callback for a bottom sheet: either an item was chosen, or the sheet was cancelled.
 */
package com.syrirex.ro.view.bottomsheet;

public interface BottomSheetListener {

    void onSheetItem(BottomSheetBean data);

    void onSheetCancel();
}
