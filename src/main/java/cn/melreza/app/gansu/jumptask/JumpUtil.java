/*
 * Entry point for a menu tap: it drops taps that FastClickUtil reports as fast, then builds the
 * matching JumpTask and starts its checkJump chain.
 */
package cn.melreza.app.gansu.jumptask;

import android.app.Activity;

import cn.melreza.app.gansu.model.MenuData;
import cn.melreza.app.gansu.util.FastClickUtil;

/***
 * 类的描述：界面跳转的工具类
 *
 */

public class JumpUtil {

    /***
     * 过滤快速点击后，按菜单创建对应的跳转任务并执行
     * @param data
     */
    public void filterJump(Activity context, MenuData data) {
        // Checked before the task is created, so a rapid second tap never starts a second
        // permission-and-jump chain.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        JumpTask jump = JumpTaskFactory.createJump(data);
        jump.checkJump(context, data);
    }
}
