/*
 * Supplies the crop screen's controls for the image picker. It inflates img_view_crop and wires
 * the close icon to back navigation. It hands the confirm icon to the picker as its complete view
 * and sets a 60 dp bottom margin on the crop area.
 */
package com.dorleren.baseandroiddevlibrary.imgpicker;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorleren.baseandroiddevlibrary.R;
import com.ypx.imagepicker.utils.PStatusBarUtil;
import com.ypx.imagepicker.views.base.SingleCropControllerView;
import com.ypx.imagepicker.widget.cropimage.CropImageView;

class MCropControllerView extends SingleCropControllerView {
    private ImageView mCloseImg,mOkImg;
    public MCropControllerView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.img_view_crop;
    }

    @Override
    protected void initView(View rootView) {
        mCloseImg = rootView.findViewById(R.id.mCloseImg);
        mOkImg = rootView.findViewById(R.id.mOkImg);
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void setStatusBar() {
        // The context is cast to Activity, so constructing this view with a non-Activity context
        // throws here.
        PStatusBarUtil.fullScreenWithCheckNotch((Activity) getContext(), R.color.colorPrimary);
    }

    @Override
    public View getCompleteView() {
        // No click listener is set on mOkImg in this class. Returning it here is the only way it
        // gets used.
        return mOkImg;
    }

    @Override
    public void setCropViewParams(CropImageView cropImageView, ViewGroup.MarginLayoutParams params) {
        // Only the bottom margin is changed; all other values in params stay as the picker passed
        // them.
        params.bottomMargin=dp(60);
    }
}
