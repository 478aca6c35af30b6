/*
 * Sends explicit intents to AlarmBroadcastReceiver and its nested AddFavoritesReceiver, as the
 * system would deliver them. The test checks the notification manager's shadow, the next scheduled
 * alarm and the favourites database. SearchPanelTest.reset clears shared state before the test.
 */
package com.bratenix.sveturfree;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bratenix.dictionarylibrary.training.TrainingDbHelper;
import com.bratenix.dictionarylibrary.training.TrainingItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dictionary.FavoritesDatabase;
import app.search.SearchPanelTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The daily word notification and its "add to favourites" action, started as Android starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmBroadcastReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SearchPanelTest.reset();
    }

    @Test
    public void postsTheDailyWordAndAddsItToFavourites() {
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // No training word: nothing is posted.
        new AlarmBroadcastReceiver().onReceive(context, new Intent(context, AlarmBroadcastReceiver.class));
        assertEquals(0, shadowOf(notifications).size());

        TrainingItem item = new TrainingItem();
        item.setWord1("köpek");
        item.setWord2("dog");
        item.setLangCode1("tr");
        item.setLangCode2("en");
        // One item is stored with Turkish as word1 and English "dog" as word2, so the check below
        // shows the receiver reorders it.
        TrainingDbHelper.getInstance(context).addItem(item);
        new AlarmBroadcastReceiver().onReceive(context, new Intent(context, AlarmBroadcastReceiver.class));

        // The word leads in the from-language (English), whichever way the item stores it.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("dog", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("köpek", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens the app with the English word under the "word" extra.
        assertEquals("dog", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("word"));
        // Handling the broadcast also schedules the next alarm.
        assertNotNull(shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm());

        // actions[1] is the add-to-favourites action; its saved intent is delivered straight to
        // the receiver instead of firing the pending intent.
        Intent addFavourite = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
        new AlarmBroadcastReceiver.AddFavoritesReceiver().onReceive(context, addFavourite);
        assertTrue(FavoritesDatabase.getInstance(context).containsEntry("en", "dog"));
        // Adding the word also removes the notification.
        assertEquals(0, shadowOf(notifications).size());
    }
}
