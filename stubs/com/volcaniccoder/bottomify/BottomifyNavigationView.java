/*
 * Stand-in for Bottomify's BottomifyNavigationView (com.volcaniccoder:bottomify, which no registry serves): a small
 * working bottom bar. It shows the items of the menu given by app:menu side by side, marks the active one, and tells
 * its listener when the user taps another.
 */
package com.volcaniccoder.bottomify;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * Each item of the menu, inflated into a PopupMenu's Menu, becomes one equal-width column of icon
 * over title; a tap marks that column selected at full alpha, dims the others to half, then passes
 * its index to the listener.
 */
public class BottomifyNavigationView extends LinearLayout {
    private OnNavigationItemChangeListener listener;

    public BottomifyNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Menu menu = new PopupMenu(context, this).getMenu();
        new MenuInflater(context).inflate(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "menu", 0), menu);
        for (int i = 0; i < menu.size(); i++) {
            addView(itemView(menu.getItem(i), i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private View itemView(MenuItem item, final int position) {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(VERTICAL);
        view.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(item.getIcon());
        TextView title = new TextView(getContext());
        title.setText(item.getTitle());
        view.addView(icon);
        view.addView(title);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setActiveNavigationIndex(position);
                if (listener != null) {
                    listener.onNavigationItemChanged(new NavigationItem(position));
                }
            }
        });
        return view;
    }

    public void setActiveNavigationIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
            getChildAt(i).setAlpha(i == index ? 1f : 0.5f);
        }
    }

    public void setOnNavigationItemChangedListener(OnNavigationItemChangeListener listener) {
        this.listener = listener;
    }

    public interface OnNavigationItemChangeListener {
        void onNavigationItemChanged(NavigationItem navigationItem);
    }

    public static class NavigationItem {
        private final int position;

        NavigationItem(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }
}
