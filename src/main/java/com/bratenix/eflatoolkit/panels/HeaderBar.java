/*
 * Top bar in the theme colour with a back button on the left, a centre panel for titles and a
 * square right panel, all vertically centred. A back click runs the optional listener set by the
 * owning screen and then always calls the activity's onBackPressed. Views are built with the
 * application context, and the activity is kept only to dispatch back presses.
 */
package com.bratenix.eflatoolkit.panels;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import symbols.FontLoader;
import symbols.Icon;

import utils.AppSettings;
import utils.Dimens;

public class HeaderBar extends RelativeLayout
{
    private final Activity activity;

    private final RelativeLayout headerPanel;
    private final RelativeLayout rightPanel;
    private OnClickListener backClickListener;

    public HeaderBar(Activity activity)
    {
        super(activity.getApplicationContext());
        this.activity = activity;

        Context context = activity.getApplicationContext();

        final int headerPadding = Dimens.toPixels(context, 5f);

        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.setBackgroundColor(AppSettings.getThemeColor());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The back button is a 45 dp square. Its side length is reused for the right panel's size
        // and the centre panel's side margins.
        layoutParams.height = layoutParams.width = Dimens.toPixels(context, 45f);

        FontLoader backButton = new FontLoader(context);
        backButton.setSymbol(Icon.ArrowLeft);
        backButton.setForeground(Color.argb(255, 255, 255, 255));
        backButton.setBackground(Color.argb(0, 0, 0, 0));
        backButton.setPressedForeground(Color.argb(255, 255, 255, 255));
        // The pressed state is a translucent white over a transparent background.
        backButton.setPressedBackground(Color.argb(51, 251, 251, 251));
        backButton.setLayoutParams(layoutParams);
        this.addView(backButton);
        backButton.setOnClickListener(view -> HeaderBar.this.onBackClick(view));

        final int buttonSize = layoutParams.width;

        // The centre panel spans the full width, minus the margins below.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Left and right margins equal the button size, so with 45 dp buttons the centre content
        // keeps 45 dp clear on each side and never runs under the back button or right panel.
        layoutParams.setMargins(buttonSize, headerPadding, buttonSize, headerPadding);
        this.headerPanel = new RelativeLayout(context);
        this.headerPanel.setLayoutParams(layoutParams);
        this.addView(headerPanel);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.height = layoutParams.width = buttonSize;
        this.rightPanel = new RelativeLayout(context);
        this.rightPanel.setLayoutParams(layoutParams);
        this.addView(rightPanel);
    }

    private void onBackClick(View view)
    {
        if(this.backClickListener != null)
        {
            // The listener runs first, so the owning screen can hide the keyboard before the back
            // press is handled.
            this.backClickListener.onClick(view);
        }

        activity.onBackPressed();
    }

    public RelativeLayout getHeaderPanel()
    {
        return headerPanel;
    }

    public RelativeLayout getRightPanel()
    {
        return rightPanel;
    }

    /**
     * Package-private, so only classes in this package, such as BaseScreen, set it; a new listener
     * replaces the old one.
     */
    void setOnBackButtonClickListener(OnClickListener listener)
    {
        this.backClickListener = listener;
    }
}
