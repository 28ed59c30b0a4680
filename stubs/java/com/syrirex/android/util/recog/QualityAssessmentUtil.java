// Stand-in for the AEye native image-quality library (com.syrirex.android.util.recog): only the members this app calls.
package com.syrirex.android.util.recog;

/**
 * Face image quality from the luma plane: result[0] lighting (0 ok, 2 dark, 3 bright),
 * result[2] distance (0 ok, 1 near, 2 far).
 */
public class QualityAssessmentUtil {

    private static QualityAssessmentUtil sInstance;

    public static synchronized QualityAssessmentUtil getInstance() {
        if (sInstance == null) {
            sInstance = new QualityAssessmentUtil();
        }
        return sInstance;
    }

    public String getVersion() {
        return "stand-in 1.0";
    }

    public long _InitImageQAParams(boolean useGpu, boolean useLight) {
        return 0;
    }

    /**
     * @param img     luma plane first (NV21 or grey), width x height
     * @param result  filled: [0] lighting, [2] distance
     * @param faceBox left, right, top, bottom
     */
    public int _ImageQAProcessAfterDet(byte[] img, int width, int height, int[] result, int[] faceBox,
                                       float[] eyes, boolean checkLight, boolean checkDistance, boolean checkBlur) {
        int left = Math.max(0, faceBox[0]);
        int right = Math.min(width, faceBox[1]);
        int top = Math.max(0, faceBox[2]);
        int bottom = Math.min(height, faceBox[3]);
        if (right <= left || bottom <= top) {
            return -1;
        }
        if (checkLight) {
            long sum = 0;
            for (int y = top; y < bottom; y++) {
                for (int x = left; x < right; x++) {
                    sum += img[y * width + x] & 0xFF;
                }
            }
            long mean = sum / ((long) (right - left) * (bottom - top));
            result[0] = mean < 50 ? 2 : mean > 210 ? 3 : 0;
        }
        if (checkDistance) {
            float ratio = (right - left) / (float) width;
            result[2] = ratio > 0.8f ? 1 : ratio < 0.15f ? 2 : 0;
        }
        return 0;
    }

    public long _DestroyImageQAParams() {
        return 0;
    }
}
