/*
 * Builds a bar with a verify button and a next button, and forwards each tap to the
 * NavigationListener given at construction. The owner then shows, hides or enables the buttons
 * through the three setters. The listener is kept only inside the two click lambdas, not in a
 * field.
 */
package com.bratenix.dictionarylibrary.test;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import controls.IconButton;
import symbols.Icon;

import utils.Dimens;
import utils.StringResources;

public class NavigationButtons extends RelativeLayout {
    public interface NavigationListener{
        void onVerify();
        void onNext();
    }

    private final IconButton verifyButton;
    private final IconButton nextButton;

    /**
     * Both click handlers ignore the clicked view and only call the listener, so a null listener
     * fails on the first tap, not at construction.
     */
    private static void onVerifyClicked(NavigationListener listener, View view){
        listener.onVerify();
    }

    private static void onNextClicked(NavigationListener listener, View view){
        listener.onNext();
    }

    public NavigationButtons(Context context, NavigationListener listener) {
        super(context);

        int space5 = Dimens.dp(context, 5.0f);
        RelativeLayout.LayoutParams iconBtnParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // With space5 at 5 dp, the margins are 15 dp at the sides and bottom and 25 dp on top.
        // This one params object is given to both buttons, so a change to it reaches both.
        iconBtnParams.setMargins(space5*3, space5*5, space5*3, space5*3);

        verifyButton = new IconButton(context);
        verifyButton.setSymbol(Icon.Check);
        verifyButton.setText(StringResources.get(context, "verify"));
        // Opaque white is the foreground used while a button is disabled; next is the only button
        // this class disables.
        verifyButton.setDisabledForeground(Color.argb(255, 255, 255, 255));
        verifyButton.setTextSize(25.0f);
        verifyButton.setClipToPadding(false);

        verifyButton.setElevation(space5);

        verifyButton.setLayoutParams(iconBtnParams);
        verifyButton.setOnClickListener(view -> NavigationButtons.onVerifyClicked(listener, view));

        addView(verifyButton);

        nextButton = new IconButton(context, true);
        nextButton.setSymbol(Icon.ArrowRight);
        nextButton.setText(StringResources.get(context, "next"));
        nextButton.setDisabledForeground(Color.argb(255, 255, 255, 255));
        nextButton.setTextSize(25.0f);
        nextButton.setClipToPadding(false);

        nextButton.setElevation(space5);

        nextButton.setLayoutParams(iconBtnParams);
        nextButton.setOnClickListener(view -> NavigationButtons.onNextClicked(listener, view));

        addView(nextButton);

    }

    /**
     * Only next can be enabled or disabled here; the visibility setters take the View constants
     * VISIBLE, INVISIBLE or GONE.
     */
    public void setNextEnabled(boolean enabled){
        nextButton.setEnabled(enabled);
    }

    public void setNextVisibility(int visibility) {
        nextButton.setVisibility(visibility);
    }

    public void setVerifyVisibility(int visibility) {
        verifyButton.setVisibility(visibility);
    }

}
