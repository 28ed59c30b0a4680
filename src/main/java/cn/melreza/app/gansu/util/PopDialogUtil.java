/*
 * Static helpers that build and show XPopup popups right away: confirm dialogs with the default,
 * custom, large or confirm-only layouts, one that ignores back presses and outside taps, and an
 * image viewer. Each call makes a fresh XPopup.Builder from the given context, so no state is kept
 * between calls. Button clicks go only to the listeners the caller passes in.
 */
package cn.melreza.app.gansu.util;

import android.content.Context;
import android.widget.ImageView;

import cn.melreza.app.gansu.R;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.io.File;
import java.util.List;

public class PopDialogUtil {


    /**
     * Labels arrive as cancel text then confirm text and go to asConfirm in that order. No layout
     * is bound, so XPopup's default confirm layout is used.
     */
    public static void showCusConfirmDialog(Context context, String title, String content, String cancelback, String surelabel, OnConfirmListener onConfirmListener, OnCancelListener onCancelListener) {
        new XPopup.Builder(context)
                .asConfirm(title, content, cancelback, surelabel, onConfirmListener, onCancelListener, false)
                .show();
    }

    /**
     * Binds the app's my_confim_popup layout instead of XPopup's default confirm layout. Only a
     * confirm listener is passed, so cancelling reports nothing.
     */
    public static void showConfirmDialog(Context context, String title, String content, OnConfirmListener onConfirmListener) {
        new XPopup.Builder(context)
                .asConfirm(title, content, onConfirmListener)
                .bindLayout(R.layout.my_confim_popup).show();
    }

    /**
     * Works like showConfirmDialog but binds the my_confim_popup_big layout.
     */
    public static void showConfirmDialogBig(Context context, String title, String content, OnConfirmListener onConfirmListener) {
        new XPopup.Builder(context)
                .asConfirm(title, content, onConfirmListener)
                .bindLayout(R.layout.my_confim_popup_big).show();
    }

    /**
     * Takes the confirm label before the cancel label, the reverse of showCusConfirmDialog, and
     * swaps them back for asConfirm. VerifyCondition passes "立即认证" then "取消", so "取消" becomes the
     * cancel button text and "立即认证" the confirm text.
     */
    public static void showConfirmCusDialog(Context context, String title, String content, String surelabel, String cancelback, OnConfirmListener onConfirmListener, OnCancelListener onCancelListener) {
        new XPopup.Builder(context)
                .asConfirm(title, content, cancelback, surelabel, onConfirmListener, onCancelListener, false)
                .bindLayout(R.layout.my_confim_popup).show();
    }

    public static void showOnlySureDialog(Context context, String title, String content, OnConfirmListener onConfirmListener) {


        // A null listener is replaced by an empty one, so asConfirm always gets a listener and
        // tapping the single button just closes the popup.
        if (onConfirmListener == null) {
            new XPopup.Builder(context)
                    .asConfirm(title, content, new OnConfirmListener() {
                        @Override
                        public void onConfirm() {

                        }
                    })
                    .bindLayout(R.layout.my_only_confim_popup).show();
        } else {
            new XPopup.Builder(context)
                    .asConfirm(title, content, onConfirmListener)
                    .bindLayout(R.layout.my_only_confim_popup).show();
        }
    }

    public static class PopImageLoader implements XPopupImageLoader {
        @Override
        public void loadImage(int position, Object uri, ImageView imageView) {
        }

        @Override
        public File getImageFile(Context context, Object uri) {
            return null;
        }
    }

    /**
     * Opens a viewer on imgList starting at index pos, with srcViews as the source view the viewer
     * is tied to. Images are resolved through PopImageLoader.
     */
    public static void showBigPhotos(Context context, int pos, List<Object> imgList, ImageView srcViews) {
        new XPopup.Builder(context).asImageViewer(srcViews, pos, imgList, new OnSrcViewUpdateListener() {
            @Override
            public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {
            }
        }, new PopImageLoader())
                .show();
    }

    /**
     * Back press and outside taps are turned off on the builder before asConfirm creates the
     * popup, since builder options apply to the popup built after them. Only the buttons close
     * this dialog.
     */
    public static void showConfirmDialogUnDissmiss(Context context, String title, String content, OnConfirmListener onConfirmListener, OnCancelListener onCancelListener) {
        new XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asConfirm(title, content, onConfirmListener, onCancelListener)
                .bindLayout(R.layout.my_confim_popup).show();
    }
}
