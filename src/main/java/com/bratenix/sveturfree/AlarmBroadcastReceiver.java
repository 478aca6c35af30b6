/*
 * Shows one notification a day with a random training word, and arms the alarm for the next day.
 * scheduleDailyAlarm sets a one-shot RTC_WAKEUP alarm for the next 19:35. When it fires, onReceive
 * picks a random TrainingItem, orders word and translation by the current from-language, posts the
 * notification and schedules the next alarm. The notification's favorite action packs the word
 * data into one '|'-separated string. AddFavoritesReceiver splits that string back into a
 * DictionaryEntry, then cancels the notification by the id sent with it.
 */
package com.bratenix.sveturfree;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import languages.Language;
import config.SettingsStore;
import app.dictionary.DictionaryEntry;
import app.dictionary.FavoritesDatabase;
import utils.StringResources;
import utils.StringSplitter;

import com.bratenix.dictionarylibrary.training.TrainingDbHelper;
import com.bratenix.dictionarylibrary.training.TrainingItem;

import java.util.Calendar;
import java.util.Random;

public class AlarmBroadcastReceiver extends BroadcastReceiver
{
    //--------------------------------------------
    // private methods
    //--------------------------------------------
    private String[] extractWordInfo(Context context, TrainingItem newItem)
    {
        // Slot 0 holds the word in the from-language, slot 1 its translation, slot 2 the
        // from-language key and slot 3 the to-language key. Slots 2 and 3 always follow the
        // settings; only slots 0 and 1 swap to match the item's direction.
        String[] data = new String[4];

        SettingsStore settings = SettingsStore.getInstance(context);
        Language fromLanguage = settings.getFromLanguage();

        // An item stored in the from-language shows its own text as the word. Otherwise the item
        // goes the other way and its translation is shown first. For example, with from-language
        // code "de" and item code "en", data[0] is the translation.
        if (fromLanguage.getCode().equals(newItem.getLanguageCode()))
        {
            data[0] = newItem.getText();
            data[1] = newItem.getTranslation();
        } else
        {
            data[0] = newItem.getTranslation();
            data[1] = newItem.getText();
        }

        data[2] = Language.toKey(settings.getFromLanguage());
        data[3] = Language.toKey(settings.getToLanguage());

        return data;
    }

    //--------------------------------------------
    // public methods
    //--------------------------------------------

    /**
     * schedules an alarm daily at a fixed hour
     */
    public static void scheduleDailyAlarm(Context context)
    {
        // Request code 0 and the same explicit Intent on every call resolve to the same
        // PendingIntent. The cancel below therefore removes any earlier alarm, so only one stays
        // pending. FLAG_IMMUTABLE exists from API 23, hence the version check.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmBroadcastReceiver.class),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // The target is today at 19:35:00 local time; the milliseconds are carried over from the
        // current time.
        cal.set(Calendar.HOUR_OF_DAY, 19);
        cal.set(Calendar.MINUTE, 35);
        cal.set(Calendar.SECOND, 0);

        // A target that is now or already past moves to tomorrow. Called at 20:00, it becomes
        // 19:35 the next day; called at 10:00, it stays today.
        if (cal.getTimeInMillis() - System.currentTimeMillis() <= 0)
            cal.add(Calendar.DAY_OF_MONTH, 1);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // set is one-shot, not repeating, so the daily cycle relies on onReceive calling this
        // method again.
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // call method to set up a notification
        TrainingItem newItem = TrainingDbHelper.getInstance(context).getRandomItem();
        // With no training item there is no notification, and returning here also skips the
        // rescheduling call at the end of this method.
        if (newItem == null)
            return;

        String[] data = extractWordInfo(context, newItem);

        String appLabel = context.getResources().getString(R.string.app_name);

        Random random = new Random();
        // This random id is sent as "Not_ID" in both intents, so MainActivity and
        // AddFavoritesReceiver can cancel exactly this notification.
        int notificationId = random.nextInt();
        Intent intentAc = new Intent(context, MainActivity.class);
        intentAc.putExtra("word", data[0]);
        // NEW_TASK is needed because the activity is started from outside an activity context.
        intentAc.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intentAc.putExtra("Not_ID", notificationId);
        PendingIntent appIntent = null;

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot, so each new
        // notification replaces the extras of the previous one. cancelAll below leaves only the
        // newest notification showing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            appIntent = PendingIntent.getActivity(context, 0, intentAc, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        else appIntent = PendingIntent.getActivity(context, 0, intentAc, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent addFavoriteIntent = new Intent(context, AddFavoritesReceiver.class);

        // AddFavoritesReceiver saves the entry only when splitting this string gives exactly four
        // parts.
        addFavoriteIntent.putExtra("traitem", data[0] + '|' + data[1] + '|' + data[2] + '|' + data[3]);
        addFavoriteIntent.putExtra("Not_ID", notificationId);
        PendingIntent addFavoritePending = PendingIntent.getBroadcast(context, 0, addFavoriteIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "daily_word";
        // Channels exist only from Android O. The channel is created on every alarm, and reusing
        // the id "daily_word" does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel channel = new NotificationChannel(channelId, appLabel, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Removes every notification of the app, including the previous word, so at most one daily
        // word is shown.
        notificationManager.cancelAll();

        // The title is the from-language word and the text its translation. A tap on the body and
        // the first action both open MainActivity with the same intent.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.dictionary)
                .setLights(Color.GREEN, 300, 300)
                .setContentTitle(data[0])
                .setContentText(data[1])
                .setContentIntent(appIntent)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .addAction(R.drawable.dictionary, StringResources.getString(context, "title_activity_dictionary"), appIntent)
                .addAction(R.drawable.favorites, StringResources.getString(context, "addFav"), addFavoritePending);


        notificationManager.notify(notificationId, notificationBuilder.build());


        // Arms tomorrow's alarm; since set() is one-shot, the daily repeat depends on this call.
        AlarmBroadcastReceiver.scheduleDailyAlarm(context);
    }

    /**
     * defines the broadcast receiver for adding favorite words from notification
     */
    public static class AddFavoritesReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Without extras there is neither an entry to save nor an id to cancel.
            if (intent == null || intent.getExtras() == null)
                return;

            String traText = intent.getExtras().getString("traitem");
            if (traText != null)
            {
                String[] dataSplitted = StringSplitter.split(traText, '|');
                // Any other part count saves nothing, but the notification is still dismissed
                // below.
                if (dataSplitted.length == 4)
                {
                    DictionaryEntry dictionaryEntry = new DictionaryEntry();
                    dictionaryEntry.setWord(dataSplitted[0]);
                    dictionaryEntry.setMeaning(dataSplitted[1]);
                    dictionaryEntry.setFromLanguage(dataSplitted[2]);
                    dictionaryEntry.setToLanguage(dataSplitted[3]);

                    FavoritesDatabase diFavoritesDatabase = FavoritesDatabase.getInstance(context);
                    diFavoritesDatabase.addEntry(dictionaryEntry);
                }
            }

            // -1 is the default used when no id came with the intent.
            int notificationId = intent.getIntExtra("Not_ID", -1);

            if (notificationId != -1)
            {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notificationId);
            }
        }
    }
}
