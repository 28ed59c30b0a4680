/*
 * A GridLayoutManager whose vertical scrolling stays off until setScrollEnabled(true) is called.
 * The flag is ANDed with the superclass answer, so enabling it cannot make a horizontal grid
 * scroll vertically, and horizontal scrolling is left as the superclass decides.
 */
package cn.melreza.app.gansu.decoration;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class NoScrollerGridLayoutManager extends GridLayoutManager {

    /**
     * Starts false, so a new instance never scrolls vertically.
     */
    private boolean isScrollEnabled = false;

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    public NoScrollerGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NoScrollerGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public NoScrollerGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public boolean canScrollVertically() {
        //禁用滚动
        return isScrollEnabled && super.canScrollVertically();
    }
}
