/*
 * Multi-type adapter for system messages: each SysMsgBean's item type picks its row layout, with
 * type 0 and type 1 registered in the constructor to their own layouts.
 */
package cn.melreza.app.gansu.adapter;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.SysMsgBean;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SysMsgAdapter extends BaseMultiItemQuickAdapter<SysMsgBean, BaseViewHolder> {
    public SysMsgAdapter(List<SysMsgBean> data) {
        super(data);
        addItemType(0, R.layout.list_item_msg_type_zero);
        addItemType(1, R.layout.list_item_msg_type_one);

    }

    @Override
    protected void convert(BaseViewHolder helper, SysMsgBean item) {
        switch (helper.getItemViewType()) {
            case 0:

                break;

        }

    }
}
