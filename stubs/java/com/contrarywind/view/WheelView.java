// Stand-in for the Android-PickerView library (com.contrarywind): only the members this app calls.
package com.contrarywind.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.contrarywind.adapter.WheelAdapter;

/**
 * A wheel as a vertical single-choice list: the current item is highlighted, starts at the first
 * item and changes when a row is tapped.
 */
public class WheelView extends ListView {
    private static final int ROW_HEIGHT_DP = 40;
    private static final ColorStateList ROW_COLORS = new ColorStateList(
            new int[][]{{android.R.attr.state_activated}, {}},
            new int[]{Color.parseColor("#2A2A2A"), Color.parseColor("#A8A8A8")});

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setDivider(null);
    }

    /** The list has a first and a last row; it never wraps around (the app passes false). */
    public void setCyclic(boolean cyclic) {
    }

    public void setAdapter(final WheelAdapter adapter) {
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getItemsCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) convertView;
                if (row == null) {
                    row = new TextView(getContext());
                    row.setGravity(Gravity.CENTER);
                    row.setTextSize(18);
                    row.setTextColor(ROW_COLORS);
                    row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            (int) (ROW_HEIGHT_DP * getResources().getDisplayMetrics().density)));
                }
                row.setText(String.valueOf(getItem(position)));
                return row;
            }
        });
        if (adapter.getItemsCount() > 0) {
            setItemChecked(0, true);
        }
    }

    /** Index of the current item in the adapter. */
    public int getCurrentItem() {
        return getCheckedItemPosition();
    }
}
