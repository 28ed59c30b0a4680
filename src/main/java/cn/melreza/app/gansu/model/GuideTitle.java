/*
 * Expandable header row whose children are Guide items from AbstractExpandableItem. The item type
 * is always TYPE_TITLE, so GuideLineAdapter can tell headers apart from their Guide rows.
 */
package cn.melreza.app.gansu.model;

import cn.melreza.app.gansu.adapter.GuideLineAdapter;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 可展开的指南标题，子项为 Guide
 */
public class GuideTitle extends AbstractExpandableItem<Guide> implements MultiItemEntity {
    private String title;

    public String getTitle() {
        return title;
    }

    @Override
    public int getLevel() {
        // Level 0 puts titles at the top of the expandable hierarchy, with their Guide children
        // beneath.
        return 0;
    }

    @Override
    public int getItemType() {
        return GuideLineAdapter.TYPE_TITLE;
    }
}
