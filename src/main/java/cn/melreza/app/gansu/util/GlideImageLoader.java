/*
 * Banner image loader that expects each banner item to be a BannerDataBean and loads its image URL
 * through GlideUtil.showRadius; any other item type fails the cast.
 */
package cn.melreza.app.gansu.util;

import android.content.Context;
import android.widget.ImageView;

import cn.melreza.app.gansu.model.BannerDataBean;

import com.dorleren.baseandroiddevlibrary.utils.GlideUtil;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // path 为 BannerDataBean，按其图片地址加载
        GlideUtil.showRadius(context,((BannerDataBean) path).getImgUrl(),imageView,0,0);
    }

}
