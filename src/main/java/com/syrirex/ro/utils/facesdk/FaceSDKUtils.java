/*
 * Wraps the face SDK: setup and teardown, the parameter Bundles for the recognition and NIR
 * screens, and image helpers built on face detection. initSdk sets up AEFacePack and AEFaceUnhack,
 * which openFace and checkAliveAsync call; closeSdk releases both. The cutting methods initialize
 * detection and try the image as it is. If no face is found, they rotate the original in 45° steps
 * up to 315° until detection succeeds, then crop the first face found. checkAliveAsync parses a
 * JSON result into AEFaceBean on an io thread. It optionally scores the first image, clearing the
 * images on a low score, and delivers the bean on the main thread.
 */
package com.syrirex.ro.utils.facesdk;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.syrirex.android.config.AEModelMgr;
import com.syrirex.android.uitls.BitmapUtils;
import com.syrirex.doublecam.AEFaceNirPack;
import com.syrirex.face.AEFaceBean;
import com.syrirex.face.AEFaceInterface;
import com.syrirex.face.AEFacePack;
import com.syrirex.ro.db.DBDao;
import com.syrirex.ro.utils.DeviceUtils;
import com.syrirex.ro.utils.FileUtils;
import com.syrirex.ro.utils.GsonUtils;
import com.syrirex.ro.utils.ImageUtils;
import com.syrirex.ro.utils.LogUtils;
import com.syrirex.ro.utils.Utils;
import com.syrirex.sdk.AEFaceAlive;
import com.syrirex.sdk.AEFaceDetect;
import com.syrirex.sdk.AEFaceTools;
import com.syrirex.sdk.AEFaceUnhack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FaceSDKUtils {

    private final static String TAG = "FaceSDKUtils";

    /**
     * Always returns true, so the result carries no status from the SDK calls.
     */
    public static boolean initSdk(Context context) {
        String version = "1.0.0";
        Log.e(TAG, "version=" + version);
        AEModelMgr.checkVersion(context, version);
        AEFacePack.getInstance().AEYE_Init(context);
        AEFaceUnhack.getInstance().AEYE_AliveUnhack_Init(context, null);
        return true;
    }

    /**
     * Releases both objects that initSdk set up; openFace uses AEFacePack, so calling it
     * afterwards needs initSdk again.
     */
    public static void closeSdk(Context context) {
        AEFacePack.getInstance().AEYE_Destory(context);
        AEFaceUnhack.getInstance().AEYE_AliveUnhack_Destory();
    }

    /**
     * 初始化NIR配置项
     **/
    public static void initNirParam() {

        AEFaceNirPack.getInstance().AEYE_SetListener(null);

        Bundle bundle = new Bundle();
        bundle.putInt("VoiceSwitch", 1);//1语音播报
        bundle.putInt("AliveSwitch", 1);//活体开关（1开启，0关闭）
        bundle.putInt("QualitySwitch", 1);//质量开关（1开启，0关闭）
        bundle.putInt("VideoId", 50);//特殊值
        bundle.putInt("VideoFormat", 0);
        bundle.putBoolean("DisplayMirror", true);
        bundle.putBoolean("IgnoreDistance", true);//忽略距离判断
        bundle.putInt("DisplayRotate", 0);
        bundle.putInt("DecodeRotate", 0);

        // All keys go to the SDK in one Bundle, after they have been set.
        AEFaceNirPack.getInstance().AEYE_SetParameter(bundle);
    }

    /**
     * 根据AndroidN及以上使用ExifInterface类和图片流中包含的exif数据
     * 获取照片的exif中的角度信息
     *
     * @param path  图片路径
     * @param stream 图像文件的输入流
     * @return 照片旋转的角度的角度
     */
    public static int getBitmapDegree(String path, InputStream stream) {
        int orientation=0;
        try {
            ExifInterface exifInterface=null;
            // ExifInterface takes an InputStream only from API 24. Older versions read from the
            // path, so both arguments should refer to the same image.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                exifInterface= new ExifInterface(stream);
            }else{
                exifInterface = new ExifInterface(path);
            }

            // 获取图片的旋转角度 有些系统把拍照的图片旋转了，有的没有旋转
            orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            Log.e("tag", "orientation " + orientation);
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable EXIF block counts the same as no rotation.
            return 0;
        }

        // Only the three pure rotations map to degrees. Flipped or transposed orientations, such
        // as ORIENTATION_TRANSPOSE, fall through to 0.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                break;
        }
        return 0;
    }

    /**
     * Returns null for null input or when detection gives null. Only the first Rect is cropped, so
     * with several faces the result is whichever face the detector lists first.
     */
    public static Bitmap cutFacePic(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        Rect[] aeRects = AEFaceDetect.getInstance().AEYE_FaceDetect(bmp);
        if (aeRects != null) {
            return AEFaceTools.getInstance().AEYE_CutAlivePic(bmp, aeRects[0]);
        }
        return null;
    }

    /**
     * @param filePath 图片路径
     * @return 裁剪出的人脸图，未检测到人脸时为null
     */
    public static Bitmap cutFacePicRotate(String filePath,Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Detection is initialized on every call, before cutFacePic uses it.
        AEFaceDetect.getInstance().AEYE_FaceDetect_Init(Utils.getApp(), null);

        // The old file is removed first and rewritten below on every non-null path, with either
        // the crop or the original.
        deleteBitmapFile(filePath);

        Bitmap rotateBmp = bitmap;

        rotateBmp = cutFacePic(rotateBmp);
        LogUtils.d("原图--第一次检测--结果--" + (rotateBmp != null));
        if (rotateBmp == null) {
            // 每次多旋转45度重新检测
            for (int n = 1; n < 8; n++) {
                int degree = 45 * n;
                rotateBmp = rotate(bitmap, degree);
                rotateBmp = cutFacePic(rotateBmp);
                LogUtils.d("原图--第" + n + "次检测--旋转" + degree + "°--结果--" + (rotateBmp != null));
                if (rotateBmp != null) {
                    break;
                }
            }
        }
        //保存文件
        if (rotateBmp != null) {
            saveBitmapFile(filePath,rotateBmp);
            return rotateBmp;
        }else{
            // With no face at any angle, the original is saved and null is returned, so the file
            // holds the uncropped image while the caller gets null.
            saveBitmapFile(filePath, bitmap);
        }
        return rotateBmp;
    }

    /**
     * Returns two elements: the bitmap detection ran on last and its crop. If no angle works, the
     * first is the original rotated by 315° and the second is null. Null input returns null, not
     * an array.
     */
    public static Bitmap[] cutFacePicRotateReturnAll(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        AEFaceDetect.getInstance().AEYE_FaceDetect_Init(Utils.getApp(), null);

        Bitmap rotateBmp = bitmap;
        Bitmap cutBmp = bitmap;

        cutBmp = cutFacePic(rotateBmp);
        if (cutBmp == null) {
            // 每次多旋转45度重新检测
            for (int n = 1; n < 8; n++) {
                int degree = 45 * n;
                rotateBmp = rotate(bitmap, degree);
                cutBmp = cutFacePic(rotateBmp);
                LogUtils.d("原图--第" + n + "次检测--旋转" + degree + "°--结果--" + (cutBmp != null));
                if (cutBmp != null) {
                    break;
                }
            }
        }

        return new Bitmap[]{rotateBmp, cutBmp};
    }

    /**
     * Rotates about the centre; for example, a 640x480 bitmap turns around (320, 240). Integer
     * division drops the half pixel for odd sizes.
     */
    public static Bitmap rotate(Bitmap bmp, int degree) {
        int cx = bmp.getWidth() / 2;
        int cy = bmp.getHeight() / 2;
        bmp = ImageUtils.rotate(bmp, degree, cx, cy);
        return bmp;
    }

    /**
     * 将图片保存为JPEG文件
     *
     * @param filePath 保存路径
     * @param bmp 要保存的图片
     */
    public static void saveBitmapFile(String filePath, Bitmap bmp) {
        // Errors are printed and swallowed. The old file is deleted before writing, so a failed
        // write can leave no file at the path.
        try {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Always JPEG at quality 100, whatever the path's extension. flush runs only when
                // compress reports success, and try-with-resources closes the stream either way.
                if (bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    out.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deleteBitmapFile(String filePath) {
        FileUtils.delete(filePath);
    }


    /**
     * 异步活检
     */
    public static Observable<AEFaceBean> checkAliveAsync(final String data,boolean isCheck) {
        return Observable.create(new ObservableOnSubscribe<AEFaceBean>() {
            @Override
            public void subscribe(ObservableEmitter<AEFaceBean> emitter) throws Exception {
                final AEFaceBean bean = GsonUtils.fromJson(data, AEFaceBean.class);
                if(isCheck){
                    // Only the first image of the bean is scored.
                    int[] bitmapData = BitmapUtils.getBitmapData(bean.getBitmap(0));
                    float score = AEFaceUnhack.getInstance().AEYE_AliveUnhack_Detect(bitmapData, 240, 240);
                    // Every scored image is also saved through ImageUtils, labelled with the
                    // current millis and the score.
                    ImageUtils.saveBitmap(bean.getBitmap(0),System.currentTimeMillis()+"--"+score);
                    // Scores below 0.6 fail. The image is stored through DBDao and images is set
                    // to null, so subscribers get a bean with no images.
                    if(score < 0.6f){
                        DBDao.saveCheckFailPhoto(bean.getBitmap(0),true);
                        bean.images=null;
                    }
                }
                // Emits exactly one bean, then completes; anything thrown in subscribe reaches
                // onError instead.
                emitter.onNext(bean);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 打开人脸识别界面
     */
    public static void openFace(Context context, AEFaceInterface listener) {
        // Defaults to no filters and to the fixed camera rule below.
        openFace(context, false, false, listener);
    }

    public static void openFace(Context context,boolean isFilter, boolean isNeedCamera, AEFaceInterface listener) {
        Bundle bundle = new Bundle();
        //mobile:指定摄像头
        if (DeviceUtils.isMobile() && !isNeedCamera) {
            bundle.putInt("CameraId", 0);//android摄像head id
        }
        bundle.putInt("ModelOverTime", 10);//超时时间
        bundle.putInt("AliveMotionNum", 0);//活检动作数量,0：不用动 1：1 2：2 3：3
        bundle.putInt("AliveSwitch", 1);//活检开关（1开启，0关闭）
        bundle.putInt("VoiceSwitch", 1);//1语音播报
        bundle.putInt("ContinueSuccessDetectNum", 5);
        bundle.putInt("QualitySwitch", 1);//质量开关（1开启，0关闭）
        bundle.putInt("ShowPrepare", 1);//准备页面
        bundle.putInt("ShowBackButton", 1);
        bundle.putString("toptitle", "");

        // The filter flags are static on AEFaceAlive, so every call overwrites them and they stay
        // in force until the next call.
        if(isFilter){
            AEFaceAlive.ZHEDANG_FILTER=true;
            AEFaceAlive.ZHENGLIAN_FILTER=true;
        }else{
            AEFaceAlive.ZHEDANG_FILTER=false;
            AEFaceAlive.ZHENGLIAN_FILTER=false;
        }

        // Listener and parameters are set before AEYE_BeginRecog, which is called last.
        AEFacePack.getInstance().AEYE_SetListener(listener);
        AEFacePack.getInstance().AEYE_SetParameter(bundle);
        AEFacePack.getInstance().AEYE_BeginRecog(context);
    }


}
