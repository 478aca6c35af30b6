/*
 * Stores favorite entries in a SQLite table of id, word, source language and target language,
 * where the word column holds the word and meaning joined by a bar. One helper instance is shared
 * through getInstance, and each method opens the database, does its work and closes it again. The
 * loaders split the stored text back into word and meaning and keep only rows whose source
 * language starts with the requested code. Removal also marks the entry object as deleted, so list
 * rows hide it.
 */
package app.dictionary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;

import utils.StringSplitter;

public class FavoritesDatabase extends SQLiteOpenHelper {
    private static FavoritesDatabase _database = null;

    private static final String KEY_ID = "id";
    private static final String KEY_WORD = "word";
    private static final String KEY_FROM_LANGUAGE = "fromLanguage";
    private static final String KEY_TO_LANGUAGE = "toLanguage";

    /**
     * The order matches the table definition: index 0 is id, 1 the joined word, 2 the source
     * language and 3 the target language. The cursor reads below rely on these positions.
     */
    private static final String[] COLUMNS = { KEY_ID, KEY_WORD, KEY_FROM_LANGUAGE, KEY_TO_LANGUAGE };

    public static FavoritesDatabase getInstance(Context context) {
        if (_database == null) {
            _database = new FavoritesDatabase(context);
        }
        return _database;
    }

    private FavoritesDatabase(Context context) {
        super(context, "FavoritesDB", null, 1);
    }

    /**
     * Plain String.compareTo orders by UTF-16 code unit and is case-sensitive, so "Banana" sorts
     * before "apple" because 'B' is 66 and 'a' is 97.
     */
    private static int compareByWord(DictionaryEntry a, DictionaryEntry b) {
        return a.getWord().compareTo(b.getWord());
    }

    /**
     * Reads every row and filters in Java by prefix, so the code "en" also matches a stored
     * "en-GB". Inserting each match at index 0 reverses the cursor order; with sortByWord set, the
     * list is then sorted by word.
     */
    public ArrayList<DictionaryEntry> loadEntries(String fromLanguage, boolean sortByWord) {
        ArrayList<DictionaryEntry> entries = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT * FROM favorites";
        Cursor cursor = db.rawQuery(query, null);
        if(null != cursor) {
            if(cursor.moveToFirst()) {
                do {
                    String entryFromLanguage = cursor.getString(2);
                    if(entryFromLanguage.startsWith(fromLanguage)) {
                        DictionaryEntry dictionaryEntry = new DictionaryEntry();
                        dictionaryEntry.setRowId(cursor.getInt(0));
                        // Element 0 becomes the word and element 1, when present, the meaning;
                        // otherwise the meaning stays null.
                        String[] splittedWordRow = StringSplitter.split(cursor.getString(1), '|');
                        dictionaryEntry.setWord(splittedWordRow[0]);
                        if (splittedWordRow.length > 1) {
                            dictionaryEntry.setMeaning(splittedWordRow[1]);
                        }
                        dictionaryEntry.setFromLanguage(cursor.getString(2));
                        dictionaryEntry.setToLanguage(cursor.getString(3));
                        // -1 marks the entry as a favorite; WordListPanel.removeFavorite deletes
                        // only entries with this source.
                        dictionaryEntry.setSource(-1);

                        entries.add(0, dictionaryEntry);
                    }
                } while(cursor.moveToNext());
            }

            cursor.close();
        }

        db.close();

        if (sortByWord) {
            Collections.sort(entries, (a, b) -> compareByWord(a, b));
        }

        return entries;
    }

    /**
     * SQL picks one row at random, and an empty table returns null. The source is left at 0.
     */
    public DictionaryEntry randomEntry() {
        SQLiteDatabase db = getWritableDatabase();

        DictionaryEntry entry = null;

        String query = "SELECT * FROM favorites ORDER BY RANDOM() LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                entry = new DictionaryEntry();

                entry.setRowId(cursor.getInt(0));
                String[] splittedWordRow = StringSplitter.split(cursor.getString(1), '|');
                entry.setWord(splittedWordRow[0]);
                if (splittedWordRow.length > 1) {
                    entry.setMeaning(splittedWordRow[1]);
                }

                entry.setFromLanguage(cursor.getString(2));
                entry.setToLanguage(cursor.getString(3));
            }
            cursor.close();
        }

        db.close();

        return entry;
    }

    /**
     * Rewrites the row whose id equals the entry's row id, joining word and meaning with a bar
     * again.
     */
    public void updateEntry(DictionaryEntry entry) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("word", entry.getWord()+"|"+entry.getMeaning());
        values.put("fromLanguage", entry.getFromLanguage());
        values.put("toLanguage", entry.getToLanguage());

        db.update("favorites", values, "id = ?", new String[] { String.valueOf(entry.getRowId()) });
        db.close();
    }

    /**
     * The id returned by insert is not stored back into the entry, so its row id keeps its old
     * value.
     */
    public void addEntry(DictionaryEntry entry) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("word", entry.getWord()+"|"+entry.getMeaning());
        values.put("fromLanguage", entry.getFromLanguage());
        values.put("toLanguage", entry.getToLanguage());

        db.insert("favorites", null, values);
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String CREATE_ENTRIES_TABLE = "CREATE TABLE favorites ( " +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                KEY_WORD + " TEXT, " +
                KEY_FROM_LANGUAGE + " TEXT, " +
                KEY_TO_LANGUAGE + " TEXT )";

        sqLiteDatabase.execSQL(CREATE_ENTRIES_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    /**
     * Deletes every favorite in all language directions, not only the one shown.
     */
    public void clearAll() {
        SQLiteDatabase db = getWritableDatabase();

        db.delete("favorites", null, null);

        db.close();
    }

    /**
     * Deletes by row id, then flags the entry so adapter rows bound to it hide on their next bind.
     */
    public void removeEntry(DictionaryEntry entry) {
        SQLiteDatabase db = getWritableDatabase();

        db.delete("favorites", KEY_ID + " = ?",
                new String[] { String.valueOf(entry.getRowId()) });

        db.close();

        entry.deleted = true;
    }

    /**
     * LIKE "word|%" matches rows whose stored text is the word followed by a bar, so "cat" finds
     * "cat|..." but not "catch|...". SQLite LIKE ignores ASCII case, so "Cat" matches as well.
     * Each match is then checked for a source language that starts with the given code.
     */
    public boolean containsEntry(String fromLanguage, String word) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor =
                db.query("favorites",
                        COLUMNS,
                        KEY_WORD + " LIKE ?",
                        new String[] { word + "|%" },
                        null,
                        null,
                        null,
                        null);

        if (cursor == null) {
            db.close();

            return false;
        }

        if (cursor.moveToFirst()) {
            do {
                String entryFromLanguage = cursor.getString(2);
                if(entryFromLanguage.startsWith(fromLanguage)) {
                    cursor.close();
                    db.close();
                    return true;
                }
            } while(cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return false;
    }
}
