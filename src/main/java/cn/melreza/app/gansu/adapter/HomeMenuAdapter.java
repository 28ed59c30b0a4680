/*
 * Fills home_ser_item cells with only each MenuData item's icon. The icon is loaded fit-centre
 * through GlideUtil, with icon_menu_dzcf as the fallback image.
 */
package cn.melreza.app.gansu.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.MenuData;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorleren.baseandroiddevlibrary.utils.GlideUtil;

import java.util.List;

public class HomeMenuAdapter extends BaseQuickAdapter<MenuData, BaseViewHolder> {
    public HomeMenuAdapter(Context context, List<MenuData> beans) {
        super(R.layout.home_ser_item, beans);

    }

    @Override
    protected void convert(BaseViewHolder helper, MenuData item) {
        try {
            helper.getView(R.id.rl_item);
            ImageView iv_icon = helper.getView(R.id.iv_icon);
            // Loads with the base adapter's mContext. A throw here is caught and printed, and the
            // icon view is left as it was.
            GlideUtil.showFitCenter(mContext, item.getIcon(),iv_icon,R.mipmap.icon_menu_dzcf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
