/*
 * Two-level guide category: a named parent whose childList holds subcategories that carry only a
 * name.
 */
package cn.melreza.app.gansu.model;

import java.util.List;

/**
 * 办事指南分类，子分类在 childList
 */
public class WorkGuideBean {
    private String amTypeName;
    private List<ChildListBean> childList;

    public String getAmTypeName() {
        return amTypeName;
    }

    public List<ChildListBean> getChildList() {
        return childList;
    }

    public static class ChildListBean {
        private String amTypeName;

        public String getAmTypeName() {
            return amTypeName;
        }
    }
}
