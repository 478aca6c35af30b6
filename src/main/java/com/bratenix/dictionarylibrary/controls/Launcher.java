package com.bratenix.dictionarylibrary.controls;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.RelativeLayout;

import symbols.Icon;
import ui.Toaster;
import utils.StringResources;

/**
 * Starts an intent for the user and says so inside the screen when no app can take it.
 */
public class Launcher {
    public static void launch(RelativeLayout body, Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toaster.show(body, StringResources.get(activity, "noApp"), Icon.Exclamation);
        }
    }
}
