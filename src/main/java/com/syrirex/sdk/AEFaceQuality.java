package com.syrirex.sdk;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;

import com.syrirex.android.util.recog.QualityAssessmentUtil;

/**
 * 描述：人脸质量检测
 */
public class AEFaceQuality {

    // 质量良好
    public static final int QUALITY_OK = 0;
    // 不均衡
    public static final int QUALITY_UNEVEN = 1;
    // 太暗
    public static final int QUALITY_DARK = 2;
    // 太亮
    public static final int QUALITY_BRIGHT = 3;
    // 离镜头太近
    public static final int QUALITY_NEAR = 4;
    // 离镜头太远
    public static final int QUALITY_FAR = 5;
    // 未知结果
    public static final int QUALITY_UNKNOW = -1;

    private static AEFaceQuality mInstance;

    public static AEFaceQuality getInstance() {
        if (mInstance == null) {
            mInstance = new AEFaceQuality();
        }
        return mInstance;
    }

    /**
     * 获取人脸质量检测 lib 版本
     *
     * @return 版本号
     */
    public String AEYE_FaceQuality_GetVersion() {
        return QualityAssessmentUtil.getInstance().getVersion();
    }

    /**
     * 初始化
     *
     * @param context 上下文
     * @param params  参数
     * @return 0 初始化成功,11001 初始化失败
     */
    public long AEYE_FaceQuality_Init(Context context, Bundle params) {
        // Stays 11001 unless the native init returns exactly 0, so every other native code,
        // negative ones included, is reported as 11001.
        long ret = 11001;
        long init = QualityAssessmentUtil.getInstance()._InitImageQAParams(false, true);
        Log.d("AEYE", "AEFaceQuality AEYE_FaceQuality_Init " + init);
        if (init == 0) {
            ret = 0;
        }

        return ret;
    }

    /**
     * 人脸质量检测
     *
     * @param img       图片数据
     * @param width     图片宽
     * @param height    图片高
     * @param faceRect　头像具体位置
     * @return 质量检测结果,QUALITY_ 常量之一
     */
    public int AEYE_FaceQuality(byte[] img, int width, int height, Rect faceRect) {
        // 结果数组: [0] 光线结果, [2] 距离结果
        int[] qaResult = new int[8];
        // Both result slots start at -1, so if the native call leaves them unset no branch below
        // matches and QUALITY_UNKNOW is returned.
        qaResult[0] = -1;
        qaResult[2] = -1;
        float[] eyesC = new float[8];

        // [left, right, top, bottom]
        int[] faceBox = {faceRect.left,
                faceRect.right, faceRect.top,
                faceRect.bottom,
                30,
                30};

        // Fills qaResult in place: slot 0 holds the lighting code and slot 2 the distance code.
        QualityAssessmentUtil.getInstance()._ImageQAProcessAfterDet(
                img, width, height, qaResult, faceBox,
                eyesC,
                true, true, true
        );

        // 优良
        if (qaResult[0] == 0 && qaResult[2] == 0) {
            // Lighting is checked before distance, so a face that is both too dark (0 = 2) and too
            // near (2 = 1) reports QUALITY_DARK.
            return QUALITY_OK;
        }// 光线不均衡
        else if (qaResult[0] == 1) {
            return QUALITY_UNEVEN;
        }// 光线太黑
        else if (qaResult[0] == 2) {
            return QUALITY_DARK;
        }// 太亮
        else if (qaResult[0] == 3) {
            return QUALITY_BRIGHT;
        }// 太近
        else if (qaResult[2] == 1) {
            return QUALITY_NEAR;
        }// 太远
        else if (qaResult[2] == 2) {
            return QUALITY_FAR;
        }

        // Reached when a slot holds a code not listed above, e.g. lighting 0 with distance 3.
        return QUALITY_UNKNOW;
    }

    /**
     * 销毁人脸质量检测 lib
     *
     * @return 是否成功销毁
     */
    public int AEYE_FaceQuality_Destory() {
        // 显式的将 long 转 int
        return (int)QualityAssessmentUtil.getInstance()._DestroyImageQAParams();
    }
}
