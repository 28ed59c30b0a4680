/*
 * Bridges a web page running in a WebView to native Android features, with page scripts calling
 * the annotated methods and native results returned by running named JavaScript functions in the
 * same WebView. Location permission answers flow through hasLocPer, face-verification outcomes
 * flow through motionResult as JSON, and the image flow runs showChooseDialog, getPermission,
 * openCamera or openGallery, crop and compress, then imageRecognitionResult with Base64 data. The
 * activity and WebView are set once in the constructor and shared by every callback. Work that
 * touches the UI or the WebView is posted with runOnUiThread because bridge methods are invoked
 * off the main thread.
 */
package cn.melreza.app.gansu.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.melreza.app.commonlib.permission.PermissionManager;
import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.AuthResultBean;
import cn.melreza.app.gansu.model.WebMotionResult;
import cn.melreza.app.gansu.motion.AliPayMotionUtil;
import cn.melreza.app.gansu.pop.ChoosePhotoPop;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.utils.Base64Utils;
import com.dorleren.baseandroiddevlibrary.utils.GlideEngine;
import com.dorleren.baseandroiddevlibrary.utils.ImageFileCompressEngine;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lxj.xpopup.XPopup;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Both fields are assigned only in the constructor and read later from asynchronous callbacks, so
 * they refer to the activity and WebView that existed when the bridge was created.
 */
public class MyJavaScriptInterFace {
    private Activity context;
    private WebView webview;

    public MyJavaScriptInterFace(Activity context, WebView webview) {
        this.context = context;
        this.webview = webview;
    }

    /**
     * Closes the hosting activity at once, with no result sent back to the page.
     */
    @JavascriptInterface
    public void backToApp() {
        context.finish();
    }

    @JavascriptInterface
    public void requireLocPer() {
        // The permission dialog has to be shown on the UI thread; both outcomes are routed into
        // hasLocPer, so the page always gets either '1' or '0'.
        context.runOnUiThread(() -> new PermissionManager() {
            @Override
            protected void onGetAllPermissionSuc(@NonNull List<String> list) {
                hasLocPer("1");
            }

            @Override
            protected void onPermissDenied(@Nullable List<String> list) {
                hasLocPer("0");
            }
        }.getPermissionGroups(context, "获取当前位置，需要申请手机定位权限",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"));
    }

    @JavascriptInterface
    public void hasLocPer(String hasPer) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any value other than "1" is reported as '0'; the argument must not be null
                // because equals is called on it.
                if (hasPer.equals("1")) {
                    webview.loadUrl("javascript:hasLocPer('1')");
                } else {
                    webview.loadUrl("javascript:hasLocPer('0')");
                }
            }
        });
    }

    @JavascriptInterface
    public void startMotion(String idCard, String userName, String phone, String certifyId) {
        // The page passes idCard, userName, phone, certifyId, but startMotion receives them
        // reordered as phone, idCard, userName, certifyId.
        context.runOnUiThread(() -> new AliPayMotionUtil() {
            @Override
            protected void onMotionSuc(AuthResultBean authResultBean) {
                // On success the page gets the certifyId from the auth result with the flag "1".
                WebMotionResult result = new WebMotionResult();
                result.setCertifyId(authResultBean.getCertifyId());
                result.setIsMotionSuc("1");
                motionResult(result);
            }

            @Override
            protected void onMotionFail(String errMsg) {
                ToastUtils.showShortToast(errMsg);
                WebMotionResult result = new WebMotionResult();
                // Failure still sends a result object of the same shape, with an empty certifyId
                // and flag "0", after the error text is toasted.
                result.setCertifyId("");
                result.setIsMotionSuc("0");
                motionResult(result);
            }
        }.startMotion(context, phone, idCard, userName, certifyId, "", false));
    }

    @JavascriptInterface
    public void motionResult(WebMotionResult webMotionResult) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The object is serialized to JSON and wrapped in single quotes, so the page's
                // motionResult function receives it as a string that it has to parse.
                String result = new Gson().toJson(webMotionResult);
                webview.loadUrl("javascript:motionResult('" + result + "')");
            }
        });
    }

    @JavascriptInterface
    public void reopen(String url) {
        // Finishes the current screen and then opens a new WebViewActivity on the given url with a
        // fixed title.
        context.finish();
        WebViewActivity.lunch(context, "甘肃医保服务平台", url, true);
    }

    @JavascriptInterface
    public void appLogout() {
        // The activity is not closed here; it is finished only when UserController invokes the
        // registered callback.
        UserController.setLogoutSuc(() -> context.finish());
    }

    /**
     * Requires the hosting activity to be a WebViewActivity, otherwise the cast throws
     * ClassCastException.
     */
    @JavascriptInterface
    public void scanCode() {
        ((WebViewActivity) context).gotoScan();
    }

    @JavascriptInterface
    public void imageRecognition() {
        context.runOnUiThread(this::showChooseDialog);
    }

    @JavascriptInterface
    public void imageRecognitionResult(String base64File) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Gson turns the string into a quoted and escaped JavaScript literal, so the value
                // abc arrives as "abc" and a null argument arrives as null.
                String argument = new Gson().toJson(base64File);
                webview.evaluateJavascript("imageRecognitionResult(" + argument + ")", null);
            }
        });
    }

    private void showChooseDialog() {
        ChoosePhotoPop choosePhotoPop = new ChoosePhotoPop(context);
        // The popup reports true for the camera choice and false for the gallery choice, and
        // getPermission branches on that flag.
        choosePhotoPop.setOnItemClickedListenner(camera -> {
            getPermission(camera);
        });
        new XPopup.Builder(context)
                .asCustom(choosePhotoPop)
                .show();
    }

    private void getPermission(boolean camera) {
        // On Android 11 and later only CAMERA is requested at runtime, and storage access is
        // checked separately through the all-files-access setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            new PermissionManager() {
                @Override
                protected void onGetAllPermissionSuc(@NonNull List<String> list) {
                    //所有权限都已经授权成功
                    //先判断是否已经有【管理所有应用的存储权限】
                    if (Environment.isExternalStorageManager()) {
                        //已经授权了【管理所有应用的存储权限】
                        if (camera) {
                            openCamera();
                        } else {
                            openGallery();
                        }
                    } else {
                        //未获得【管理所有应用的存储权限】
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        // The package: URI opens this app's own entry in the all-files-access
                        // settings screen; this method does not go on to the camera or gallery
                        // afterwards.
                        Uri uri = Uri.parse("package:" + MyJavaScriptInterFace.this.context.getPackageName());
                        intent.setData(uri);
                        MyJavaScriptInterFace.this.context.startActivity(intent);
                    }
                }

                // When permission is denied nothing happens, and the page never receives
                // imageRecognitionResult.
                @Override
                protected void onPermissDenied(@Nullable List<String> list) {
                }
            }.getPermissionGroups(context, context.getString(R.string.need_permission_cam_stor), "android.permission.CAMERA");
        } else {
            // Before Android 11 the legacy read and write storage permissions are requested
            // together with CAMERA.
            new PermissionManager() {
                @Override
                protected void onGetAllPermissionSuc(@NonNull List<String> list) {
                    //所有权限都已经授权成功
                    if (camera) {
                        openCamera();
                    } else {
                        openGallery();
                    }
                }

                @Override
                protected void onPermissDenied(@Nullable List<String> list) {
                }
            }.getPermissionGroups(context, context.getString(R.string.need_permission_cam_stor), "android.permission.CAMERA",
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    /**
     * Takes a photo, lets the user crop it, compresses it, then sends the compressed file to the
     * page as Base64.
     */
    private void openCamera() {
        PictureSelector.create(context)
                .openCamera(SelectMimeType.ofImage())
                .setCropEngine((fragment, srcUri, destinationUri, dataSources, requestCode) -> {
                    UCrop.Options options = buildOptions();
                    UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSources);
                    uCrop.withOptions(options);
                    uCrop.setImageEngine(new UCropImageEngine() {
                        @Override
                        public void loadImage(Context context, String url, ImageView imageView) {
                            // Preview images are loaded at 180 by 180 pixels, while full bitmaps
                            // use the limits that UCrop supplies.
                            Glide.with(context).load(url).override(180, 180).into(imageView);
                        }

                        @Override
                        public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
                            Glide.with(context).asBitmap().load(url).override(maxWidth, maxHeight).into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    if (call != null) {
                                        call.onCall(resource);
                                    }
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                    // When Glide clears the target, the callback is given null
                                    // instead of a bitmap.
                                    if (call != null) {
                                        call.onCall(null);
                                    }
                                }
                            });
                        }
                    });
                    // Starting the crop with the fragment and its requestCode sends the cropped
                    // result back to PictureSelector, which then runs compression.
                    uCrop.start(fragment.requireActivity(), fragment, requestCode);
                }).setCompressEngine(new ImageFileCompressEngine()).forResultActivity(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                // An empty result sends nothing; otherwise only the first item's compressed path
                // is converted, because the compress engine writes that path.
                if (!result.isEmpty()) {
                    String imagePath = result.get(0).getCompressPath();
                    String base64File = Base64Utils.imageToBase64(imagePath);
                    imageRecognitionResult(base64File);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void openGallery() {
        // Uses the same crop, compress and Base64 pipeline as openCamera, but picks one image from
        // the gallery with Glide drawing the thumbnails.
        PictureSelector.create(context)
                .openGallery(SelectMimeType.ofImage())
                .setMaxSelectNum(1)
                .setImageEngine(GlideEngine.createGlideEngine())
                .setCompressEngine(new ImageFileCompressEngine())
                .setCropEngine((fragment, srcUri, destinationUri, dataSources, requestCode) -> {
                    UCrop.Options options = buildOptions();
                    UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSources);
                    uCrop.withOptions(options);
                    uCrop.setImageEngine(new UCropImageEngine() {
                        @Override
                        public void loadImage(Context context, String url, ImageView imageView) {
                            Glide.with(context).load(url).override(180, 180).into(imageView);
                        }

                        @Override
                        public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
                            Glide.with(context).asBitmap().load(url).override(maxWidth, maxHeight).into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    if (call != null) {
                                        call.onCall(resource);
                                    }
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                    if (call != null) {
                                        call.onCall(null);
                                    }
                                }
                            });
                        }
                    });
                    uCrop.start(fragment.requireActivity(), fragment, requestCode);
                }).forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                // Only one image can be selected, so the first item is the whole selection.
                if (!result.isEmpty()) {
                    String imagePath = result.get(0).getCompressPath();
                    String base64File = Base64Utils.imageToBase64(imagePath);
                    imageRecognitionResult(base64File);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Supplies the same UCrop settings to both the camera and the gallery crop paths.
     */
    private UCrop.Options buildOptions() {
        UCrop.Options options = new UCrop.Options();
        // With the bottom controls hidden and free-style cropping on, the user drags the crop
        // frame to any aspect ratio.
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(true);
        options.setCircleDimmedLayer(false);
        options.isCropDragSmoothToCenter(false);
        options.isForbidSkipMultipleCrop(true);
        // Allows the image to be zoomed up to 100 times its fitted size while cropping.
        options.setMaxScaleMultiplier(100);
        // The status bar and toolbar use the grey picture-selector colour, with white toolbar
        // icons and text.
        options.setStatusBarColor(ContextCompat.getColor(context, R.color.ps_color_grey));
        options.setToolbarColor(ContextCompat.getColor(context, R.color.ps_color_grey));
        options.setToolbarWidgetColor(ContextCompat.getColor(context, R.color.ps_color_white));
        return options;
    }
}
