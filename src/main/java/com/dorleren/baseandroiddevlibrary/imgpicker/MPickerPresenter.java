/*
 * Customizes the image picker. It loads each image with Glide, and builds the UI config with the
 * app's theme color, a reworked WeChat-style title bar, custom item, preview and crop views, and a
 * recolored folder item. It also shows a progress dialog whose text depends on the scene. tip and
 * overMaxCountTip do nothing, and each intercept method returns false without acting.
 * MCropControllerView, MPickerItem and MPreviewControllerView are created fresh on each provider
 * call.
 */
package com.dorleren.baseandroiddevlibrary.imgpicker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorleren.baseandroiddevlibrary.R;
import com.ypx.imagepicker.adapter.PickerItemAdapter;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.data.ICameraExecutor;
import com.ypx.imagepicker.data.IReloadExecutor;
import com.ypx.imagepicker.data.ProgressSceneEnum;
import com.ypx.imagepicker.presenter.IPickerPresenter;
import com.ypx.imagepicker.views.PickerUiConfig;
import com.ypx.imagepicker.views.PickerUiProvider;
import com.ypx.imagepicker.views.base.PickerControllerView;
import com.ypx.imagepicker.views.base.PickerFolderItemView;
import com.ypx.imagepicker.views.base.PickerItemView;
import com.ypx.imagepicker.views.base.PreviewControllerView;
import com.ypx.imagepicker.views.base.SingleCropControllerView;
import com.ypx.imagepicker.views.wx.WXFolderItemView;
import com.ypx.imagepicker.views.wx.WXTitleBar;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public class MPickerPresenter implements IPickerPresenter {

    @Override
    public void displayImage(@NotNull final View imageView, @NotNull ImageItem item,
                             final int imageViewWidth,boolean isThumb) {
        // A content Uri is preferred when present; otherwise the file path string is loaded.
        Object obj = item.getUri() != null ? item.getUri() : item.path;
        Glide.with(imageView.getContext())
                .load(obj)
                .apply(new RequestOptions().format(isThumb ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888))
                .override(isThumb ? imageViewWidth : Target.SIZE_ORIGINAL)
                .into((ImageView) imageView);
    }

    @NotNull
    @Override
    public PickerUiConfig getUiConfig(@NotNull Context context) {
        PickerUiConfig config = new PickerUiConfig();
        config.setShowStatusBar(true);
        config.setThemeColor(context.getResources().getColor(R.color.colorPrimary));
        config.setStatusBarColor(Color.parseColor("#F5F5F5"));
        config.setPickerBackgroundColor(Color.WHITE);
        config.setFolderListOpenDirection(1);
        config.setFolderListOpenMaxMargin(0);
        config.setPickerUiProvider(new PickerUiProvider() {

            //自定义顶部标题栏，不自定义默认显示微信样式顶部标题栏
            @NotNull
            @Override
            public PickerControllerView getTitleBar(@NotNull Context context) {
                // The default title bar is cast to WXTitleBar, so these settings depend on the
                // provider's default being that type.
                PickerControllerView controllerview = super.getTitleBar(context);
                WXTitleBar titleBar = (WXTitleBar)controllerview;
                titleBar.setCompleteText("下一步");
                // Passing null for both backgrounds leaves the complete button with no background
                // drawable.
                titleBar.setCompleteBackground(null, null);
                titleBar.setCompleteTextColor(
                        context.getResources().getColor(R.color.colorPrimary),
                        Color.parseColor("#999999"));
                titleBar.centerTitle();
                titleBar.setShowArrow(true);  //显示箭头
                titleBar.setCanToggleFolderList(true);
                titleBar.setBackIconID(R.mipmap.picker_icon_close_black);
                return titleBar;
            }

            @Override
            public PickerControllerView getBottomBar(Context context) {
                // Returning null supplies no bottom bar view.
                return null;
            }

            @Override  //自定义itemview
            public PickerItemView getItemView(@NotNull Context context) {
                return new MPickerItem(context);
            }

            @Override  //自定义预览界面view，不自定义默认微信样式预览界面
            public PreviewControllerView getPreviewControllerView(@NotNull Context context) {
                return new MPreviewControllerView(context);
            }

            @Override //自定义裁剪界面view，不自定义默认微信样式裁剪界面
            public SingleCropControllerView getSingleCropControllerView(@NotNull Context context) {
                return new MCropControllerView(context);
            }

            @Override
            public PickerFolderItemView getFolderItemView(@NotNull Context context) {
                // This cast relies on the default folder item being a WXFolderItemView. Only its
                // indicator color changes.
                WXFolderItemView folderItemView =
                        (WXFolderItemView) super.getFolderItemView(context);
                folderItemView.setIndicatorColor(Color.parseColor("#859D7B"));
                return folderItemView;
            }
        });
        return config;
    }

    @Override
    public void tip(@NotNull Context context, @NotNull String msg) {

    }

    @Override
    public void overMaxCountTip(@NotNull Context context, int maxCount) {

    }

    @Override
    public boolean interceptPickerCompleteClick(@NotNull Activity activity, @NotNull ArrayList<ImageItem> selectedList, @NotNull BaseSelectConfig selectConfig) {
        return false;
    }

    @Override
    public boolean interceptPickerCancel(@NotNull Activity activity, @NotNull ArrayList<ImageItem> selectedList) {
        return false;
    }

    @Override
    public boolean interceptCameraClick(@NotNull Activity activity, @NotNull ICameraExecutor iCameraExecutor) {
        return false;
    }

    @Override
    public boolean interceptItemClick(@NotNull Activity activity, @NotNull ImageItem imageItem, @NotNull ArrayList<ImageItem> selectImageList, @NotNull ArrayList<ImageItem> allSetImageList, @NotNull BaseSelectConfig selectConfig, @NotNull PickerItemAdapter pickerItemAdapter, boolean isClickCheckBox, @NotNull IReloadExecutor iReloadExecutor) {
        return false;
    }

    @NotNull
    @Override
    public DialogInterface showProgressDialog(@NotNull Activity activity,
                                              @NotNull ProgressSceneEnum progressSceneEnum) {
        String msg = "正在加载...";
        // Only the crop scene gets its own text; every other scene shows the loading message.
        if (progressSceneEnum == ProgressSceneEnum.crop) {
            msg = "正在剪裁...";
        }
        // The returned DialogInterface lets the caller dismiss the dialog once the work ends.
        return ProgressDialog.show(activity, null, msg);
    }
}
