/*
 * Binds message-center rows in the list_item_msg layout: each row shows the send time formatted
 * through StringUtils, the message title text, and an unread marker.
 */
package cn.melreza.app.gansu.adapter;

import android.text.TextUtils;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.MessageBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorleren.baseandroiddevlibrary.utils.StringUtils;

public class MessageCenterNewAdapter extends BaseQuickAdapter<MessageBean.ListBean, BaseViewHolder> {
    public MessageCenterNewAdapter() {
        super(R.layout.list_item_msg);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean.ListBean item) {
        helper.setText(R.id.tv_msg_time, StringUtils.transferLongToDate(Long.valueOf(item.getSendTime())));
        if (!TextUtils.isEmpty(item.getTtl()))
            helper.setText(R.id.tv_msg_content, item.getTtl());
        else
            helper.setText(R.id.tv_msg_content, item.getTtl());
        // The unread marker is visible only when the read status is exactly 0; any other value
        // hides it.
        helper.setVisible(R.id.mv_unread, item.getReadStas() == 0);
    }
}
