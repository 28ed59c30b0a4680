/*
 * Picks the JumpTask subclass for a menu. The item named 智能监管 gets JumpZNJGTask, and every other
 * item gets JumpWebTask.
 */
package cn.melreza.app.gansu.jumptask;

import cn.melreza.app.gansu.jumptask.jumps.JumpWebTask;
import cn.melreza.app.gansu.jumptask.jumps.JumpZNJGTask;
import cn.melreza.app.gansu.model.MenuData;

/**
 * 类的描述：跳转任务工厂用来创建跳转类
 *
 */

public class JumpTaskFactory {
    public static JumpTask createJump(MenuData data) {
        // An exact string match, so a null name or any variation in the name falls through to the
        // web task.
        if ("智能监管".equals(data.getItemName())) {
            return new JumpZNJGTask();
        }
        return new JumpWebTask();
    }
}
