/*
 * Gathers service menu entries from the server for the identities the current user holds, then
 * hands the merged list to onGetDataOver. Two routes share mMenuList. getAllServiceData and its
 * three request methods chain the fixed identities 4, 1 and 0, with each callback choosing the
 * next request. getData instead walks the user's identity list in reverse, using pos and mType. In
 * both routes a failed request is skipped rather than stopping the walk.
 */
package cn.melreza.app.gansu.util;

import cn.melreza.app.gansu.apireq.GetMenuDataReq;
import cn.melreza.app.gansu.model.MenuListBean;
import cn.melreza.app.gansu.pop.ChooseCharacterPop;

import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class GetServiceDataUtil {
    /**
     * Accumulates results across the asynchronous steps; only getAllServiceData clears it.
     */
    List<MenuListBean> mMenuList = new ArrayList<>();
    /**
     * Index of the next identity getData will request; it only increases.
     */
    int pos = 0;
    /**
     * Identity of the request getData is about to send.
     */
    String mType = "4";

    /**
     * The order is 4, 1, 0, skipping identities the user lacks. With none of them, onGetDataOver
     * gets null; otherwise the last step passes mMenuList.
     */
    public void getAllServiceData() {
        // 清除数据
        mMenuList.clear();
        // 依次按身份 4、1、0 请求菜单
        if (isNeedReq("4")) {
            getJHFWData();
        } else {
            if (isNeedReq("1")) {
                getYLJGData();
            } else {
                if (isNeedReq("0")) {
                    getCBFWData();
                } else {
                    onGetDataOver(null);
                }
            }
        }
    }

    public void getJHFWData() {
        new GetMenuDataReq() {
            @Override
            public void onGetMenuDataSuc(List<MenuListBean> list) {
                // Empty or null results add nothing, but the chain still moves on.
                if (list != null && list.size() > 0) {
                    mMenuList.addAll(list);
                }
                // Falls through to identity 0 when the user lacks 1, so each step skips identities
                // the user does not hold.
                if (isNeedReq("1")) {
                    getYLJGData();
                } else if (isNeedReq("0")) {
                    getCBFWData();
                } else {
                    onGetDataOver(mMenuList);
                }
            }

            @Override
            public void onGetMenuDataFail(String msg) {
                // A failed request is treated like an empty one: the chain continues and keeps
                // what earlier steps collected.
                if (isNeedReq("1")) {
                    getYLJGData();
                } else if (isNeedReq("0")) {
                    getCBFWData();
                } else {
                    onGetDataOver(mMenuList);
                }
            }
        }.getMenuData("4", "服务");
    }

    public void getYLJGData() {
        new GetMenuDataReq() {
            @Override
            public void onGetMenuDataSuc(List<MenuListBean> list) {
                if (list != null && list.size() > 0) {
                    mMenuList.addAll(list);
                }
                if (isNeedReq("0")) {
                    getCBFWData();
                } else {
                    onGetDataOver(mMenuList);
                }
            }

            @Override
            public void onGetMenuDataFail(String msg) {
                if (isNeedReq("0")) {
                    getCBFWData();
                } else {
                    onGetDataOver(mMenuList);
                }
            }
        }.getMenuData("1", "服务");
    }

    public void getCBFWData() {
        new GetMenuDataReq() {
            @Override
            public void onGetMenuDataSuc(List<MenuListBean> list) {
                if (list != null && list.size() > 0) {
                    mMenuList.addAll(list);
                }
                // Identity 0 is the last step, so both outcomes end the chain here.
                onGetDataOver(mMenuList);

            }

            @Override
            public void onGetMenuDataFail(String msg) {
                onGetDataOver(mMenuList);
            }
        }.getMenuData("0", "服务");
    }

    private boolean isNeedReq(String identity) {
        try {
            // Matches the identity code against each entry of the current user's list; a missing
            // or empty list, or a UserException, means the identity is not held.
            List<UserInfo.ListBean> userlist = UserController.getUserInfo().getList();
            if (userlist != null && userlist.size() > 0) {
                for (int i = 0; i < userlist.size(); i++) {
                    if (userlist.get(i).getIdentity().equals(identity)) {
                        return true;
                    }
                }
            }
        } catch (UserException e) {
            e.printStackTrace();
        }
        return false;
    }


    public void getData() {
        try {
            // Without user info the walk ends with what has been collected.
            List<UserInfo.ListBean> userlist = sortList();
            // Ends the walk once every identity has been requested, e.g. identities [0, 1]
            // reversed to [1, 0] move pos from 0 to 1 to 2, and the third call delivers the list.
            if (pos >= userlist.size()) {
                onGetDataOver(mMenuList);
                return;
            } else {
                mType = userlist.get(pos).getIdentity();
                pos++;
            }
        } catch (UserException e) {
            e.printStackTrace();
            onGetDataOver(mMenuList);
            return;
        }
        new GetMenuDataReq() {
            @Override
            public void onGetMenuDataSuc(List<MenuListBean> list) {
                // Unlike the fixed chain, an empty list is added as well, which changes nothing.
                if (list != null) {
                    mMenuList.addAll(list);
                }
                // Each callback re-enters getData, so the requests run one after another rather
                // than at once.
                getData();
            }

            @Override
            public void onGetMenuDataFail(String msg) {
                getData();
            }
        }.getMenuData(mType, "服务");
    }


    /**
     * A null or empty identity list becomes DEFAULT_CBRY alone, so at least one request is made.
     */
    private List<UserInfo.ListBean> sortList() throws UserException {
        List<UserInfo.ListBean> userlist = UserController.getUserInfo().getList();
        try {
            if (userlist == null || userlist.size() == 0) {
                userlist = new ArrayList<>();
                userlist.add(ChooseCharacterPop.DEFAULT_CBRY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 反转添加顺序
        Collections.reverse(userlist);
        return userlist;
    }

    public abstract void onGetDataOver(List<MenuListBean> list);
}
