/*
 * Wraps a layout in a focusable PopupWindow that drops down below an anchor view. Each direct
 * child that has an id becomes a menu item. Clicking an item closes the popup and then passes the
 * clicked view to the OnMenuItemSelectedListener, if one is set.
 */
package com.zk120.myg.widget;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出菜单，菜单项是布局中带id的子控件
 */
public class PopupMenu implements View.OnClickListener {

    private PopupWindow popupWindow;
    private ViewGroup menuLayout;
    private OnMenuItemSelectedListener onMenuItemSelectedListener;

    public interface OnMenuItemSelectedListener {
        void onMenuItemSelected(View menuItem);
    }

    public PopupMenu(ViewGroup menuLayout) {
        this.menuLayout = menuLayout;
        // The final argument true makes the popup focusable, so it takes key input while it is
        // shown.
        popupWindow = new PopupWindow(menuLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Sets a fully transparent background; older Android versions need a background set before
        // an outside touch or the back key will dismiss a PopupWindow.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Only direct children are checked, and children without an id get no listener, so they
        // are not clickable items.
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            View item = menuLayout.getChildAt(i);
            if (item.getId() != View.NO_ID) {
                item.setOnClickListener(this);
            }
        }
    }

    public void setMenuItemHoverBackgroundColor(int color) {
        // Replaces the background of every child, including those without an id. Only the pressed
        // state has a colour, so an unpressed item shows no background.
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
            menuLayout.getChildAt(i).setBackground(background);
        }
    }

    public void setOnMenuItemSelectedListener(OnMenuItemSelectedListener listener) {
        this.onMenuItemSelectedListener = listener;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void show(View anchor, int xOff, int yOff) {
        // The offsets are measured from the anchor's bottom-left corner.
        popupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    @Override
    public void onClick(View menuItem) {
        // The popup closes even when no listener is set, and it is already closed by the time the
        // listener runs.
        dismiss();
        if (onMenuItemSelectedListener != null) {
            onMenuItemSelectedListener.onMenuItemSelected(menuItem);
        }
    }
}
