/*
 * A PagerSnapHelper attached in the constructor makes each fling land on a single item. Once
 * scrolling stops, the item the helper would snap to is looked up. If its adapter position differs
 * from the stored one, currentPosition is updated first and then each listener is called, in the
 * order it was added.
 */
package com.dorbenex.ads.cheetahdating.Views;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that turns one page per swipe and tells its listeners when the page it settles
 * on changes.
 */
public class RecyclerViewPager extends RecyclerView {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final List<OnPageChangedListener> listeners = new ArrayList<>();
    /**
     * This starts at 0, so settling on the first page right after creation notifies no listener.
     */
    private int currentPosition;

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        snapHelper.attachToRecyclerView(this);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && getLayoutManager() != null) {
            View page = snapHelper.findSnapView(getLayoutManager());
            // No snap view, or a view no longer bound to the adapter, yields NO_POSITION, which
            // the check below ignores.
            int position = page == null ? NO_POSITION : getChildAdapterPosition(page);
            if (position != NO_POSITION && position != currentPosition) {
                // The old value is saved so listeners get both ends of the change, for example 2
                // and 3, while getCurrentPosition already returns 3 inside the callback.
                int oldPosition = currentPosition;
                currentPosition = position;
                for (OnPageChangedListener listener : listeners) {
                    listener.OnPageChanged(oldPosition, position);
                }
            }
        }
    }

    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }
}
