/*
 * Calls the subclass's onScroll when a NestedScrollView is scrolled downward to or past the bottom
 * of its last child.
 */
package ir.prinolix.soren.utils;

import androidx.core.widget.NestedScrollView;

public abstract class NestedScroll implements NestedScrollView.OnScrollChangeListener {

    @Override
    public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        // scrolled down to the bottom of the last child
        if (scrollView.getChildAt(scrollView.getChildCount() - 1) != null && scrollY >= (scrollView.getChildAt(scrollView.getChildCount() - 1).getMeasuredHeight() - scrollView.getMeasuredHeight()) && scrollY > oldScrollY) {
            // For example, a 3000-pixel child in a 1000-pixel view fires on every downward change
            // once scrollY reaches 2000.
            onScroll();
        }
    }

    public abstract void onScroll();
}
