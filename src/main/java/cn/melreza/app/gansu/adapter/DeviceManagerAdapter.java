/*
 * Shows DeviceBean items in rv_device_item rows and binds only each device's name into
 * tvDeviceName. The constructor passes no data, so the list is supplied later.
 */
package cn.melreza.app.gansu.adapter;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.DeviceBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class DeviceManagerAdapter extends BaseQuickAdapter<DeviceBean, BaseViewHolder> {

    public DeviceManagerAdapter() {
        super(R.layout.rv_device_item);

    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceBean item) {
        helper.setText(R.id.tvDeviceName, item.getDevName());
    }
}
