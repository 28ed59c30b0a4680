/*
 * One menu group from the response, with its id, display name and child MenuData items. All fields
 * are read-only.
 */
package cn.melreza.app.gansu.model;

import java.util.List;

/**
 * 菜单分组（/api/menu/selectAllType 的列表元素）
 */
public class MenuListBean {
    private String typeId;
    private String menuTypeName;
    private List<MenuData> childList;

    public String getTypeId() {
        return typeId;
    }

    public String getMenuTypeName() {
        return menuTypeName;
    }

    public List<MenuData> getChildList() {
        return childList;
    }
}
