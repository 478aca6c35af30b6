/*
 * Holds one finished test run: its type, question count, correct and wrong counts, score, elapsed
 * milliseconds and timestamp. A no-argument constructor and setters allow it to be filled field by
 * field. buildSummary turns the run into the multi-line text of the result dialog, and
 * showResultDialog shows that dialog and maps its two buttons to a choice number for the caller.
 * getTitles supplies the test names, built once and cached for the whole process.
 */
package com.bratenix.dictionarylibrary.test;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import symbols.Icon;

import timeutil.TimeFormatter;

import dialogs.ConfirmDialog;
import ui.LoadingOverlay;

import utils.AppSettings;
import utils.StringResources;

import com.bratenix.eflatoolkit.panels.BaseScreen;

public class TestResult {
    /**
     * Built on first use, shared by all instances and never cleared.
     */
    private static String[] titles;

    private int testType;
    private int questionCount;
    private int correctCount;
    private int wrongCount;
    private float score;
    private long elapsedTime;
    private long timestamp;

    /**
     * Lets a result be created empty and then filled through the setters.
     */
    public TestResult (){

    }

    public TestResult(int type, int qCount, int correct, int wrong, float score, long time, long timestamp) {
        this.testType = type;
        this.questionCount = qCount;
        this.correctCount = correct;
        this.wrongCount = wrong;
        this.score = score;
        this.elapsedTime = time;
        this.timestamp = timestamp;
    }

    /**
     * Built from the first context passed. Later calls return the same array whatever context they
     * receive, and the strings are not read again.
     */
    public static String[] getTitles(Context context) {
        if (titles == null) {
            titles = new String[]{
                    StringResources.get(context, "title_activity_test"),
                    StringResources.get(context, "title_activity_dual_game"),
                    StringResources.get(context, "title_activity_writing_test"),
                    StringResources.get(context, "tof"),
                    StringResources.get(context, "listTest"),
                    StringResources.get(context, "listWri"),
                    StringResources.get(context, "matcGame"),
                    StringResources.get(context, "pelviLor"),
                    StringResources.get(context, "wordFilling"),
                    StringResources.get(context, "gapFil"),
                    StringResources.get(context, "speTest"),
                    StringResources.get(context, "findWord"),
            };
        }
        return titles;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public long getTimestamp(){
        return timestamp;
    }

    public float getScore() {
        return score;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public int getTestType() {
        return testType;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public int getWrongCount() {
        return wrongCount;
    }

    public void setCorrectCount(int correctQuestionCount) {
        this.correctCount = correctQuestionCount;
    }

    public void setTimestamp(long timestamp){ this.timestamp = timestamp;}

    public void setScore(float score) {
        this.score = score;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setWrongCount(int wrongQuestionCount) {
        this.wrongCount = wrongQuestionCount;
    }

    /**
     * Produces one line per value, label first: count, right, wrong, time and points. The time
     * uses TimeFormatter's string form, and the float score prints with a decimal, e.g. 85.0.
     */
    public String buildSummary(Context context) {
        return StringResources.get(context, "quesCount") + " : \t" + questionCount + "\n" +
                StringResources.get(context, "rightAns") + " : \t" + correctCount + "\n" +
                StringResources.get(context, "wronAns") + " : \t" + wrongCount + "\n" +
                StringResources.get(context, "time") + " : \t\t" + TimeFormatter.of(elapsedTime) + "\n" +
                StringResources.get(context, "point") + " : \t\t" + score;
    }

    public static void showResultDialog(@NonNull Activity activity, String message,
                                        View container, @NonNull ChoiceListener listener) {
        Context context = activity.getApplicationContext();

        ConfirmDialog dialog = new ConfirmDialog(context);
        // Back and outside taps are switched off, leaving the two buttons to close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setNegativeIcon(Icon.Refresh);
        dialog.setNegativeText(StringResources.get(context, "refresh"));
        dialog.setPositiveIcon(Icon.ListBullet);
        dialog.setPositiveText(StringResources.get(context, "testRes"));
        dialog.setTitle(StringResources.get(context, "testRes"));
        dialog.setMessage(message);
        dialog.setOnResult((final ConfirmDialog sender, final ConfirmDialog.DialogResult result) -> {
            // The negative refresh button maps to 1, and every other result, including the
            // positive results button, maps to 0.
            int which = (result == ConfirmDialog.DialogResult.CANCEL) ? 1 : 0;
            listener.onChoice(which);
        });
        // With the delay setting off, the dialog shows at once. Otherwise a loading overlay covers
        // the container for one second before an interstitial is requested.
        if (AppSettings.isDelayDisabled()){
            dialog.show(container);
        }
        else{
            LoadingOverlay waitDialog = new LoadingOverlay(context);
            waitDialog.show(container);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() ->{
                // The overlay is dismissed either way, but the dialog is shown only when the
                // callback reports true.
                BaseScreen.showInterstitial(activity, (isShown)-> {
                    waitDialog.dismiss();
                    if (isShown) {
                        dialog.show(container);
                    }
                });
            }, 1000);
        }
    }

    /**
     * which is 1 for refresh and 0 otherwise.
     */
    public interface ChoiceListener {
        void onChoice(int which);
    }
}
