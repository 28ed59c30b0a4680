/*
 * A LinearLayoutManager that refuses vertical scrolling until setScrollEnabled(true) is called.
 * Because the flag is ANDed with the superclass answer, a horizontal list still reports no
 * vertical scrolling, and horizontal scrolling is untouched.
 */
package cn.melreza.app.gansu.decoration;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class NoScrollerLinearLayoutManager extends LinearLayoutManager {
    
    /**
     * False by default, so vertical scrolling starts blocked.
     */
    private boolean isScrollEnabled = false;
    
    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }
    
    public NoScrollerLinearLayoutManager(Context context) {
        super(context);
    }
    
    public NoScrollerLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
    
    public NoScrollerLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    
    @Override
    public boolean canScrollVertically() {
        //禁用滚动
        return isScrollEnabled && super.canScrollVertically();
    }
}
