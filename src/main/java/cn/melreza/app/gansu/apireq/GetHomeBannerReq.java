/*
 * Fetches the swiper images for one home-screen position and returns them as BannerDataBean
 * objects. getHomeBanner sends the position as imgType plus a timestamp. The callback parses the
 * data for onGetHomeBannerSuc or reports onGetHomeBannerFail. Offline, only a toast appears and no
 * hook runs.
 */
package cn.melreza.app.gansu.apireq;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.BannerDataBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.List;

/**
 * 首页头部banner
 */
public abstract class GetHomeBannerReq {
    /**
     * Passing BANNER_SERVE as bannerType sends imgType 2; getHomeBanner sends any other int
     * unchecked.
     */
    public static final int BANNER_TOP = 0;//顶部
    public static final int BANNER_XC = 1;//屏风
    public static final int BANNER_SERVE = 2;//服务下面
    public void getHomeBanner(int bannerType){
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("imgType", bannerType);
        // The timestamp is the current epoch milliseconds as a string, so each request body
        // differs.
        jsonObject.put("timestamp", ""+System.currentTimeMillis());
        MyHttpUtil.httpPost("/api/menu/selectSwiperByType", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                String data = result.getData();
                if (data != null) {
                    // The try also covers onGetHomeBannerSuc, so an exception thrown by the
                    // subclass hook is reported as a JSON error too.
                    try{
                        List<BannerDataBean> bannerDataBeanList = GsonUtil.jsonToList(data,BannerDataBean.class);

                        onGetHomeBannerSuc(bannerDataBeanList);
                    }catch (Exception e){
                        // getClass() here is the anonymous callback's class, so the message starts
                        // with that class name, not GetHomeBannerReq's.
                        onGetHomeBannerFail(getClass().getName()+MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                }else{
                    onGetHomeBannerFail("");
                }

            }

            @Override
            public void onError(Result result, String message) {
                onGetHomeBannerFail(message);
            }
        });
    }

    public abstract void onGetHomeBannerSuc(final List<BannerDataBean> bannerDataBeanList);
    public abstract void onGetHomeBannerFail(String errorMessage);
}
