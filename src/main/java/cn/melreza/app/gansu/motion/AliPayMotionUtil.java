/*
 * Runs a face-verification flow with the Alipay verify SDK. Once camera and phone-state
 * permissions are granted, it asks the server for a certifyId, starts the SDK with it, and on SDK
 * success asks the server for the check result. Subclasses receive the outcome through onMotionSuc
 * or onMotionFail. When needGetLinkUrl is set, a further result request fetches a link URL and
 * then the user's activation status, which is written into the cached user info before success is
 * reported. One static loading popup is shared by all instances; it is shown before each server
 * request and dismissed when that request chain ends.
 */
package cn.melreza.app.gansu.motion;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import cn.melreza.app.commonlib.permission.PermissionManager;
import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.apireq.AliFaceResultReq;
import cn.melreza.app.gansu.apireq.AliMotionInitReq;
import cn.melreza.app.gansu.apireq.AliMotionResultReq;
import cn.melreza.app.gansu.model.AuthResultBean;
import cn.melreza.app.gansu.model.InitFaceBean;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.alipay.mobile.android.verify.sdk.interfaces.IService;
import com.dorleren.baseandroiddevlibrary.user.AuthStatusBean;
import com.dorleren.baseandroiddevlibrary.user.GetActiveStatusReq;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.dorleren.baseandroiddevlibrary.view.LoadingPop;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.orhanobut.hawk.Hawk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class AliPayMotionUtil {
    /**
     * Static, so it is shared by every instance and holds a popup built on whichever Activity last
     * called showLoadingthis; showLoadingthis replaces it and dismissLoadingthis clears it.
     */
    private static BasePopupView loadingdialog;
    /**
     * Set by getBizCode before each init request; the SDK parameters in startLiveMotion use the
     * literal "FACE_SDK" directly.
     */
    public String mBizCode = "";
    /**
     * Rebuilt from the given Activity on every startLiveMotion call.
     */
    IService mService;
    /**
     * Empty means no pending id; every SDK response clears it and only a 9001 status sets it, and
     * callers read it through getmCertifyId.
     */
    private String mCertifyId = "";

    protected abstract void onMotionSuc(AuthResultBean motionResultBean);

    protected abstract void onMotionFail(String message);

    /**
     * Overridable hook, called after permissions are granted and before the init request.
     */
    public void getBizCode(Activity context) {
        mBizCode = "FACE_SDK";
    }

    /**
     * certType, idnum, name and nation go to the server init request, and needGetLinkUrl decides
     * whether SDK success continues through getMotionResult; if a permission is denied, neither
     * onMotionSuc nor onMotionFail runs.
     */
    public void startMotion(final Activity context, String certType, String idnum, String name, String nation, String returnUrl, boolean needGetLinkUrl) {
        new PermissionManager() {
            @Override
            protected void onGetAllPermissionSuc(List<String> permissions) {
                getBizCode(context);
                getUrlAndCertifyId(context, certType, idnum, name, nation, returnUrl, needGetLinkUrl);
            }

            @Override
            protected void onPermissDenied(List<String> permissions) {

            }
        }.getPermissionGroups(context, "人脸识别需要申请摄像头跟设备状态权限", Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);

    }

    private void getUrlAndCertifyId(final Activity context, String certType, String idnum, String name, String nation, final String returnUrl, final boolean needGetLinkUrl) {
        // The loading popup stays up during the init request, and both callbacks dismiss it before
        // moving on.
        showLoadingthis(context);
        new AliMotionInitReq() {
            @Override
            public void onGetMotionParamSuc(InitFaceBean motionParamBean) {
                dismissLoadingthis();
                startLiveMotion(context, motionParamBean, needGetLinkUrl);
            }

            @Override
            public void onGetMotionParamFail(String message) {
                dismissLoadingthis();
                onMotionFail(message);
            }
        }.initMotionParam(certType, idnum, name, nation);
    }

    /**
     * The service is built first, then the call fails early with the empty-parameter message when
     * the server returned no certifyId.
     */
    private void startLiveMotion(Activity context, final InitFaceBean motionParamBean, boolean needGetLinkUrl) {
        mService = ServiceFactory.create(context).build();
        if (TextUtils.isEmpty(motionParamBean.getCertifyId())) {
            onMotionFail(context.getString(R.string.string_empty_param));
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("bizCode", "FACE_SDK");
        params.put("certifyId", motionParamBean.getCertifyId());

        // Status 9000 leads to a server-side check, the codes 6001 to 6005 and 4000 to 4003 map to
        // failure messages, and 9001 only stores the certifyId; a null or any other status
        // triggers no callback.
        mService.startService(params, true, new ICallback() {
            @Override
            public void onResponse(Map<String, String> response) {
                String resultStatus = response.get("resultStatus");
                // Cleared first so that only a 9001 response leaves a stored id.
                mCertifyId = "";
                if ("9000".equals(resultStatus)) {
                    // 人脸识别sdk执行成功后，用certifyId向服务端查询检测结果
                    showLoadingthis(context);
                    new AliFaceResultReq() {

                        @Override
                        public void onGetMotionResultSuc(AuthResultBean motionResultBean) {
                            // With needGetLinkUrl the popup stays shown, and getMotionResult
                            // dismisses it on each of its outcomes.
                            if (needGetLinkUrl) {
                                AliPayMotionUtil.this.getMotionResult(motionParamBean.getCertifyId());
                            } else {
                                dismissLoadingthis();
                                // The success bean carries only the certifyId with an empty
                                // linkUrl, not the bean returned by the face-result request.
                                AuthResultBean authResultBean=new AuthResultBean();
                                authResultBean.setCertifyId(motionParamBean.getCertifyId());
                                authResultBean.setLinkUrl("");
                                onMotionSuc(authResultBean);
                            }
                        }

                        @Override
                        public void onGetMotionResultFail(String message) {
                            dismissLoadingthis();
                            // The server's failure message is replaced by a fixed text.
                            onMotionFail("人脸检测未通过");
                        }
                    }.getFaceResult(motionParamBean.getCertifyId());

                } else if ("6001".equals(resultStatus)) {// 用户手动退出了流程
                    onMotionFail(context.getString(R.string.string_yb_yhqxjc));
                } else if ("6002".equals(resultStatus)) {
                    onMotionFail(context.getString(R.string.string_yb_wlyc));
                } else if ("6003".equals(resultStatus)) {
                    onMotionFail("用户因为特定原因刷脸不通过");
                } else if ("6004".equals(resultStatus)) {
                    onMotionFail("刷脸频次过高或失败次数过多，请您稍微再试");
                } else if ("6005".equals(resultStatus)) {
                    onMotionFail("API 限流中");
                } else if ("4003".equals(resultStatus)) {
                    onMotionFail("启动摄像头失败");
                } else if ("4002".equals(resultStatus)) {
                    onMotionFail("没有赋予摄像头权限");
                } else if ("4001".equals(resultStatus)) {
                    onMotionFail("客户端接入异常");
                } else if ("4000".equals(resultStatus)) {
                    onMotionFail("系统异常");
                } else if ("9001".equals(resultStatus)) {
                    // 保存certifyId，供之后通过getmCertifyId查询结果
                    mCertifyId = motionParamBean.getCertifyId();
                }
            }
        });

    }

    public String getmCertifyId() {
        return mCertifyId;
    }

    /**
     * Public, so a caller can also query a certifyId obtained through getmCertifyId after a 9001
     * status. It shows no popup of its own but dismisses the shared one on every outcome. An empty
     * linkUrl counts as failure; otherwise the activation status is fetched before success is
     * reported.
     */
    public void getMotionResult(final String certifyId) {
        new AliMotionResultReq() {
            @Override
            public void onGetMotionResultSuc(final AuthResultBean motionResultBean) {
                if (TextUtils.isEmpty(motionResultBean.getLinkUrl())) {
                    dismissLoadingthis();
                    onMotionFail("人脸检测未通过");
                } else {
                    new GetActiveStatusReq() {
                        @Override
                        public void onGetActiveStatusSuc(AuthStatusBean authStatusBean) {
                            dismissLoadingthis();
                            // If getUserInfo throws UserException, only the stack trace is printed
                            // and neither callback runs.
                            try {
                                UserInfo userInfo = UserController.getUserInfo();
                                userInfo.setCrtfState(authStatusBean.getEcAuthStatus());
                                // Stores the updated user under this Hawk key so later reads see
                                // the new crtfState.
                                Hawk.put("HNYBUSER_INFO", userInfo);
                                motionResultBean.setCertifyId(certifyId);
                                onMotionSuc(motionResultBean);
                                // Posted as a sticky event, so subscribers that register
                                // afterwards still receive this string.
                                EventBus.getDefault().postSticky("yss_card_active_suc");
                            } catch (UserException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onGetActiveStatusFail(String message) {
                            dismissLoadingthis();
                            onMotionFail(message);
                        }
                    }.queryStatus();
                }
            }

            @Override
            public void onGetMotionResultFail(String message) {
                dismissLoadingthis();
                onMotionFail(message);
            }
        }.getMotionResult(certifyId);
    }

    /**
     * Any popup already showing is dismissed first, so at most one is tracked, and exceptions from
     * building or showing are caught and printed.
     */
    public void showLoadingthis(Activity activity) {
        try {
            if (null != loadingdialog) {
                loadingdialog.dismiss();
                loadingdialog = null;
            }
            // No shadow, and touches outside do not close it, so only dismissLoadingthis removes
            // it.
            loadingdialog = new XPopup.Builder(activity)
                    .hasShadowBg(false)//背景阴影
                    .dismissOnTouchOutside(false)//空白地方不许取消
                    .asCustom(new LoadingPop(activity))
                    .show();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Dismisses the popup and drops the reference, so it keeps no finished screen alive.
     */
    public void dismissLoadingthis() {
        // With no popup showing this does nothing.
        try {
            if (null != loadingdialog) {
                loadingdialog.dismiss();
                loadingdialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

}
