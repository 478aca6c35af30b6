/*
 * Keeps lookup history in its own SQLite table with the same layout as favorites: an id, the word
 * and meaning joined by a bar, and the two language codes. A shared instance comes from
 * getInstance, and each method opens and closes the database itself. loadEntries returns the
 * matching entries in reverse cursor order, tagged with source 1, and deletes the surplus beyond
 * 1000 through deleteEntries.
 */
package app.dictionary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import utils.StringSplitter;

public class HistoryDatabase extends SQLiteOpenHelper {
    private static HistoryDatabase _database = null;
    public static HistoryDatabase getInstance(Context context) {
        if (_database == null) {
            _database = new HistoryDatabase(context);
        }
        return _database;
    }

    private HistoryDatabase(Context context) {
        super(context, "DicHistoryDB", null, 1);
    }

    /**
     * Overwrites the row with the entry's row id and always joins word and meaning with a bar;
     * WordListPanel calls this after it fills in a missing meaning.
     */
    public void updateEntry(DictionaryEntry entry) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("word", entry.getWord()+"|"+entry.getMeaning());
        values.put("fromLanguage", entry.getFromLanguage());
        values.put("toLanguage", entry.getToLanguage());

        db.update("dichistory", values, "id = ?", new String[] { String.valueOf(entry.getRowId()) });
        db.close();
    }

    public void insertEntry(DictionaryEntry entry) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        // Without a meaning only the word is stored, so it loads with a null meaning to fill in later.
        values.put("word", entry.getMeaning() == null ? entry.getWord() : entry.getWord()+"|"+entry.getMeaning());
        values.put("fromLanguage", entry.getFromLanguage());
        values.put("toLanguage", entry.getToLanguage());

        db.insert("dichistory", null, values);
        db.close();
    }

    /**
     * Removes the whole history for every language direction.
     */
    public void clear() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("dichistory", null, null);
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String CREATE_ENTRIES_TABLE = "CREATE TABLE dichistory ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "word TEXT, " +
                "fromLanguage TEXT, " +
                "toLanguage TEXT )";

        sqLiteDatabase.execSQL(CREATE_ENTRIES_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * Null input is ignored; otherwise one delete by row id runs for each entry on a single open
     * connection.
     */
    public void deleteEntries(ArrayList<DictionaryEntry> discardedEntries) {
        if(discardedEntries == null) {
            return;
        }

        SQLiteDatabase db = getWritableDatabase();

        for(DictionaryEntry discardedRecord : discardedEntries) {
            db.delete("dichistory","id = ?", new String[] { String.valueOf(discardedRecord.getRowId())});
        }

        db.close();
    }

    /**
     * Filters rows in Java by source-language prefix and builds each entry the way the favorites
     * loader does, but with source 1.
     */
    ArrayList<DictionaryEntry> loadEntries(String fromLanguage) {
        ArrayList<DictionaryEntry> entries = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT * FROM dichistory";
        Cursor cursor = db.rawQuery(query, null);
        if(null != cursor) {
            if(cursor.moveToFirst()) {
                do {
                    String entryFromLanguage = cursor.getString(2);
                    if(entryFromLanguage.startsWith(fromLanguage)) {
                        DictionaryEntry dictionaryEntry = new DictionaryEntry();
                        dictionaryEntry.setRowId(cursor.getInt(0));
                        String[] splittedWordRow = StringSplitter.split(cursor.getString(1), '|');
                        dictionaryEntry.setWord(splittedWordRow[0]);
                        if (splittedWordRow.length > 1) {
                            dictionaryEntry.setMeaning(splittedWordRow[1]);
                        }
                        dictionaryEntry.setFromLanguage(cursor.getString(2));
                        dictionaryEntry.setToLanguage(cursor.getString(3));
                        dictionaryEntry.setSource(1);

                        // Adding at index 0 puts the last rows read first, so the trim below drops
                        // entries from the far end.
                        entries.add(0, dictionaryEntry);
                    }
                } while(cursor.moveToNext());
            }

            cursor.close();
        }

        // The read connection is closed before any trimming, and deleteEntries opens its own
        // writable one.
        db.close();

        // Keep only the newest 1000 entries; older ones are removed from the database
        if(entries.size() > 1000) {
            ArrayList<DictionaryEntry> discardedEntries = new ArrayList<>();
            // Only entries that match this source language count toward the limit. With 1003
            // matches, the loop moves the last three into discardedEntries, and those rows are
            // then deleted.
            while(entries.size() > 1000) {
                discardedEntries.add(entries.get(entries.size()-1));
                entries.remove(entries.size()-1);
            }
            deleteEntries(discardedEntries);
        }

        return entries;
    }
}
