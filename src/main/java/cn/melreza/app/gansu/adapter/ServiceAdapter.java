/*
 * Renders service groups: each row shows a group title above a nested three-column grid of that
 * group's menus. Menus are filtered on isArdDispFlag, handed to a fresh ServiceSubItemAdapter, and
 * any menu tap is passed up through onSerClickedListener, so the caller only listens on this outer
 * adapter.
 */
package cn.melreza.app.gansu.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.decoration.NoScrollerGridLayoutManager;
import cn.melreza.app.gansu.model.MenuData;
import cn.melreza.app.gansu.model.ServiceBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdapter extends BaseQuickAdapter<ServiceBean, BaseViewHolder> {
    Context context;
    public OnSerClickedListener onSerClickedListener;

    public void setOnSerClickedListener(OnSerClickedListener onSerClickedListener) {
        this.onSerClickedListener = onSerClickedListener;
    }

    public ServiceAdapter(Context context, List<ServiceBean> serviceBeans) {
        super(R.layout.list_item_service, serviceBeans);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceBean item) {
        helper.setText(R.id.tv_grouptitle, item.getTitle());
        RecyclerView rv = helper.getView(R.id.rv_subitem);
        // A new layout manager and child adapter are set on every bind, so a recycled row never
        // shows the previous group's menus.
        rv.setLayoutManager(new NoScrollerGridLayoutManager(context, 3));
        // 只显示安卓端可展示的菜单
        List<MenuData> menus = new ArrayList<>();
        // A group of 5 menus with 2 not flagged for Android yields 3 tiles, exactly one row of the
        // three-column grid.
        for (MenuData menuData : item.getServicedata()) {
            if (menuData.isArdDispFlag()) {
                menus.add(menuData);
            }
        }
        ServiceSubItemAdapter serviceSubItemAdapter = new ServiceSubItemAdapter(context, menus);
        rv.setAdapter(serviceSubItemAdapter);

        serviceSubItemAdapter.setOnSubItemClickListenner(new ServiceSubItemAdapter.OnSubItemClickListenner() {
            @Override
            public void onSubItemClicked(MenuData menuData) {
                // Read when the tap happens, so the listener can be set after binding.
                if (onSerClickedListener != null) {
                    onSerClickedListener.onSerClicked(menuData);
                }
            }
        });
    }

    public interface OnSerClickedListener {
        void onSerClicked(MenuData menuData);
    }
}
