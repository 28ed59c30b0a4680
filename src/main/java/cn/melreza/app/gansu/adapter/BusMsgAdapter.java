/*
 * Shows a list of strings in list_item_business rows. convert binds nothing, so each row shows the
 * layout exactly as inflated.
 */
package cn.melreza.app.gansu.adapter;

import cn.melreza.app.gansu.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BusMsgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public BusMsgAdapter(List<String> data) {
        super(R.layout.list_item_business, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }
}
