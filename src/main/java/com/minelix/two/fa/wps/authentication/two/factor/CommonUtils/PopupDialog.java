/*
 * Inflates the given layout into a focusable, wrap-content popup. Item clicks from its
 * NavigationView dismiss the popup and then go to the caller's listener.
 */
package com.minelix.two.fa.wps.authentication.two.factor.CommonUtils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.android.material.navigation.NavigationView;
import com.minelix.two.fa.wps.authentication.two.factor.R;

/**
 * Popup menu drawn from a layout that holds a NavigationView (its menu gives the items). A picked
 * item closes the popup and goes to the listener.
 */
public class PopupDialog {

    private final PopupWindow mPopupWindow;

    public PopupDialog(Activity activity, int layoutRes, NavigationView.OnNavigationItemSelectedListener listener) {
        View view = activity.getLayoutInflater().inflate(layoutRes, null);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setElevation(8f);

        // The layout must contain a NavigationView with id navigation_view, or this lookup returns
        // null.
        NavigationView navigationView = view.findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(item -> {
            // Dismissed first; the listener's return value is passed back as the selection result.
            mPopupWindow.dismiss();
            return listener.onNavigationItemSelected(item);
        });
    }

    public void show(View anchor) {
        // Drops below the anchor, shifted right by half its width and up by half its height; a
        // 100x40 anchor gives offsets (50, -20).
        mPopupWindow.showAsDropDown(anchor, anchor.getWidth() / 2, -anchor.getHeight() / 2);
    }
}
