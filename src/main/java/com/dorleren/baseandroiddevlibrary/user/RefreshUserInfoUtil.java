/*
 * Refreshes user data in two chained steps. GetUserInfoReq fetches the UserInfo, and only after
 * that succeeds does GetActiveStatusReq query the auth status. onRefershUserInfoSuc receives the
 * UserInfo from the first step once the second also succeeds; the AuthStatusBean itself is not
 * passed on. A failure in either step goes to onRefershUserInfoFail.
 */
package com.dorleren.baseandroiddevlibrary.user;

public abstract  class RefreshUserInfoUtil {
    public void refreshUserInfo(){
        getUserInfo();
    }

    private void getUserInfo() {
        GetUserInfoReq getUserInfoReq=new GetUserInfoReq() {
            @Override
            public void onGetUserInfoSuc(UserInfo userInfos) {
                if(userInfos!=null){

                    getActiveStatus(userInfos);



                }
            }

            @Override
            public void onGetUserInfoFail(String message) {
                onRefershUserInfoFail(message);
            }
        };
        getUserInfoReq.getUserInfo();
    }

    public abstract void onRefershUserInfoSuc(UserInfo userInfo);

    public abstract void onRefershUserInfoFail(String message);

    /**
     * userInfo is final so that the anonymous callback can capture it and hand it on after the
     * status query.
     */
    private void getActiveStatus(final UserInfo userInfo) {

        GetActiveStatusReq getActiveStatusReq=new GetActiveStatusReq() {
            @Override
            public void onGetActiveStatusSuc(AuthStatusBean authStatusBean) {
                onRefershUserInfoSuc(userInfo);
            }

            @Override
            public void onGetActiveStatusFail(String message) {
                onRefershUserInfoFail(message);
            }
        };
        getActiveStatusReq.queryStatus();

    }


}
