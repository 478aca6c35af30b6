/*
 * Sets everything up once in the constructor; the layout params only take effect when the parent
 * is a RelativeLayout, and they leave horizontal placement to that parent.
 */
package com.bratenix.dictionarylibrary.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A page's title in the header bar: white 18 sp text, centred vertically.
 */
public class HeaderTitle extends TextView {

    public HeaderTitle(Context context, String text) {
        super(context);
        setText(text);
        setTextColor(Color.WHITE);
        setTextSize(18f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // CENTER_VERTICAL is a RelativeLayout rule, which is why RelativeLayout params are built
        // here.
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        setLayoutParams(params);
    }
}
