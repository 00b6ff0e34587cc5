/*
 * A RecyclerView that detaches its adapter whenever the view is removed from its window.
 */
package com.ixlerel.dev648196.app908598;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing null with true drops the adapter and removes the current views, so the adapter
        // is not kept while the view is off-window.
        swapAdapter(null, true);
    }

}
