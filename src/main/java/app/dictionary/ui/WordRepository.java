/*
 * A single SQLite helper for the phrase data, shared through getInstance. Tables are created on
 * first open, at version 1 with no upgrade steps. install reads the whole asset into memory first,
 * then replaces both tables in one transaction. Lists are numbered in the order their names appear
 * in consecutive lines. getLists feeds WordSpinner, getWords feeds WordAdapter, and updateWord
 * stores the flags WordAdapter toggles.
 */
package app.dictionary.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.onboard.FilterPanel;
import app.threading.MainThreadExecutor;

import config.SettingsStore;

import utils.AppSettings;

import w0.ErrorLogger;

/**
 * The phrase lists ("lists") and their phrase pairs ("words") in the "PhrasesDB" database. install
 * fills it once from assets/phrases/<native code>.tsv, whose lines are
 * "list name<TAB>English phrase<TAB>native phrase".
 */
public class WordRepository extends SQLiteOpenHelper {

    public interface InstallListener {
        void onProgress(int percent);

        void onComplete();
    }

    private static WordRepository instance;

    public static WordRepository getInstance(Context context) {
        // The cached instance keeps the application context rather than the caller's context.
        if (instance == null) instance = new WordRepository(context.getApplicationContext());
        return instance;
    }

    private WordRepository(Context context) {
        super(context, "PhrasesDB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE lists (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, code TEXT)");
        db.execSQL("CREATE TABLE words (id INTEGER PRIMARY KEY AUTOINCREMENT, source TEXT, target TEXT, sourceCode TEXT, targetCode TEXT, listId INTEGER, known INTEGER, bookmark INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Runs on a worker thread: the tables are emptied and refilled, onProgress is called from the
     * worker after each line, onComplete on the main thread once the flag is stored. langCode is
     * the source language, the side that holds the English phrase.
     */
    public void install(Context context, String langCode, InstallListener listener) {
        // Read on the calling thread before the worker starts. The asset name comes from the
        // native language, not from langCode.
        String nativeCode = SettingsStore.getInstance(context).getNativeLanguage().getCode();
        new Thread(() -> {
            ArrayList<String[]> rows = new ArrayList<>();
            // If the file is missing or unreadable, the error is logged and the rows read so far
            // are kept. With no rows, both tables are still emptied and onComplete still runs.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open("phrases/" + nativeCode + ".tsv"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] columns = line.split("\t");
                    // Lines with fewer than three tab-separated fields are skipped; extra fields
                    // are ignored.
                    if (columns.length >= 3) rows.add(columns);
                }
            } catch (Exception e) {
                ErrorLogger.log("WordRepository.install", e);
            }

            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                db.delete("words", null, null);
                db.delete("lists", null, null);
                String listName = null;
                long listId = -1;
                // Progress multiplies before dividing. For example, 3 rows report 33, 66 and 100,
                // and the last row always reports 100.
                for (int i = 0; i < rows.size(); i++) {
                    String[] row = rows.get(i);
                    // A new list row starts whenever the name differs from the previous line's. A
                    // name that reappears after another list's lines therefore becomes a second
                    // list. listId holds the id that the last list insert returned.
                    if (!row[0].equals(listName)) {
                        listName = row[0];
                        ContentValues list = new ContentValues();
                        list.put("name", listName);
                        list.put("code", nativeCode);
                        listId = db.insert("lists", null, list);
                    }
                    ContentValues word = new ContentValues();
                    word.put("source", row[1]);
                    word.put("target", row[2]);
                    word.put("sourceCode", langCode);
                    word.put("targetCode", nativeCode);
                    word.put("listId", listId);
                    word.put("known", 0);
                    word.put("bookmark", 0);
                    db.insert("words", null, word);
                    listener.onProgress((i + 1) * 100 / rows.size());
                }
                // The transaction is marked successful only after every insert. An exception rolls
                // back the deletes too, and it leaves the thread before the installed flag and
                // onComplete.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            AppSettings.setDbInstalled(true);
            // onComplete is posted to the main thread.
            MainThreadExecutor.INSTANCE.execute(listener::onComplete);
        }).start();
    }

    ArrayList<WordItem> getLists() {
        ArrayList<WordItem> result = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, name, code FROM lists ORDER BY id", null);
        // Rows come back in id order, which is the order install created the lists in.
        while (cursor.moveToNext()) {
            WordItem item = new WordItem();
            item.setId(cursor.getInt(0));
            item.setName(cursor.getString(1));
            item.setCode(cursor.getString(2));
            result.add(item);
        }
        cursor.close();
        return result;
    }

    /**
     * The language codes of the stored pairs as {source, target}, or null while none is stored.
     */
    public String[] getLanguagePair() {
        String[] result = null;
        // Only the first row is read. Rows written by install all carry the same two codes.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT sourceCode, targetCode FROM words LIMIT 1", null);
        if (cursor.moveToFirst()) result = new String[]{cursor.getString(0), cursor.getString(1)};
        cursor.close();
        return result;
    }

    /**
     * Each index above -1 narrows the result: group to the list id, page to the bookmark flag,
     * item to the known flag.
     */
    public ArrayList<Word> getWords(FilterPanel.Selection selection) {
        ArrayList<Word> result = new ArrayList<>();
        ArrayList<String> args = new ArrayList<>();
        // WHERE 1=1 lets each optional condition append with AND. For example, group 2, page -1
        // and item 0 give "... AND listId=? AND known=?" with args {"2", "0"}.
        StringBuilder query = new StringBuilder("SELECT id, source, target, sourceCode, targetCode, listId, known, bookmark FROM words WHERE 1=1");
        if (selection.getGroupIndex() > -1) {
            query.append(" AND listId=?");
            args.add(String.valueOf(selection.getGroupIndex()));
        }
        if (selection.getPageIndex() > -1) {
            query.append(" AND bookmark=?");
            args.add(String.valueOf(selection.getPageIndex()));
        }
        if (selection.getItemIndex() > -1) {
            query.append(" AND known=?");
            args.add(String.valueOf(selection.getItemIndex()));
        }
        Cursor cursor = getReadableDatabase().rawQuery(query.toString(), args.toArray(new String[0]));
        while (cursor.moveToNext()) {
            Word word = new Word();
            word.setId(cursor.getInt(0));
            word.setSource(cursor.getString(1));
            word.setTarget(cursor.getString(2));
            word.setSourceCode(cursor.getString(3));
            word.setTargetCode(cursor.getString(4));
            word.setListId(cursor.getInt(5));
            // Flags are stored as 0 or 1; any other value reads as false.
            word.setKnown(cursor.getInt(6) == 1);
            word.setBookmark(cursor.getInt(7) == 1);
            result.add(word);
        }
        cursor.close();
        return result;
    }

    public void saveWord(Word word) {
        ContentValues values = new ContentValues();
        values.put("source", word.getSource());
        values.put("target", word.getTarget());
        values.put("sourceCode", word.getSourceCode());
        values.put("targetCode", word.getTargetCode());
        values.put("listId", word.getListId());
        values.put("known", word.isKnown() ? 1 : 0);
        values.put("bookmark", word.hasBookmark() ? 1 : 0);
        // The id is left out, so AUTOINCREMENT assigns one; the Word's own id field is not
        // updated.
        getWritableDatabase().insert("words", null, values);
    }

    /**
     * Stores the known and bookmark flags of a pair read by getWords.
     */
    void updateWord(Word word) {
        ContentValues values = new ContentValues();
        values.put("known", word.isKnown() ? 1 : 0);
        values.put("bookmark", word.hasBookmark() ? 1 : 0);
        // Matches by id and changes only the two flag columns.
        getWritableDatabase().update("words", values, "id = ?", new String[]{String.valueOf(word.getId())});
    }
}
