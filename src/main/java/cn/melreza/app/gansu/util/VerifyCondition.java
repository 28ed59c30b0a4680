/*
 * Gates an action on the user's login and certification state and reports the result through the
 * subclass's onPass and onFail. getCondition turns three "1"/"0" flags into a condition code.
 * verify then checks login, certification state and, for the highest level, real-person state, in
 * that order, and stops at the first step that fails. A failing step either calls onFail or shows
 * a dialog that can open RealNameActivity. The class also holds one static loading popup shared by
 * all instances.
 */
package cn.melreza.app.gansu.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.ui.RealNameActivity;

import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.view.LoadingPop;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public abstract class VerifyCondition {

    public static final String NEED = "1";
    public static final String UNNEED = "0";
    /** 不需要任何东西的情况 */
    public static final int CONDITION_NOLOGIN = 0;
    /** 需要登录不需要实名认证的情况 */
    public static final int CONDITION_NEED_LOGIN = 1;
    /** 需要登录和实名认证的情况 */
    public static final int CONDITION_NEED_LOGIN_REALAUTH = 2;
    /** 需要登录和实名认证和实人认证 */
    public static final int CONDITION_NEED_LOGIN_REALAUTH_REALMAN = 3;

    /**
     * The constants sit on the left of equals, so null arguments fall through to -1 instead of
     * throwing. A first flag of "0" wins whatever the others are. Otherwise the three flags must
     * match one listed combination: ("1","1","0") gives CONDITION_NEED_LOGIN_REALAUTH, while
     * ("1","0","1") gives -1.
     */
    public static int getCondition(String userInfo_isRealAuth, String userInfo_needRealMan, String userInfo_isRealMan){
        if(UNNEED.equals(userInfo_isRealAuth)) {
            return CONDITION_NOLOGIN;
        }else if(NEED.equals(userInfo_isRealAuth) && UNNEED.equals(userInfo_needRealMan) && UNNEED.equals(userInfo_isRealMan)){
            return CONDITION_NEED_LOGIN;
        }else if(NEED.equals(userInfo_isRealAuth) && NEED.equals(userInfo_needRealMan) && UNNEED.equals(userInfo_isRealMan)){
            return CONDITION_NEED_LOGIN_REALAUTH;
        }else if(NEED.equals(userInfo_isRealAuth) && NEED.equals(userInfo_needRealMan) && NEED.equals(userInfo_isRealMan)){
            return CONDITION_NEED_LOGIN_REALAUTH_REALMAN;
        }else{
            return -1;//未知环境
        }
    }

    public abstract void onPass(int type);
    public abstract void onFail(String msg);

    /**
     * -1 goes to onFail; CONDITION_NOLOGIN passes without any check. Every other value requires
     * login and then a real-name state, and CONDITION_NEED_LOGIN_REALAUTH_REALMAN also a
     * real-person check.
     */
    public void verify(Activity activity, int condition) {
        if(condition == -1)
        {
            onFail("未知环境");
        }
        else if(condition == CONDITION_NOLOGIN)
        {
            onPass(CONDITION_NOLOGIN);
        }
        else
        {
            if(judgeLogin(activity))
            {
                if(judgeAuth(activity)){
                    // Every condition except -1, 0 and 3 ends in onPass(CONDITION_NEED_LOGIN)
                    // here. So a caller asking for CONDITION_NEED_LOGIN_REALAUTH receives type 1.
                    if (condition == CONDITION_NEED_LOGIN_REALAUTH_REALMAN) {
                        judgeRealMan(activity);
                    } else {
                        onPass(CONDITION_NEED_LOGIN);
                    }
                }
            }
        }
    }

    /**
     * 验证是否登录
     */
    private boolean judgeLogin(Activity activity)
    {
        // 判断是否登录了
        if (UserController.isLogin()) {
            return true;
        } else {
            // onFail runs before the login screen opens, and returning false stops verify.
            onFail(activity.getString(R.string.string_loginfirst));
            new Jump2LoginUtil().jump2Login(activity);
            return false;
        }
    }

    private boolean judgeAuth(Activity activity){
        // getUserInfo may throw UserException. In that case this returns false with no dialog and
        // no onFail.
        try {
            String authstatus = UserController.getUserInfo().getCrtfState();


            //没有认证状态
            if(TextUtils.isEmpty(authstatus)){

                PopDialogUtil.showConfirmCusDialog(activity, "", activity.getString(R.string.string_motion_firse),"立即认证", "取消", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        activity.startActivity(new Intent(activity, RealNameActivity.class));
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        //取消 ，什么都不做
                    }
                });
                return false;
            }

            // Only states "1" and "3" count as certified; any other value shows the same prompt as
            // an empty state. These false returns call neither onPass nor onFail.
            if( !(authstatus.equals("1") || authstatus.equals("3"))){

                PopDialogUtil.showConfirmCusDialog(activity, "", activity.getString(R.string.string_motion_firse),"立即认证", "取消", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        activity.startActivity(new Intent(activity, RealNameActivity.class));
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        //取消 ，什么都不做
                    }
                });
                return false;
            }
            return true;
        } catch (UserException e) {
            e.printStackTrace();
            //用户信息错误
            return false;
        }

    }

    private void judgeRealMan(Activity activity)
    {
        try {
            // This check is stricter than judgeAuth: only "1" passes, so a state of "3" that
            // passed judgeAuth ends in goRealMan. A UserException ends the check with no callback.
            boolean isRealMan = "1".equals(UserController.getUserInfo().getCrtfState());
            if(isRealMan){
                onPass(CONDITION_NEED_LOGIN_REALAUTH_REALMAN);
            } else {
                goRealMan(activity);
            }
        } catch (UserException e) {
            e.printStackTrace();
            //用户信息错误
        }
    }

    private void goRealMan(Activity activity)
    {
        // Uses the same prompt as judgeAuth. Confirming opens RealNameActivity, cancelling does
        // nothing, and neither path calls onPass or onFail.
        PopDialogUtil.showConfirmCusDialog(activity, "", activity.getString(R.string.string_motion_firse),"立即认证", "取消", new OnConfirmListener() {
            @Override
            public void onConfirm() {
                activity.startActivity(new Intent(activity, RealNameActivity.class));
            }
        }, new OnCancelListener() {
            @Override
            public void onCancel() {
                //取消 ，什么都不做
            }
        });
    }

    /**
     * The field is static, so one loading popup is shared across every VerifyCondition instance.
     */
    private static BasePopupView loadingdialog;

    public void showLoading(Activity activity) {
        try {
            // Any earlier popup is dismissed first, so a repeated call never leaves an older
            // spinner on screen without a reference to close it.
            if (loadingdialog != null) {
                loadingdialog.dismiss();
                loadingdialog = null;
            }

            // No dim background is drawn and outside taps don't close the popup. It stays until
            // dismissLoading or the next showLoading.
            loadingdialog = new XPopup.Builder(activity)
                    .hasShadowBg(false)
                    .dismissOnTouchOutside(false).asCustom(new LoadingPop(activity)).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoading() {
        try {
            // The field is not cleared here, so a later showLoading dismisses the same popup again
            // before replacing it.
            if (loadingdialog != null) {
                loadingdialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
