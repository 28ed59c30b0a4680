/*
 * A RecyclerView adapter that shows each BottomSheetBean's content as one centred text row and
 * hands the tapped row's bean to an optional listener. Rows are built in code with no layout file:
 * onCreateViewHolder makes a full-width TextView and the holder keeps it as tvContent.
 * onBindViewHolder then only sets the text and the click handler for that position.
 */
package com.syrirex.ro.view.bottomsheet;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syrirex.sdk.R;

import java.util.List;

/**
 * 底部弹框列表，每行一个居中的 TextView
 */
public class BottomSheetAdapter extends RecyclerView.Adapter<BottomSheetAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, BottomSheetBean bean);
    }

    /**
     * Kept as passed in; a null list counts as zero rows in getItemCount, so onBindViewHolder is
     * not reached for it.
     */
    private final List<BottomSheetBean> list;
    /**
     * May stay null, and clicks are then ignored. It is read when a click happens, not at bind
     * time, so setting it after rows are bound still takes effect.
     */
    private OnItemClickListener listener;

    public BottomSheetAdapter(List<BottomSheetBean> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        // Row height is 52 dp converted to pixels for this display, e.g. 156 px at density 3.0.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52,
                parent.getResources().getDisplayMetrics());
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.qhyb_303133));
        return new ViewHolder(tv);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final BottomSheetBean bean = list.get(position);
        holder.tvContent.setText(bean.getContent());
        // A new listener is set on each bind and captures this position's bean, so a recycled row
        // reports the item it now shows.
        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvContent;

        ViewHolder(TextView itemView) {
            super(itemView);
            tvContent = itemView;
        }
    }
}
