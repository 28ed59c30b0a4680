/*
 * Builds bottom-sheet option lists for the face photo step. FACE_AUTO and FACE_MANUAL are the
 * codes callers check, through BottomSheetBean.getStatusCode, to act on the chosen option.
 */
package com.syrirex.ro.view.bottomsheet;

import com.syrirex.ro.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 各场景底部弹框的选项
 */
public class BottomSheetStatus {

    /*重新自动拍照*/
    public static final int FACE_AUTO = 1;
    /*手动拍照*/
    public static final int FACE_MANUAL = 2;

    /**
     * 拍照失败后的选项：非仅手动时可重新自动拍照，非仅自动时可手动拍照
     *
     * @param manualBtnContent 手动按钮文案，为空时用默认文案
     */
    public static List<BottomSheetBean> facePhotoBean(boolean isAutoOnly, boolean isManualOnly,
                                                      String manualBtnContent) {
        List<BottomSheetBean> list = new ArrayList<>();
        // Both flags true gives an empty list; both false gives both options, with auto listed
        // first.
        if (!isManualOnly) {
            list.add(new BottomSheetBean(FACE_AUTO, "重新自动拍照"));
        }
        if (!isAutoOnly) {
            list.add(new BottomSheetBean(FACE_MANUAL,
                    StringUtils.isEmpty(manualBtnContent) ? "手动拍照" : manualBtnContent));
        }
        return list;
    }

    public static List<BottomSheetBean> facePhotoBean(boolean isAutoOnly, String manualBtnContent) {
        // Passes isManualOnly as false, so the auto option is always present.
        return facePhotoBean(isAutoOnly, false, manualBtnContent);
    }
}
