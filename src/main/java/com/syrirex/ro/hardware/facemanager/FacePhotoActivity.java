/*
 * Runs one face-photo request for a caller: it copies its options and result listener from the
 * FacePhotoControl singleton, then starts either the face SDK's automatic capture or the camera
 * app for a manual shot. Automatic results arrive in onFinish as base64 and go through an
 * asynchronous liveness check. Manual results come back in onActivityResult; they are compressed,
 * rotated on M323 devices, cropped to a face and scored for liveness on an io thread. When a check
 * fails and the mode allows it, a bottom sheet offers another capture path, and finishPhotoData,
 * finishPhotoCancel or finishPhotoError then report the outcome to the listener and close the
 * activity.
 */
package com.syrirex.ro.hardware.facemanager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.syrirex.android.uitls.BitmapUtils;
import com.syrirex.face.AEFaceBean;
import com.syrirex.face.AEFaceInterface;
import com.syrirex.ro.base.BaseActivity;
import com.syrirex.ro.db.DBDao;
import com.syrirex.ro.utils.AdvancedLubanUtils;
import com.syrirex.ro.utils.DeviceUtils;
import com.syrirex.ro.utils.ImageUtils;
import com.syrirex.ro.utils.TakePhotoUtils;
import com.syrirex.ro.utils.facesdk.FaceSDKUtils;
import com.syrirex.ro.view.bottomsheet.BottomSheetBean;
import com.syrirex.ro.view.bottomsheet.BottomSheetListener;
import com.syrirex.ro.view.bottomsheet.BottomSheetStatus;
import com.syrirex.sdk.AEFaceUnhack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 説明    1、获取图片参数设置 2、开启摄像头 3、获取图片  结果回调方式
 */
public class FacePhotoActivity extends BaseActivity implements AEFaceInterface, BottomSheetListener {
    /*是否活体检测,true为需要活体检测*/
    private boolean isAlive = true;
    /*手动拍照后是否检测人脸,true为检测*/
    private boolean isCheckFace = true;
    /*仅自动*/
    private boolean isAutoOnly = false;
    /*仅手动*/
    private boolean isManualOnly = false;
    /*对参数初始化，不加入默认值*/
    private boolean isCreate = false;
    /*前摄，后摄切换，true为前摄*/
    private boolean isFrontCamera = false;
    /*手动按钮文案*/
    private String manualBtnContent = null;


    /**
     * When this is null, initView calls finishPhotoError, which then has no listener to report to
     * and only closes the activity.
     */
    private FacePhotoListener photoListener = null;

    @Override
    public int getLayoutId() {
        return com.syrirex.sdk.R.layout.activity_empty_process;
    }

    @Override
    public void initView() {
        // Every option is copied once here from the FacePhotoControl singleton, so changes the
        // caller makes after the activity starts do not affect this run.
        isAlive = FacePhotoControl.getInstance().isAlive();
        isCheckFace = FacePhotoControl.getInstance().isCheckFace();
        manualBtnContent = FacePhotoControl.getInstance().getManualBtnContent();
        isAutoOnly = FacePhotoControl.getInstance().isAutoOnly();
        isManualOnly = FacePhotoControl.getInstance().isManualOnly();
        isCreate = FacePhotoControl.getInstance().isCreate();
        isFrontCamera = FacePhotoControl.getInstance().isFrontCamera();
        photoListener = FacePhotoControl.getInstance().getPhotoListener();
        if (photoListener == null) {
            finishPhotoError(new Throwable("please setPhotoListener first!"));
            return;
        }
        processParam();
    }

    /**
     * 处理参数
     */
    private void processParam() {
        //初始化人脸SDK
        FaceSDKUtils.initSdk(this);
        // Only isManualOnly goes straight to the camera app; every other combination, isAutoOnly
        // included, starts with automatic capture.
        if (isManualOnly) {
            //直接开启手动拍照
            openManualPhoto();
        } else {
            //开启自动拍照
            openAutoPhoto();
        }
    }

    private void openAutoPhoto() {
        // isCreate and isFrontCamera go straight to the SDK, and this activity is the
        // AEFaceInterface whose onFinish receives the capture result.
        FaceSDKUtils.openFace(this, isCreate, isFrontCamera, this);
    }

    private Uri photoUri = null;
    /**
     * 手动拍照
     */
    private void openManualPhoto() {
        //开启手动，返回的地址
        photoUri = TakePhotoUtils.takePhoto(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for TAKE_PHOTO starts processing; a cancelled result for any request code
        // ends the whole request as cancelled, and OK results for other requests are ignored.
        if (requestCode == TakePhotoUtils.TAKE_PHOTO && resultCode == RESULT_OK) {
            handlerManualData();
        } else if (resultCode == RESULT_CANCELED) {
            finishPhotoCancel();
        }
    }

    private String photoPath;
    /**
     * Reassigned on every checked manual attempt, so the subscriber's null test below tells a
     * missing face from a failed liveness check.
     */
    private Bitmap manualPhotoByFace;

    /**
     * 处理手动拍照数据
     */
    private void handlerManualData() {
        // Compression reads the fixed TakePhotoUtils.PHOTO_PATH, and the map step then runs on an
        // io thread; on M323 devices the decoded image is rotated 90 degrees and saved over the
        // compressed file before any face crop.
        showLoadingDialog("检测中...");
        AdvancedLubanUtils.compress(TakePhotoUtils.PHOTO_PATH)
                .observeOn(Schedulers.io())
                .map(new Function<File, Boolean>() {
                    @Override
                    public Boolean apply(File file) throws Exception {
                        // Any exception inside the map is caught and turned into false, so
                        // processing faults reach the subscriber as a failed check rather than
                        // reaching the error consumer.
                        try {
                            photoPath = file.getAbsolutePath();
                            Log.e("advancedLubanUtils", photoPath);
                            Log.e("advancedLubanUtils", file.length() / 1024 + "kb");
                            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                            if (DeviceUtils.isM323()) {
                                bitmap = FaceSDKUtils.rotate(bitmap, 90);
                                ImageUtils.save(bitmap, photoPath, Bitmap.CompressFormat.PNG);
                            }
                            // With isCheckFace off, the photo is accepted as taken, with no crop
                            // or liveness score.
                            if (isCheckFace) {
                                //进行剪切
                                manualPhotoByFace = FaceSDKUtils
                                        .cutFacePicRotate(FacePhotoParam.getManualPhotoPath(), bitmap);
                                //判断是否检测到人脸
                                if (manualPhotoByFace != null) {
                                    if (isAlive) {
                                        //判断是否活体检测
                                        int[] pixels = BitmapUtils.getBitmapData(manualPhotoByFace);
                                        // The cropped face's pixel array is scored with 240 and
                                        // 240 passed alongside it. The 0.6 threshold splits three
                                        // ways: 0.59 is stored as a liveness failure and rejected,
                                        // 0.61 passes, and exactly 0.6 returns false without a
                                        // stored row.
                                        float liveness = AEFaceUnhack.getInstance()
                                                .AEYE_AliveUnhack_Detect(pixels, 240, 240);
                                        //活体阈值为0.6，低于阈值的照片保存到数据库
                                        if (liveness < 0.6f) {
                                            DBDao.saveCheckFailPhoto(manualPhotoByFace, true);
                                        }
                                        return liveness > 0.6f;
                                    } else {
                                        return true;
                                    }
                                } else {
                                    // No face found, so the whole uncropped bitmap goes to the
                                    // failure store with isLive false.
                                    DBDao.saveCheckFailPhoto(bitmap, false);
                                    //未检测到人脸
                                    return false;
                                }
                            } else {
                                return true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        // Both branches make the same call; isCheckFace only sets the containFace
                        // flag of the result.
                        if (result) {
                            if (isCheckFace) {
                                //返回照片地址+照片剪切
                                finishPhotoData(102, photoPath, isCheckFace);
                            } else {
                                //直接返回照片地址
                                finishPhotoData(102, photoPath, isCheckFace);
                            }
                        } else {
                            //1、返回无人脸
                            //2、返回活体检测失败
                            if (manualPhotoByFace != null) {
                                // A non-null crop on a false result means a face was found but
                                // failed liveness, so the sheet offers a retry; with a null crop
                                // the photo is still returned as code 102 with containFace false
                                // instead of as an error.
                                hideLoadingDialog();
                                showBottomSheetDlg(getString(com.syrirex.sdk.R.string.face_alive_failed),
                                        BottomSheetStatus.facePhotoBean(isAutoOnly, isManualOnly, manualBtnContent),
                                        FacePhotoActivity.this);
                            } else {
                                finishPhotoData(102, photoPath, false);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                // Errors from compression, or thrown by the result consumer, arrive here;
                // exceptions inside the map became false earlier.
                finishPhotoError(e);
            }
        });
    }

    /**
     * Left empty along with onProcess and onPrompt; only onFinish changes the flow.
     */
    @Override
    public void onStart(int mode, String str) {

    }

    @Override
    public void onProcess(int mode, String str) {

    }

    @Override
    public void onPrompt(int mode, String str) {

    }

    @Override
    public void onFinish(int code, String str) {
        try {
            // Code 0 carries the captured image as base64 in str; -9 gets the sheet without
            // failure text, or a silent cancel in auto-only mode; any other code shows the failure
            // text.
            if (code == 0) {
                //开启成功并且返回图片base64
                handlerAutoData(str);
            } else if (code == -9) {
                // Auto-only mode has no manual fallback, so the request ends as cancelled instead
                // of showing a sheet.
                if (isAutoOnly) {
                    //仅自动
                    finishPhotoCancel();
                } else {
                    //信息包含：手动按钮、不显示toast；
                    showBottomSheetDlg(BottomSheetStatus.facePhotoBean(isAutoOnly, manualBtnContent), this);
                }
            } else {
                //其余错误编码，显示toast、判断是否显示手动按钮
                if (isAutoOnly) {
                    //仅自动  显示toast提示，finish
                    showToast(getString(com.syrirex.sdk.R.string.checking_failed));
                    // The toast is shown before the activity closes, so the failure message
                    // appears as the request ends.
                    finishPhotoCancel();
                } else {
                    //信息包含：手动按钮、显示toast，填入说明；
                    showBottomSheetDlg(getString(com.syrirex.sdk.R.string.face_check_failed),
                            BottomSheetStatus.facePhotoBean(isAutoOnly, manualBtnContent),
                            this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while handling the callback, including while setting up handlerAutoData,
            // ends the request with an error.
            finishPhotoError(e);
        }

    }

    /**
     * 处理自动拍照照片
     *
     * @param str 照片base64
     */
    private void handlerAutoData(String str) {
        // isAlive is passed to checkAliveAsync, which makes the liveness decision; a result with
        // non-null images counts as passed, and its first image is returned as code 101.
        showLoadingDialog("检测中...");
        //进行活体检测操作
        FaceSDKUtils.checkAliveAsync(str, isAlive)
                .subscribe(new Consumer<AEFaceBean>() {
                    @Override
                    public void accept(AEFaceBean aeFaceBean) throws Exception {
                        if (aeFaceBean.images != null) {
                            //活体检测通过
                            finishPhotoData(101, aeFaceBean.getStrImage(0), true);
                        } else {
                            //活体检测不通过
                            hideLoadingDialog();
                            // A failed check keeps the activity open and offers the two-argument
                            // sheet, the same form onFinish uses.
                            showBottomSheetDlg(getString(com.syrirex.sdk.R.string.face_alive_failed),
                                    BottomSheetStatus.facePhotoBean(isAutoOnly, manualBtnContent),
                                    FacePhotoActivity.this);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        finishPhotoError(e);
                    }
                });
    }

    @Override
    public void onSheetItem(BottomSheetBean data) {
        if (data != null) {
            // A sheet choice restarts a capture path without closing; null data or an unknown
            // status code does nothing and leaves the activity waiting with no capture running.
            switch (data.getStatusCode()) {
                //2、触发手动拍照
                case BottomSheetStatus.FACE_MANUAL:
                    // A manual retry takes a new photo, and its result comes back through
                    // onActivityResult into handlerManualData again.
                    openManualPhoto();
                    break;
                //1、触发自动拍照
                case BottomSheetStatus.FACE_AUTO:
                    openAutoPhoto();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSheetCancel() {
        //取消操作
        finishPhotoCancel();
    }

    /**
     * 返回结果数据
     */
    private void finishPhotoData(int code, String str, boolean isContainFace) {
        //返回整个bean的信息
        FacePhotoBean bean = new FacePhotoBean();
        bean.setCode(code);
        List<String> stringList = new ArrayList<>();
        stringList.add(str);
        List<Bitmap> bitmaps = new ArrayList<>();
        List<Bitmap> faceBitmaps = new ArrayList<>();
        // The code decides how str is read: for 101 it is base64, decoded once and the same Bitmap
        // used as both full image and face; for 102 it is a file path loaded for the full image,
        // with a face entry only when a crop exists. Any other code leaves both lists empty and
        // sets neither photo list.
        if (code == 101) {
            //说明是自动拍照
            bean.setPhotoBase64(stringList);
            Bitmap bitmap = BitmapUtils.AEYE_Base64Decode(str);
            bitmaps.add(bitmap);
            faceBitmaps.add(bitmap);
        } else if (code == 102) {
            //说明是手动拍照
            bean.setPhotoUrl(stringList);
            bitmaps.add(stringPathToBitmap(str));
            if (manualPhotoByFace != null) {
                faceBitmaps.add(manualPhotoByFace);
            }
        }
        bean.setFaces(faceBitmaps);
        bean.setBitmaps(bitmaps);
        bean.setContainFace(isContainFace);
        // The dialog is hidden, the listener notified and the activity closed, in that order;
        // finishPhotoCancel and finishPhotoError use the same sequence.
        hideLoadingDialog();
        if (photoListener != null) {
            photoListener.photoData(bean);
        }
        finishCurrentActivity();
    }

    /**
     * 返回取消操作
     */
    private void finishPhotoCancel() {
        hideLoadingDialog();
        if (photoListener != null) {
            // A cancel sends no data, only photoCancel, and closes the activity whether or not a
            // listener exists.
            photoListener.photoCancel();
        }
        finishCurrentActivity();
    }

    /**
     * 返回失败操作
     */
    private void finishPhotoError(Throwable throwable) {
        hideLoadingDialog();
        if (photoListener != null) {
            // The Throwable is passed on unchanged; with no listener the activity simply closes.
            photoListener.photoError(throwable);
        }
        finishCurrentActivity();
    }
}
