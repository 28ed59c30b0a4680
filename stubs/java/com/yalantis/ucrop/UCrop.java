// Stand-in for the uCrop library (com.yalantis.ucrop): only the members this app calls.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Crop request as PictureSelector's crop engine makes it. Cropping is a screen outside this app,
 * so the stand-in keeps the whole picture: start copies the source image to the destination and
 * returns it to the fragment as a crop result, the way the crop screen would.
 */
public class UCrop {
    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_OUTPUT_CROP_ASPECT_RATIO = "com.yalantis.ucrop.CropAspectRatio";
    public static final String EXTRA_OUTPUT_IMAGE_WIDTH = "com.yalantis.ucrop.ImageWidth";
    public static final String EXTRA_OUTPUT_IMAGE_HEIGHT = "com.yalantis.ucrop.ImageHeight";
    public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";

    private final Uri mSource;
    private final Uri mDestination;

    private UCrop(Uri source, Uri destination) {
        mSource = source;
        mDestination = destination;
    }

    /** dataSource lists the pictures of a multi-crop; the app crops one picture (source). */
    public static UCrop of(Uri source, Uri destination, ArrayList<String> dataSource) {
        return new UCrop(source, destination);
    }

    /** The options style the crop screen, which the stand-in does not have. */
    public UCrop withOptions(Options options) {
        return this;
    }

    /** The engine loads pictures for the crop screen, which the stand-in does not have. */
    public void setImageEngine(UCropImageEngine engine) {
    }

    /**
     * Copies the source to the destination, then delivers the result to
     * fragment.onActivityResult(requestCode, ...) on the main thread: RESULT_OK with the output
     * Uri and the image size, or RESULT_ERROR with the exception.
     */
    public void start(Context context, final Fragment fragment, final int requestCode) {
        final Intent data = new Intent();
        int resultCode;
        ContentResolver resolver = context.getContentResolver();
        try {
            // PictureSelector's destination is a file:// Uri in the app's sandbox.
            try (InputStream in = resolver.openInputStream(mSource);
                 OutputStream out = ContentResolver.SCHEME_FILE.equals(mDestination.getScheme())
                         ? new FileOutputStream(mDestination.getPath()) : resolver.openOutputStream(mDestination)) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(mDestination)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            data.putExtra(EXTRA_OUTPUT_URI, mDestination)
                    .putExtra(EXTRA_OUTPUT_IMAGE_WIDTH, bounds.outWidth)
                    .putExtra(EXTRA_OUTPUT_IMAGE_HEIGHT, bounds.outHeight)
                    .putExtra(EXTRA_OUTPUT_CROP_ASPECT_RATIO,
                            bounds.outHeight > 0 ? bounds.outWidth / (float) bounds.outHeight : 0f);
            resultCode = Activity.RESULT_OK;
        } catch (IOException e) {
            data.putExtra(EXTRA_ERROR, e);
            resultCode = RESULT_ERROR;
        }
        final int finalResultCode = resultCode;
        new Handler(Looper.getMainLooper()).post(() -> fragment.onActivityResult(requestCode, finalResultCode, data));
    }

    /**
     * Look of the crop screen. The stand-in has no crop screen, so the settings apply to nothing.
     */
    public static class Options {

        public void setHideBottomControls(boolean hide) {
        }

        public void setFreeStyleCropEnabled(boolean enabled) {
        }

        public void setCircleDimmedLayer(boolean isCircle) {
        }

        public void isCropDragSmoothToCenter(boolean smooth) {
        }

        public void isForbidSkipMultipleCrop(boolean forbid) {
        }

        public void setMaxScaleMultiplier(float maxScaleMultiplier) {
        }

        public void setStatusBarColor(int color) {
        }

        public void setToolbarColor(int color) {
        }

        public void setToolbarWidgetColor(int color) {
        }
    }
}
