/*
 * Stores translations in one SQLite table whose autoincrement id gives insertion order, reached
 * through one shared instance. add writes a row, load reads the newest rows back as
 * DictionaryEntry objects for the history list, and clear deletes them all. add calls load(1)
 * first, so each insert costs one extra query.
 */
package grammar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.dictionary.DictionaryEntry;

/**
 * The translator's earlier translations: text, translation and the two language codes.
 */
class TranslationHistory extends SQLiteOpenHelper {
    private static TranslationHistory instance;

    private TranslationHistory(Context context) {
        super(context, "TranslationHistoryDB", null, 1);
    }

    static TranslationHistory getInstance(Context context) {
        // Keeps the application context, so the shared helper does not hold on to an activity.
        if (instance == null) instance = new TranslationHistory(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE translations (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT, translation TEXT, fromLanguage TEXT, toLanguage TEXT)");
    }

    /**
     * The database is at version 1, and no upgrade steps exist.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds a translation unless it is the same as the newest one.
     */
    void add(String text, String translation, String fromLanguage, String toLanguage) {
        ArrayList<DictionaryEntry> newest = load(1);
        // Only the text and the source language are compared with the newest row. Repeating the
        // same text from the same language is skipped even if the translation or the target
        // differs.
        if (!newest.isEmpty() && newest.get(0).getWord().equals(text) && newest.get(0).getFromLanguage().equals(fromLanguage)) return;
        ContentValues values = new ContentValues();
        values.put("text", text);
        values.put("translation", translation);
        values.put("fromLanguage", fromLanguage);
        values.put("toLanguage", toLanguage);
        getWritableDatabase().insert("translations", null, values);
    }

    /**
     * Newest first, each as an entry: text as word, translation as meaning.
     */
    ArrayList<DictionaryEntry> load(int limit) {
        ArrayList<DictionaryEntry> entries = new ArrayList<>();
        // The limit is bound as a string argument. Try-with-resources closes the cursor even if
        // reading throws.
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT text, translation, fromLanguage, toLanguage FROM translations ORDER BY id DESC LIMIT ?",
                new String[]{String.valueOf(limit)})) {
            while (cursor.moveToNext()) {
                DictionaryEntry entry = new DictionaryEntry();
                entry.setWord(cursor.getString(0));
                entry.setMeaning(cursor.getString(1));
                entry.setFromLanguage(cursor.getString(2));
                entry.setToLanguage(cursor.getString(3));
                entry.setSource(1);
                entries.add(entry);
            }
        }
        return entries;
    }

    void clear() {
        // A null where clause deletes every row. AUTOINCREMENT does not reuse ids afterwards, so
        // newer rows still sort first.
        getWritableDatabase().delete("translations", null, null);
    }
}
