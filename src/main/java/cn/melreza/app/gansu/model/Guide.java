/*
 * Leaf row of the expandable guide list. Its item type is always GuideLineAdapter.TYPE_GUIDE, so
 * that adapter treats every Guide as a child row.
 */
package cn.melreza.app.gansu.model;

import cn.melreza.app.gansu.adapter.GuideLineAdapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 指南条目（GuideTitle 的子项）
 */
public class Guide implements MultiItemEntity {
    private String content;

    public String getContent() {
        return content;
    }

    @Override
    public int getItemType() {
        return GuideLineAdapter.TYPE_GUIDE;
    }
}
