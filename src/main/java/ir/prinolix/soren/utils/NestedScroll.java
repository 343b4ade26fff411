package ir.prinolix.soren.utils;

import androidx.core.widget.NestedScrollView;

public abstract class NestedScroll implements NestedScrollView.OnScrollChangeListener {

    @Override
    public void onScrollChange(NestedScrollView homeScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        // scrolled down to the bottom of the last child
        if (homeScrollView.getChildAt(homeScrollView.getChildCount() - 1) != null && scrollY >= (homeScrollView.getChildAt(homeScrollView.getChildCount() - 1).getMeasuredHeight() - homeScrollView.getMeasuredHeight()) && scrollY > oldScrollY) {
            onScroll();
        }
    }

    public abstract void onScroll();
}
