/*
 * Fetches the menu groups for a given menu type name and returns them as MenuListBean objects.
 * getMenuData sends the type name, an optional role, a fixed channel and a timestamp. The callback
 * parses the data for onGetMenuDataSuc or reports onGetMenuDataFail. Offline, only a toast is
 * shown and neither hook runs.
 */
package cn.melreza.app.gansu.apireq;

import cn.melreza.app.gansu.MyAppliciation;
import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.MenuListBean;

import com.alibaba.fastjson.JSONObject;
import com.dorleren.baseandroiddevlibrary.http.MyHttpUtil;
import com.dorleren.baseandroiddevlibrary.http.Result;
import com.dorleren.baseandroiddevlibrary.http.ResultCallback;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.utils.GsonUtil;
import com.dorleren.baseandroiddevlibrary.utils.NetWorkUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.List;

/**
 * 获取首页的所有菜单
 */
public abstract class GetMenuDataReq {

    /**
     * The MENU_*_TYPE constants hold numeric codes as strings, and the MENU_TYPE_ constants hold
     * Chinese names for home, service and mine; getMenuData itself reads neither set.
     */
    public final static String MENU_BMFW_TYPE="23";//便民服务
    public final static String MENU_RDFW_TYPE="21";//热点服务
    public final static String MENU_YEBL_TYPE="13";
    public final static String MENU_TYPE_HOME="首页";//首页类型
    public final static String MENU_TYPE_SER="服务";//服务类型
    public final static String MENU_TYPE_MY="我的";//我的的类型

    public void getMenuData(String roleType,String menuType){
        if (!NetWorkUtil.isNetworkConnected(MyAppliciation.getAppliciationContext())) {
            ToastUtils.showShortToast(R.string.string_network_error);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("menuTypeName", menuType);
        // roleType must be non-null, since equals is called on it first. When it is sent it must
        // parse as an integer, or Integer.valueOf throws NumberFormatException. Example: a
        // logged-in caller passing "2" sends roleType 2, while "-1" sends no roleType.
        if(!roleType.equals("-1") && UserController.isLogin()){//匿名登录或是未登录时不传roleType
            jsonObject.put("roleType", Integer.valueOf(roleType));
        }

        // chnlType is always 0, and timestamp is the current epoch milliseconds as a string.
        jsonObject.put("chnlType", 0);
        jsonObject.put("timestamp", ""+System.currentTimeMillis());

        MyHttpUtil.httpPost("/api/menu/selectAllType", jsonObject, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                //构造菜单
                String data = result.getData();
                if (data != null) {
                    // The try covers onGetMenuDataSuc as well, so an exception in the subclass
                    // hook is reported as a JSON error prefixed with the anonymous callback's
                    // class name.
                    try{
                        List<MenuListBean> menuListBeans = GsonUtil.jsonToList(data,MenuListBean.class);

                        onGetMenuDataSuc(menuListBeans);
                    }catch (Exception e){
                        onGetMenuDataFail(getClass().getName()+MyAppliciation.getAppliciationContext().getString(R.string.string_json_exception));
                    }
                }else{
                    onGetMenuDataFail("");
                }

            }

            @Override
            public void onError(Result result, String message) {
                onGetMenuDataFail(message);
            }
        });
    }

    public abstract void onGetMenuDataSuc(final List<MenuListBean> menuListBeans);
    public abstract void onGetMenuDataFail(String errorMessage);
}
