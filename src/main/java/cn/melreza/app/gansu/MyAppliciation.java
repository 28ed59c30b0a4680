/*
 * Sets up, at process start, the shared libraries the rest of the app relies on: popup primary
 * colour, Hawk key-value storage, Alipay identity verification, toasts, HTTP timeouts, logging and
 * font display. It then points ApiConfig at the server address. The application context is kept in
 * a static field for code that has no context of its own.
 */
package cn.melreza.app.gansu;

import android.content.Context;

import cn.melreza.app.gansu.util.FontDisplayUtil;

import com.alipay.mobile.android.verify.sdk.MPVerifyService;
import com.dorleren.baseandroiddevlibrary.BaseAppliciation;
import com.dorleren.baseandroiddevlibrary.http.ApiConfig;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

public class MyAppliciation extends BaseAppliciation {

    /**
     * Assigned in onCreate, so it stays null until then.
     */
    private static Context mAppliciationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppliciationContext = this;
        XPopup.setPrimaryColor(getResources().getColor(R.color.colorPrimary));
        Hawk.init(this).build();   //  SharedPreference 的替代
        MPVerifyService.setup(this);  //支付宝身份验证
        ToastUtils.init(this, true);
        MyHttpUtil.init(30000L, 30000L);
        Logger.addLogAdapter(new AndroidLogAdapter());
        //初始化字体
        FontDisplayUtil.initFontDisplay(this);

        /**
         * 初始化服务器地址
         */
        initServer();
    }

    /**
     * 初始化服务器地址
     */
    private void initServer() {
        // SERVER_URL is read from the gansu.server.url system property when set, and otherwise
        // uses the built-in default.
        ApiConfig.init(BuildConfig.SERVER_URL, BuildConfig.DEBUG_SERVER);
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getAppliciationContext() {
        return mAppliciationContext;
    }
}
