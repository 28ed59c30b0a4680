/*
 * Adapter for test_brvah_layout rows that starts with no data. convert binds nothing, so rows show
 * the layout as inflated.
 */
package cn.melreza.app.gansu.adapter;

import cn.melreza.app.gansu.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HomeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public HomeAdapter() {
        super(R.layout.test_brvah_layout, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }
}
