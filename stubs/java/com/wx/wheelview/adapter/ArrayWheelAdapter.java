// Stand-in for the WheelView library (com.wx.wheelview): only the members this app calls.
package com.wx.wheelview.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a WheelView: one centred TextView per item, showing the item's toString().
 */
public class ArrayWheelAdapter extends BaseAdapter {
    /** Row height in dp; WheelView sizes itself in rows of this height. */
    public static final int ROW_HEIGHT_DP = 40;
    private final Context mContext;
    private List<?> mData = new ArrayList<>();

    public ArrayWheelAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<?> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(mContext);
            row.setGravity(Gravity.CENTER);
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    (int) (ROW_HEIGHT_DP * mContext.getResources().getDisplayMetrics().density)));
        }
        row.setText(String.valueOf(getItem(position)));
        return row;
    }
}
