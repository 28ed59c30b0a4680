/*
 * itemType has no setter, so it stays 0 unless deserialization sets it.
 */
package cn.melreza.app.gansu.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 系统消息，itemType 取 0 或 1
 */
public class SysMsgBean implements MultiItemEntity {
    private int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }
}
