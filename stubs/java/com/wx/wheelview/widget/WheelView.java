// Stand-in for the WheelView library (com.wx.wheelview): only the members this app calls.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

/**
 * A wheel as a vertical list showing wheelSize rows, with one current (highlighted) item. A tap
 * on a row (when the wheel is clickable) or setSelection makes it current and reports it to the
 * OnWheelItemSelectedListener.
 */
public class WheelView extends ListView {
    private ArrayWheelAdapter mAdapter;
    private int mWheelSize = 3;
    private int mCurrentPosition;
    private boolean mClickable;
    private WheelViewStyle mStyle = new WheelViewStyle();
    private OnWheelItemSelectedListener mListener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setOnItemClickListener((parent, view, position, id) -> {
            if (mClickable) {
                select(position);
            }
        });
    }

    public void setWheelAdapter(ArrayWheelAdapter adapter) {
        mAdapter = adapter;
        setAdapter(adapter);
    }

    public void setWheelData(List<?> data) {
        mAdapter.setData(data);
    }

    /** Number of rows shown at once. */
    public void setWheelSize(int wheelSize) {
        mWheelSize = wheelSize;
        requestLayout();
    }

    /**
     * Makes position current. The listener hears it on the next main-loop turn, so one set right
     * after this call is told too.
     */
    @Override
    public void setSelection(int position) {
        select(position);
    }

    /** The app only uses Skin.None: no frame or shading is drawn around the current row. */
    public void setSkin(Skin skin) {
    }

    /** The list has a first and a last row; it never wraps around (the app passes false). */
    public void setLoop(boolean loop) {
    }

    /** Whether a tap on a row selects it. */
    public void setWheelClickable(boolean clickable) {
        mClickable = clickable;
    }

    public void setStyle(WheelViewStyle style) {
        mStyle = style;
        setBackgroundColor(style.backgroundColor);
        requestLayout();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        mListener = listener;
    }

    private void select(final int position) {
        if (position < 0 || position >= getCount()) {
            return;
        }
        mCurrentPosition = position;
        // Keeps the current row in the middle of the visible rows.
        setSelectionFromTop(position, (mWheelSize / 2) * rowHeight());
        requestLayout();
        post(() -> {
            if (mListener != null) {
                mListener.onItemSelected(position, mAdapter.getItem(position));
            }
        });
    }

    private int rowHeight() {
        return (int) (ArrayWheelAdapter.ROW_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mWheelSize * rowHeight(), MeasureSpec.EXACTLY));
    }

    /** Colours and sizes the visible rows: the current one with the selected style. */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                boolean current = getFirstVisiblePosition() + i == mCurrentPosition;
                TextView row = (TextView) child;
                row.setTextColor(current ? mStyle.selectedTextColor : mStyle.textColor);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, current ? mStyle.selectedTextSize : mStyle.textSize);
            }
        }
    }

    public enum Skin {
        None
    }

    /** Look of the wheel; text sizes are in sp. */
    public static class WheelViewStyle {
        public int backgroundColor = Color.TRANSPARENT;
        public int textColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
        public float textSize = 16;
        public float selectedTextSize = 18;
    }

    public interface OnWheelItemSelectedListener {
        void onItemSelected(int position, Object o);
    }
}
