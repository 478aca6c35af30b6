/*
 * Starts OverlayShowingService as the system would, then drives its bubble. Text copied to the
 * clipboard is looked up and shown in the bubble; a drag stores the bubble's new position in
 * settings; a tap opens MainActivity with the last copied word. Setup resets shared data, grants
 * the overlay permission and clears the AppsActivity visible flag before the test.
 */
package com.bratenix.sveturfree;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bratenix.dictionarylibrary.training.Pages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.search.SearchPanelTest;
import utils.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bubble over other apps, started as Android starts the service.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayShowingServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SearchPanelTest.reset();
        ShadowSettings.setCanDrawOverlays(true);
        AppsActivity.visible = false;
    }

    private void copy(String text) {
        // The clip label is empty. Idling lets the service react to the clipboard change before
        // the bubble is checked.
        context.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", text));
        Pages.idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // The event's down and event times are both the current uptime, with meta state 0.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void looksUpCopiedTextMovesAndOpensTheApp() {
        Robolectric.buildService(OverlayShowingService.class).create();
        // The bubble is the first view the service added to the window manager.
        LinearLayout bubble = (LinearLayout) ((ShadowWindowManagerImpl) Shadow.extract(
                context.getSystemService(WindowManager.class))).getViews().get(0);

        // Looked up both ways: native to English first, then English to native.
        copy(" kitap ");
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertTrue(Pages.shows(bubble, "book"));
        copy("dog");
        assertTrue(Pages.shows(bubble, "köpek"));
        // A word the data lacks shows the icon alone.
        copy("xyzzy");
        // A single child left means the bubble shows only its icon.
        assertEquals(1, bubble.getChildCount());

        // A drag from (10, 10) to (110, 60) moves the bubble by 100 and 50; the stored values
        // equal that offset because the position starts at 0 after the reset.
        touch(bubble, MotionEvent.ACTION_DOWN, 10, 10);
        touch(bubble, MotionEvent.ACTION_MOVE, 110, 60);
        touch(bubble, MotionEvent.ACTION_UP, 110, 60);
        assertEquals(100, AppSettings.getInt("overlayposx", 0));
        assertEquals(50, AppSettings.getInt("overlayposy", 0));

        bubble.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The tap passes on the last copied text, even though the lookup found nothing for it.
        assertEquals("xyzzy", started.getStringExtra("word"));
    }
}
