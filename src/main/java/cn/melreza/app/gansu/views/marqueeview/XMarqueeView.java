/*
 * Vertical marquee built on ViewFlipper. setAdapter inflates and binds one view per item, and
 * automatic flipping starts only when there are at least two items. Each flip slides the old item
 * up and out while the new one rises from below, taking 500 ms every 3 seconds.
 */
package cn.melreza.app.gansu.views.marqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * 垂直滚动的跑马灯：按适配器逐条生成条目，每 3 秒向上翻到下一条
 */
public class XMarqueeView extends ViewFlipper {

    public XMarqueeView(Context context) {
        this(context, null);
    }

    public XMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3000 ms between flips, counted separately from the 500 ms slide animation.
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    public void setAdapter(XMarqueeViewAdapter<?> adapter) {
        // Stopping and clearing first lets setAdapter be called again to replace the items without
        // doubled views or a stale flip timer.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            View item = adapter.onCreateView(this);
            adapter.onBindView(this, item, i);
            addView(item);
        }
        // With zero or one item there is nothing to flip to, so flipping stays stopped and a
        // single item stays still.
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    private Animation slide(float fromY, float toY) {
        // Y offsets are fractions of the view's own height: in runs from 1 to 0 (entering from
        // below), and out runs from 0 to -1 (leaving upward).
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }
}
