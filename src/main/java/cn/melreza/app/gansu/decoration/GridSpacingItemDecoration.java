/*
 * Gives grid items evenly spaced offsets. The column is the adapter position modulo spanCount, and
 * each side's share of the gap is split across columns so neighbours end up exactly spacing apart.
 */
package cn.melreza.app.gansu.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.gansu.util.ScaleUtils;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(Context context,int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        // Converted once through ScaleUtils.dip2px, so every offset below uses the converted
        // value.
        this.spacing = ScaleUtils.dip2px(context,spacing);
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column
        if (includeEdge) {
            // With spanCount 3 and spacing 30, the columns get left/right offsets of 30/10, 20/20
            // and 10/30, so each inner gap sums to 30 and the outer edges get 30.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // With the same numbers, the columns get 0/20, 10/10 and 20/0, so only inner gaps of
            // 30 remain; integer division rounds the shares down.
            outRect.left = spacing * column / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }


    }
}
