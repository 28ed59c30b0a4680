// Stand-in for the ImagePicker library (com.ypx.imagepicker): only the members this app calls.
package com.ypx.imagepicker.views.wx;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ypx.imagepicker.views.base.PickerControllerView;

/**
 * WeChat-style title bar of the picker: back icon, folder title with its arrow, complete button.
 * The complete button uses its "select" look while enabled (something is picked).
 */
public class WXTitleBar extends PickerControllerView {
    private final ImageView mBack;
    private final TextView mTitle;
    private final TextView mArrow;
    private final TextView mComplete;

    public WXTitleBar(Context context) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        mBack = new ImageView(context);
        mBack.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        mTitle = new TextView(context);
        mArrow = new TextView(context);
        mArrow.setText("▾");
        mArrow.setVisibility(GONE);
        mComplete = new TextView(context);
        bar.addView(mBack);
        bar.addView(mTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(mArrow);
        bar.addView(mComplete);
        addView(bar);
    }

    public void setCompleteText(String text) {
        mComplete.setText(text);
    }

    /** Backgrounds of the complete button: unselect while disabled, select while enabled. */
    public void setCompleteBackground(Drawable unselect, Drawable select) {
        StateListDrawable background = new StateListDrawable();
        if (select != null) {
            background.addState(new int[]{android.R.attr.state_enabled}, select);
        }
        if (unselect != null) {
            background.addState(new int[]{}, unselect);
        }
        mComplete.setBackground(background);
    }

    /** Text colours of the complete button: unselect while disabled, select while enabled. */
    public void setCompleteTextColor(int select, int unselect) {
        mComplete.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_enabled}, {}},
                new int[]{select, unselect}));
    }

    public void centerTitle() {
        mTitle.setGravity(Gravity.CENTER);
    }

    /** Shows the arrow next to the title that marks the folder list. */
    public void setShowArrow(boolean showArrow) {
        mArrow.setVisibility(showArrow ? VISIBLE : GONE);
    }

    /** Whether a tap on the title opens the folder list; the stand-in picker has no folder list. */
    public void setCanToggleFolderList(boolean canToggle) {
        mTitle.setClickable(canToggle);
    }

    public void setBackIconID(int backIconID) {
        mBack.setImageResource(backIconID);
    }
}
