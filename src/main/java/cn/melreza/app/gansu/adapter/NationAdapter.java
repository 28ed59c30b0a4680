/*
 * Shows a list of NationBean labels and narrows it by substring search. Two lists drive it:
 * mSourceList, set through setSourceList, holds every entry to search, while mFilterList follows
 * whatever list was last handed to setNewData and decides getItemCount. The Filter from getFilter
 * builds the matching list off the main thread, and publishResults pushes it through setNewData,
 * so the shown data and the count stay in step. Taps on a name go to the registered
 * OnNationClickListener with the row's current position.
 */
package cn.melreza.app.gansu.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.NationBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 可按名称过滤的列表适配器
 */
public class NationAdapter extends BaseQuickAdapter<NationBean, BaseViewHolder> implements Filterable {
    private List<NationBean> mFilterList = new ArrayList<>();
    private List<NationBean> mSourceList = new ArrayList<>();

    public NationAdapter(List<NationBean> list) {
        super(R.layout.list_nation_item, list);
        // Points mFilterList at the adapter's own data list, so the count matches the constructor
        // list until the first filter result or setNewData call.
        mFilterList = mData;
    }

    public void setOnNationClickedListener(OnNationClickListener onNationClickedListener) {
        this.onNationClickedListener = onNationClickedListener;
    }

    /**
     * May stay null; taps are then ignored, since convert checks it only when a tap happens.
     */
    public OnNationClickListener onNationClickedListener;

    /**
     * Filtering searches this list, and it is shown again when the filter text is cleared. Set it
     * before filtering, or every query shows an empty list.
     */
    public void setSourceList(List<NationBean> sourceList) {
        mSourceList = sourceList;
    }

    @Override
    public int getItemCount() {
        // Counts from mFilterList rather than the base adapter's data, which is why setNewData
        // below keeps the two pointing at the same list.
        return mFilterList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Runs on the filter thread, so only publishResults changes what is shown.
                List<NationBean> shown;
                if (charString.isEmpty()) {
                    shown = mSourceList;
                } else {
                    List<NationBean> filteredList = new ArrayList<>();
                    // The search runs over the whole source list, so a shorter query finds again
                    // what a longer one hid.
                    for (NationBean row : mSourceList) {
                        // name match condition
                        if (row.getLabel().contains(charString)) {
                            filteredList.add(row);
                        }
                    }

                    shown = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                String charString = charSequence.toString();
                mFilterList = (ArrayList<NationBean>) filterResults.values;

                if (TextUtils.isEmpty(charString)) {
                    setNewData(mSourceList);
                } else {
                    setNewData(mFilterList);
                }
            }
        };
    }


    @Override
    public void setNewData(List<NationBean> list) {
        super.setNewData(list);
        mFilterList = list;
    }

    @Override
    protected void convert(BaseViewHolder helper, NationBean item) {
        TextView nationName = helper.getView(R.id.tv_nation_name);
        nationName.setText(item.getLabel());
        nationName.setOnClickListener(v -> {
            if (onNationClickedListener != null) {
                // The position is read when the tap happens, not at bind time, so it stays right
                // after rows move.
                onNationClickedListener.onNationClicked(item, helper.getAbsoluteAdapterPosition());
            }
        });
    }

    public interface OnNationClickListener {
        void onNationClicked(NationBean nation, int position);
    }
}
