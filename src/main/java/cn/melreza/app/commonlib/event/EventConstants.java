/*
 * String keys that name app-wide events: login and logout success, token timeout, main tab, login
 * on another device, restart, and switches of person type, business info or city, plus device
 * deletion and card activation. All eleven values are distinct lowercase keys.
 */
package cn.melreza.app.commonlib.event;

public class EventConstants {

    public static final String LOGIN_SUC_EVENT = "login_suc_event";
    public static final String LOGOUT_SUC_EVENT = "logout_suc_event";
    public static final String TOKEN_TIME_OUT = "token_time_out";
    public static final String APP_MAIN_TAB = "app_mian_tab";
    public static final String OTHER_DEVICE_LOGIN = "other_device_login";
    //重启app
    public static final String RESTART = "restart";
    //切换身份人员类型
    public static final String CHANGE_RYLX = "change_rylx";
    public static final String CHANGEBJLX = "changebjlx";
    //切换业务信息
    public static final String CHANGE2YWXX = "change2ywxx";
    //切换城市
    public static final String CHANGECITY = "change_city";
    //删除设备成功
    public static final String DELETE_DEVICE_SUC = "delete_device_suc";
    public static final String YSS_CARD_ACTIVE_SUC = "yss_card_active_suc";
}
