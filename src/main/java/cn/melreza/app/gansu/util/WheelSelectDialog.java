/*
 * Shows a bottom-anchored, full-width dialog with a non-cyclic wheel filled from the given
 * adapter, plus cancel and confirm buttons. Tapping outside or pressing back also closes it.
 * Confirm closes the dialog and reports the wheel's current index to the listener. The dialog is
 * returned so the caller can keep or close it.
 */
package cn.melreza.app.gansu.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.listener.OnWheelSelectedListener;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;

public class WheelSelectDialog {

    public static Dialog showSelectWheelDialog(Activity activity, ArrayWheelAdapter adapter, final OnWheelSelectedListener listener){
        final Dialog dialog = new Dialog(activity, R.style.custom_dialog2);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // The view is inflated with no parent, so the root's layout size attributes are dropped;
        // the width is set on the window below instead.
        View content = activity.getLayoutInflater().inflate(R.layout.dialog_wheel, null);
        View cancel = content.findViewById(R.id.tv_cancel);
        View confirm = content.findViewById(R.id.tv_confirm);
        WheelView wheelView = content.findViewById(R.id.wheel_view);
        // Non-cyclic, so the wheel stops at the first and last adapter items instead of wrapping
        // around.
        wheelView.setCyclic(false);
        wheelView.setAdapter(adapter);

        cancel.setOnClickListener(v -> {
            if (dialog.isShowing()){
                dialog.dismiss();
            }
        });
        // Dismisses first, then reads the index from wheelView, which still holds the last
        // position. With a null listener, confirm just closes the dialog.
        confirm.setOnClickListener(v -> {
            if (dialog.isShowing()){
                dialog.dismiss();
            }
            if (listener != null){
                listener.onItemSelectedListener(wheelView.getCurrentItem());
            }
        });
        dialog.setContentView(content);

        Window window = dialog.getWindow();
        if (window != null){
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_anim);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }

        // Showing is skipped while the activity is finishing, because a dialog on a finishing
        // activity can fail to attach. In that case the dialog is returned unshown.
        if (!activity.isFinishing() && !dialog.isShowing()){
            dialog.show();
        }

        return dialog;
    }



}
