/*
 * Stores per-word training records in a single SQLite table and keeps app-wide answer totals per
 * question mode in AppSettings. Answers enter through submitAnswer or its alias saveAnswer, which
 * calls recordAnswer. recordAnswer loads or creates the word's row, bumps that mode's counts,
 * decides whether the word has just been learned, inserts or updates the row, and then bumps the
 * in-memory totals. Totals are read lazily from settings on first access and are written back only
 * by saveTotals, so it must be called after answers for the totals to persist. Each database
 * method opens and closes the connection around its own statement.
 */
package com.bratenix.dictionarylibrary.training;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

import com.bratenix.dictionarylibrary.test.Question;
import com.bratenix.eflatoolkit.panels.BaseScreen;

import java.util.ArrayList;

import symbols.Icon;

import ui.Toaster;

import utils.AppSettings;
import utils.StringResources;

public class TrainingRecordDatabase extends SQLiteOpenHelper {
    private static TrainingRecordDatabase instance = null;
    /**
     * Projection for findRecord, which reads positions 0 to 7 by index, so reordering the first
     * eight names would break parsing; the last two are fetched but not read.
     */
    private static final String[] columns = {
            "id", "wordItemID", "readingCounts", "writingCounts", "listeningCounts", "speakingCounts",
            "isLearned", "lastAskingTime", "extStrColumn", "extIntColumn" };
    /**
     * Lazily loaded caches of the per-mode totals, null until their getter is first called;
     * saveTotals skips any that are still null.
     */
    private TrainingRecord.ReviewCounts readingTotals;
    private TrainingRecord.ReviewCounts writingTotals;
    private TrainingRecord.ReviewCounts listeningTotals;
    private TrainingRecord.ReviewCounts speakingTotals;
    /**
     * Set by updateTotals and cleared by saveTotals, so totals are written to settings only after
     * a change.
     */
    private boolean pendingSave = false;
    /**
     * Static flag that updateTotals raises on each recorded answer, readable from other classes.
     */
    public static boolean recordsChanged;

    private TrainingRecordDatabase(Context context) {
        super(context, "TrainingRecordDB", null, 1);
    }

    /**
     * The Context passed on the first call builds the shared helper; contexts passed on later
     * calls are ignored.
     */
    public static TrainingRecordDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new TrainingRecordDatabase(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order fixes the positions that loadAllRecords reads by index from SELECT *,
        // so the first eight columns must stay in this order.
        String createTable = "CREATE TABLE recordItems ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "wordItemID INTEGER, " +
                "readingCounts TEXT, " +
                "writingCounts TEXT, " +
                "listeningCounts TEXT, " +
                "speakingCounts TEXT, " +
                "isLearned INTEGER, " +
                "lastAskingTime INTEGER, " +
                "extIntColumn INTEGER, " +
                "extStrColumn TEXT)";

        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Sums the four modes' totals, loading any uncached set from settings on the way; reading 10,
     * writing 4, listening 6 and speaking 0 give 20.
     */
    public int getTotalAnswerCount(){
        int itot =
                getReadingTotals().getTotal() +
                        getWritingTotals().getTotal() +
                        getListeningTotals().getTotal() +
                        getSpeakingTotals().getTotal();
        return itot;
    }

    /**
     * Same per-mode sum as getTotalAnswerCount, taken over the correct counts.
     */
    public int getTotalCorrectCount(){
        int itot =
                getReadingTotals().getCorrect() +
                        getWritingTotals().getCorrect() +
                        getListeningTotals().getCorrect() +
                        getSpeakingTotals().getCorrect();
        return itot;
    }

    /**
     * Same per-mode sum again, over the wrong counts.
     */
    public int getTotalWrongCount(){
        int itot =
                getReadingTotals().getWrong() +
                        getWritingTotals().getWrong() +
                        getListeningTotals().getWrong() +
                        getSpeakingTotals().getWrong();
        return itot;
    }

    /**
     * Writes a new row from a record, storing each mode's counts as a total|correct|wrong|streak
     * string and the learned flag as a boolean that the loaders treat as true only when it reads
     * back as 1.
     */
    public void insertRecord(TrainingRecord record){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues content = new ContentValues();
        content.put("wordItemID", record.getWordItemId());
        content.put("readingCounts", record.getReadingCounts().toString());
        content.put("writingCounts", record.getWritingCounts().toString());
        content.put("listeningCounts", record.getListeningCounts().toString());
        content.put("speakingCounts", record.getSpeakingCounts().toString());
        content.put("isLearned", record.isLearned());
        content.put("lastAskingTime", record.getLastAskingTime());

        db.insert("recordItems", null, content);
        db.close();
    }

    /**
     * Writes the same columns as insertRecord, matched on the record's id; an id of -1 matches no
     * AUTOINCREMENT row, which is why recordAnswer inserts such records instead.
     */
    public void updateRecord(TrainingRecord record){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues content = new ContentValues();
        content.put("wordItemID", record.getWordItemId());
        content.put("readingCounts", record.getReadingCounts().toString());
        content.put("writingCounts", record.getWritingCounts().toString());
        content.put("listeningCounts", record.getListeningCounts().toString());
        content.put("speakingCounts", record.getSpeakingCounts().toString());
        content.put("isLearned", record.isLearned());
        content.put("lastAskingTime", record.getLastAskingTime());

        db.update("recordItems", content, " id = ?", new String[]{String.valueOf(record.getRecordId())});
        db.close();
    }

    public void deleteRecord(TrainingRecord record){
        SQLiteDatabase db = getWritableDatabase();
        db.delete("recordItems", "id = ?", new String[]{String.valueOf(record.getRecordId())});
        db.close();
    }

    /**
     * Builds every stored record by column index, relying on the column order set in onCreate; an
     * empty table yields an empty list.
     */
    public ArrayList<TrainingRecord> loadAllRecords() {
        ArrayList<TrainingRecord> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM recordItems", null);
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                do {
                    TrainingRecord record = new TrainingRecord();
                    record.setRecordId(cursor.getInt(0));
                    record.setWordItemId(cursor.getInt(1));
                    record.setReadingCounts(new TrainingRecord.ReviewCounts(cursor.getString(2)));
                    record.setWritingCounts(new TrainingRecord.ReviewCounts(cursor.getString(3)));
                    record.setListeningCounts(new TrainingRecord.ReviewCounts(cursor.getString(4)));
                    record.setSpeakingCounts(new TrainingRecord.ReviewCounts(cursor.getString(5)));
                    record.setLearned( cursor.getInt(6) == 1);
                    record.setLastAskingTime(cursor.getInt(7));

                    list.add(record);
                } while(cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        return list;
    }

    /**
     * Parses the stored totals once, and a missing setting falls back to "0|0|0|0", which gives
     * all zeros. Later calls return the same cached object, which updateTotals changes in place.
     */
    public TrainingRecord.ReviewCounts getListeningTotals() {
        if(listeningTotals == null) {
            listeningTotals = new TrainingRecord.ReviewCounts(
                    AppSettings.getString("totalListeningQuestionCount", "0|0|0|0"));
        }

        return listeningTotals;
    }

    public TrainingRecord.ReviewCounts getReadingTotals() {
        if(readingTotals == null) {
            readingTotals = new TrainingRecord.ReviewCounts(
                    AppSettings.getString("totalReadingQuestionCount", "0|0|0|0"));
        }

        return readingTotals;
    }

    public TrainingRecord.ReviewCounts getSpeakingTotals() {
        if(speakingTotals == null) {
            speakingTotals = new TrainingRecord.ReviewCounts(
                    AppSettings.getString("totalSpeakingQuestionCount", "0|0|0|0"));
        }

        return speakingTotals;
    }

    public TrainingRecord.ReviewCounts getWritingTotals() {
        if(writingTotals == null) {
            writingTotals = new TrainingRecord.ReviewCounts(
                    AppSettings.getString("totalWritingQuestionCount", "0|0|0|0"));
        }

        return writingTotals;
    }

    /**
     * Mode codes are 1 for writing, 2 for listening, 3 for speaking, and 0 or any other value for
     * reading, the same mapping recordAnswer uses. A correct answer adds to correct and streak,
     * and a wrong one adds to wrong and resets streak, so totals of 5|4|1|2 become 6|5|1|3 or
     * 6|4|2|0.
     */
    private void updateTotals(boolean correct, int type) {
        TrainingRecord.ReviewCounts counts;
        switch(type) {
            case 1:
                counts = getWritingTotals();
                break;
            case 2:
                counts = getListeningTotals();
                break;
            case 3:
                counts = getSpeakingTotals();
                break;
            case 0:
            default:
                counts = getReadingTotals();
        }

        counts.setTotal(counts.getTotal() + 1);
        if(correct) {
            counts.setCorrect(counts.getCorrect() + 1);
            counts.setStreak(counts.getStreak() + 1);
        }
        else {
            counts.setWrong(counts.getWrong() + 1);
            counts.setStreak(0);
        }
        recordsChanged = true;
        pendingSave = true;
    }

    /**
     * Returns the first row found for the word, or null when there is none, in which case
     * recordAnswer creates a new record.
     */
    public TrainingRecord findRecord(int wordItemId) {
        SQLiteDatabase db = getReadableDatabase();
        TrainingRecord record = null;

        Cursor cursor = db.query("recordItems", columns, " wordItemID = ?", new String[] {
                        String.valueOf(wordItemId) }, null, null, null, null);
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                record = new TrainingRecord();
                record.setRecordId(cursor.getInt(0));
                record.setWordItemId(cursor.getInt(1));
                record.setReadingCounts(new TrainingRecord.ReviewCounts(cursor.getString(2)));
                record.setWritingCounts(new TrainingRecord.ReviewCounts(cursor.getString(3)));
                record.setListeningCounts(new TrainingRecord.ReviewCounts(cursor.getString(4)));
                record.setSpeakingCounts(new TrainingRecord.ReviewCounts(cursor.getString(5)));
                record.setLearned( cursor.getInt(6) == 1);
                record.setLastAskingTime(cursor.getInt(7));
            }

            cursor.close();
        }
        db.close();
        return record;
    }

    /**
     * Returns true only when this answer turns the word into learned; a wordItemId of -1 stores
     * nothing and returns false.
     */
    private boolean recordAnswer(int wordItemId, boolean correct, int questionType) {
        boolean justLearned = false;

        if(wordItemId == -1) {
            return false;
        }

        TrainingRecord record = findRecord(wordItemId);
        if(record == null) {
            record = new TrainingRecord(wordItemId);
        }

        // Whole minutes since the epoch, cast to int.
        int lastAskingTime = (int) (System.currentTimeMillis() / 60000); // minutes
        record.setLastAskingTime(lastAskingTime);

        TrainingRecord.ReviewCounts stats = null;
        switch(questionType) {
            case 1: stats = record.getWritingCounts(); break;
            case 2: stats = record.getListeningCounts(); break;
            case 3: stats = record.getSpeakingCounts(); break;
            default: stats = record.getReadingCounts(); break;
        }

        stats.setTotal(stats.getTotal() + 1);

        if(correct) {
            stats.setCorrect(stats.getCorrect() + 1);
            stats.setStreak(stats.getStreak() + 1);
        }
        else {
            stats.setWrong(stats.getWrong() + 1);
            stats.setStreak(0);
        }

        // a word counts as learned once reading, writing and listening each have more than 2 net correct answers
        if(correct && !record.isLearned()) {
            int readingNet = record.getReadingCounts().getCorrect() - record.getReadingCounts().getWrong();
            int writingNet = record.getWritingCounts().getCorrect() - record.getWritingCounts().getWrong();
            int listeningNet = record.getListeningCounts().getCorrect() - record.getListeningCounts().getWrong();
            // With reading at 4 correct and 1 wrong, writing at 3 and 0, and listening at 5 and 2,
            // each net is 3, so the word becomes learned; speaking counts play no part.
            if(readingNet > 2 && writingNet > 2 && listeningNet > 2) {
                justLearned = true;
                record.setLearned(true);
            }
        }

        // -1 means findRecord found no row, so the record is inserted; otherwise the existing row
        // is updated.
        if(record.getRecordId() == -1) {
            insertRecord(record);
        }
        else {
            updateRecord(record);
        }

        // Global totals are bumped after the row is saved and stay in memory until saveTotals
        // runs.
        updateTotals(correct, questionType);
        return justLearned;
    }

    /**
     * The question's mode is passed as the mode code used by recordAnswer and updateTotals. On a
     * correct answer this adds 10 points only when the word was just learned, and it returns early
     * with no points when the item is missing or already memorized.
     */
    public void submitAnswer(Context context, Question question, boolean correct, View view) {
        if(question.getWordId() == -1) return;

        boolean justLearned = recordAnswer(question.getWordId(),
                correct, question.getMode());

        if(correct) {
            TrainingItem wordItem = TrainingDbHelper.getInstance(context).getItemById(question.getWordId());
            if(wordItem == null || wordItem.isMemorized()) {
                return;
            }

            if(justLearned) {
                wordItem.setMemorized(true);
                TrainingDbHelper.getInstance(context).updateItem(wordItem);

                String word;
                // Shows the item's first word when its first language code matches the current
                // screen's language, and the second word otherwise.
                if(BaseScreen.getCurrent().getLanguage().getCode().equals(wordItem.getLangCode1())) {
                    word = wordItem.getWord1();
                } else {
                    word = wordItem.getWord2();
                }

                String cheerUpText = StringResources.get(context, "learnedNewWordMes") + "\t- " + word;
                Toaster.show(view, cheerUpText, Icon.Like);
            }
            question.addPoints(justLearned ? 10 : 0);
        }
    }

    /**
     * Alias that forwards unchanged to submitAnswer.
     */
    public void saveAnswer(Context context, Question question, boolean correct, View view) {
        submitAnswer(context, question, correct, view);
    }

    /**
     * Writes only the caches that were loaded, each in the total|correct|wrong|streak form the
     * getters parse, and does nothing when no answer was recorded since the last save.
     */
    public void saveTotals() {
        if(pendingSave == false) {
            return;
        }
        pendingSave = false;

        if(readingTotals != null) {
            AppSettings.putString("totalReadingQuestionCount", readingTotals.toString());
        }
        if(writingTotals != null) {
            AppSettings.putString("totalWritingQuestionCount", writingTotals.toString());
        }
        if(listeningTotals != null) {
            AppSettings.putString("totalListeningQuestionCount", listeningTotals.toString());
        }
        if(speakingTotals != null) {
            AppSettings.putString("totalSpeakingQuestionCount", speakingTotals.toString());
        }
    }
}
