/*
 * Gives every item the same offset on left, right and bottom. Only the first item also gets a top
 * offset, so each vertical gap between items is one space wide.
 */
package cn.melreza.app.gansu.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LinearSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public LinearSpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;

        outRect.bottom = space;

        if (parent.getChildPosition(view) == 0)
            outRect.top = space;


    }
}
