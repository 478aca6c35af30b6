/*
 * Stores vocabulary pairs for training in one SQLite table and supplies the queries a quiz needs:
 * lookups by id or word, filtered lists and counts, random picks, and building a multiple-choice
 * question. All callers share one instance. Methods that touch the table open a handle and close
 * it before returning, and rows are read by column position in the order of columnNames. A static
 * row count is cached lazily and kept in step by addItem and removeItemIfLarge. A bulk import
 * inserts rows one at a time on its own handle and saves its position in AppSettings after each
 * row, so a later loadTrainingItems call resumes from there.
 */
package com.bratenix.dictionarylibrary.training;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bratenix.dictionarylibrary.test.WordQuestion;
import com.bratenix.eflatoolkit.panels.BaseScreen;

import java.util.ArrayList;

import common.Observable;

import utils.AppSettings;

import w0.ErrorLogger;
import w0.TrainingItemLoader;

import app.onboard.FilterPanel;

import app.search.SharedRandom;

public class TrainingDbHelper extends SQLiteOpenHelper {
    private static TrainingDbHelper instance=null;
    /**
     * A value of -1 means the row count has not been read yet. getRowCount fills it on first use,
     * and addItem and removeItemIfLarge then adjust it by one; an import sets it back to -1.
     */
    private static long cachedRowCount=-1;

    public static TrainingDbHelper getInstance(Context context) {
        // The first caller's context builds the instance; contexts passed later are not used.
        if (instance == null) instance = new TrainingDbHelper(context);
        return instance;
    }

    private TrainingDbHelper(Context context) {
        // Database file "TrainingDB" at schema version 2; that number decides whether onCreate or
        // onUpgrade runs.
        super(context, "TrainingDB", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order is the order every cursor.getX(0) to getX(8) call below depends on.
        db.execSQL("CREATE TABLE trainingItems ( id INTEGER PRIMARY KEY AUTOINCREMENT, word1 TEXT, word2 TEXT, langCode1 TEXT, langCode2 TEXT, askingCount INTEGER, correctCount INTEGER, memorized INTEGER , hasBookmark INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs for any upgrade. ADD COLUMN appends at the end, so hasBookmark stays at position 8
        // and existing rows read 0.
        db.execSQL("ALTER TABLE trainingItems ADD COLUMN hasBookmark INTEGER DEFAULT 0");
    }

    public void addItem(TrainingItem item) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("word1",item.getWord1());
        contentValues.put("word2",item.getWord2());
        contentValues.put("langCode1",item.getLangCode1());
        contentValues.put("langCode2",item.getLangCode2());
        contentValues.put("askingCount",item.getAskingCount());
        contentValues.put("correctCount",item.getCorrectCount());
        // Booleans are stored as 1 or 0, and readers treat only 1 as true.
        contentValues.put("memorized",item.isMemorized() ? 1 : 0);
        contentValues.put("hasBookmark",item.hasBookmark() ? 1 : 0);

        db.insert("trainingItems",null,contentValues);
        db.close();
        // While the count is still unknown (-1) it is left alone, so getRowCount will still query
        // the table.
        if(cachedRowCount>=0) cachedRowCount++;
    }

    public void updateItem(TrainingItem item) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("word1",item.getWord1());
        contentValues.put("word2",item.getWord2());
        contentValues.put("langCode1",item.getLangCode1());
        contentValues.put("langCode2",item.getLangCode2());
        contentValues.put("askingCount",item.getAskingCount());
        contentValues.put("correctCount",item.getCorrectCount());
        contentValues.put("memorized",item.isMemorized() ? 1 : 0);
        contentValues.put("hasBookmark",item.hasBookmark() ? 1 : 0);

        // All eight non-id columns are overwritten from the item, so the item should be fully
        // loaded before it is updated.
        db.update("trainingItems", contentValues, " id = ?", new String[]{String.valueOf(item.getId())});
        db.close();
    }

    /**
     * Returns null when no row has this id.
     */
    public TrainingItem getItemById(int id) {
        TrainingItem result=null;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("trainingItems",columnNames, " id = ?", new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null){
            if (cursor.moveToFirst()) {
                result = new TrainingItem();
                result.setId(cursor.getInt(0));
                result.setWord1(cursor.getString(1));
                result.setWord2(cursor.getString(2));
                result.setLangCode1(cursor.getString(3));
                result.setLangCode2(cursor.getString(4));
                result.setAskingCount(cursor.getInt(5));
                result.setCorrectCount(cursor.getInt(6));
                result.setMemorized(cursor.getInt(7)==1);
                result.setHasBookmark(cursor.getInt(8)==1);
            }
            cursor.close();
        }
        db.close();
        return result;
    }

    public boolean hasItem(String langCode1, String word, int correctCount) {
        boolean result=false;

        // Single quotes are stripped, and the word is still passed as a bound argument. LIKE
        // without wildcards compares case-insensitively for ASCII letters, and any % or _ in the
        // word acts as a wildcard.
        String plainWord=word.replace("'","");
        // String.valueOf turns a null code into the text "null".
        String langCode=String.valueOf(langCode1);
        // The same word and code are tried against either side of a pair.
        String query = "SELECT correctCount FROM trainingItems WHERE " +
                "(word1 LIKE ? AND langCode1 LIKE ?) OR " +
                "(word2 LIKE ? AND langCode2 LIKE ?)";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{plainWord, langCode, plainWord, langCode});
        if (cursor != null){
            if (cursor.moveToFirst()) {
                // A correctCount of -1 accepts any match. Otherwise every match is scanned: for
                // rows with correctCount 0 and 2, asking for 2 gives true and asking for 1 gives
                // false.
                if (correctCount == -1)
                    result = true;
                else do {
                    result = (correctCount == cursor.getInt(0));
                    if (result) break;
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        return result;
    }

    /**
     * Only the word1 and langCode1 side is searched; the first match is returned, or null when
     * there is none.
     */
    public TrainingItem findItemByWord(String langCode1, String word) {
        TrainingItem result=null;

        String plainWord=word.replace("'","");
        String query = "SELECT * FROM trainingItems WHERE " +
                "word1 LIKE ? AND langCode1 LIKE ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{plainWord, String.valueOf(langCode1)});
        if (cursor != null){
            if (cursor.moveToFirst()) {
                result = new TrainingItem();
                result.setId(cursor.getInt(0));
                result.setWord1(cursor.getString(1));
                result.setWord2(cursor.getString(2));
                result.setLangCode1(cursor.getString(3));
                result.setLangCode2(cursor.getString(4));
                result.setAskingCount(cursor.getInt(5));
                result.setCorrectCount(cursor.getInt(6));
                result.setMemorized(cursor.getInt(7)==1);
                result.setHasBookmark(cursor.getInt(8)==1);
            }
            cursor.close();
        }
        db.close();
        return result;
    }

    /**
     * Each selection index of -1 means no filter. The group index filters correctCount, the page
     * index filters hasBookmark and the item index filters memorized. For example, group 2, page
     * -1 and item 0 give "SELECT * FROM trainingItems WHERE correctCount=2 AND memorized=0".
     */
    ArrayList<TrainingItem> queryItems(FilterPanel.Selection selection) {
        ArrayList<TrainingItem> result=new ArrayList<>();

        String query="SELECT * FROM trainingItems";
        // WHERE is added only when at least one index is set, and the else-if chain puts the first
        // condition without a leading AND.
        if (selection.getGroupIndex()>-1 || selection.getPageIndex()>-1 || selection.getItemIndex()>-1) {
            query+=" WHERE";
            if (selection.getGroupIndex() > -1) {
                query += " correctCount=" + selection.getGroupIndex();
                if (selection.getPageIndex() > -1) query += " AND hasBookmark=" + selection.getPageIndex();
                if (selection.getItemIndex() > -1) query += " AND memorized=" + selection.getItemIndex();
            } else if (selection.getPageIndex() > -1) {
                query += " hasBookmark=" + selection.getPageIndex();
                if (selection.getItemIndex() > -1) query += " AND memorized=" + selection.getItemIndex();
            } else query += " memorized=" + selection.getItemIndex();
        }

        SQLiteDatabase db=getReadableDatabase();
        Cursor cursor=db.rawQuery(query,null);
        if (cursor!=null) {
            if (cursor.moveToFirst()) {
                do {
                    TrainingItem trainingItem=new TrainingItem();
                    trainingItem.setId(cursor.getInt(0));
                    trainingItem.setWord1(cursor.getString(1));
                    trainingItem.setWord2(cursor.getString(2));
                    trainingItem.setLangCode1(cursor.getString(3));
                    trainingItem.setLangCode2(cursor.getString(4));
                    trainingItem.setAskingCount(cursor.getInt(5));
                    trainingItem.setCorrectCount(cursor.getInt(6));
                    trainingItem.setMemorized(cursor.getInt(7) == 1);
                    trainingItem.setHasBookmark(cursor.getInt(8) == 1);
                    result.add(trainingItem);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        return result;
    }

    /**
     * Counts rows with exactly this correctCount and memorized state, using the cursor's row
     * count.
     */
    public int countItems(int correctCount, boolean memorized) {
        int result=0;

        String query = "SELECT * FROM trainingItems WHERE correctCount="+correctCount+" AND memorized="+(memorized?"1":"0");
        SQLiteDatabase db=getReadableDatabase();
        Cursor cursor=db.rawQuery(query, null);
        if (cursor!=null) {
            result=cursor.getCount();
            cursor.close();
        }
        db.close();
        return result;
    }

    long getRowCount() {
        // The table is counted at most once until the cache is reset to -1.
        if (cachedRowCount<0) {
            SQLiteDatabase db = getReadableDatabase();
            cachedRowCount = DatabaseUtils.queryNumEntries(db, "trainingItems");
            db.close();
        }
        return cachedRowCount;
    }

    private static final String[] columnNames={ "id", "word1", "word2","langCode1","langCode2","askingCount","correctCount","memorized","hasBookmark" };
    /**
     * Cached for the helper's lifetime and never cleared in this class, so the codes come from the
     * first lookup.
     */
    private String[] langCodes;
    public String[] getLangCodes() {
        if(langCodes==null) {
            TrainingItem randomItem = getRandomItem();
            // When the table is empty, the source and target language codes from BaseScreen's
            // settings are used instead.
            if (randomItem != null) {
                langCodes = new String[2];
                langCodes[0] = randomItem.getLangCode1();
                langCodes[1] = randomItem.getLangCode2();
            }
            else {
                langCodes = new String[2];
                langCodes[0] = BaseScreen.getAdSettings().getSourceLanguage().getCode();
                langCodes[1] = BaseScreen.getAdSettings().getTargetLanguage().getCode();
            }
        }
        return langCodes;
    }

    /**
     * Picks one row uniformly at random, or null when the table is empty.
     */
    public TrainingItem getRandomItem() {
        TrainingItem result=null;
        String query = "SELECT * FROM trainingItems ORDER BY RANDOM() LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null){
            if (cursor.moveToFirst()) {
                result = new TrainingItem();
                result.setId(cursor.getInt(0));
                result.setWord1(cursor.getString(1));
                result.setWord2(cursor.getString(2));
                result.setLangCode1(cursor.getString(3));
                result.setLangCode2(cursor.getString(4));
                result.setAskingCount(cursor.getInt(5));
                result.setCorrectCount(cursor.getInt(6));
                result.setMemorized(cursor.getInt(7)==1);
                result.setHasBookmark(cursor.getInt(8)==1);
            }
            cursor.close();
        }
        db.close();
        return result;
    }

    /**
     * Takes the first of the shuffled rows that match correctCount and memorized and were asked
     * fewer than count times. If none match, it falls back to any random row, so it returns null
     * only for an empty table. For example, with count 3, a row asked 3 times is skipped.
     */
    public TrainingItem getRandomItemToAsk(int correctCount, boolean memorized, int count) {
        TrainingItem result=null;
        String query = "SELECT * FROM trainingItems WHERE correctCount="+correctCount+" AND memorized="+(memorized?"1":"0")+" AND askingCount<"+count+" ORDER BY RANDOM()";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = new TrainingItem();
                result.setId(cursor.getInt(0));
                result.setWord1(cursor.getString(1));
                result.setWord2(cursor.getString(2));
                result.setLangCode1(cursor.getString(3));
                result.setLangCode2(cursor.getString(4));
                result.setAskingCount(cursor.getInt(5));
                result.setCorrectCount(cursor.getInt(6));
                result.setMemorized(cursor.getInt(7) == 1);
                result.setHasBookmark(cursor.getInt(8) == 1);
            }
            cursor.close();
        }
        db.close();
        if (result!=null) return result;
        return getRandomItem();
    }

    /**
     * pickRandom, pickItem and the three-argument getRandomItem all delegate to getRandomItemToAsk
     * with the same arguments.
     */
    public TrainingItem pickRandom(int correctCount, boolean memorized, int count) {
        return getRandomItemToAsk(correctCount, memorized, count);
    }

    public TrainingItem pickItem(int correctCount, boolean memorized, int count) {
        return getRandomItemToAsk(correctCount, memorized, count);
    }

    public TrainingItem getRandomItem(int correctCount, boolean memorized, int count) {
        return getRandomItemToAsk(correctCount, memorized, count);
    }

    public ArrayList<TrainingItem> getRandomItems(int count) {
        ArrayList<TrainingItem> result=new ArrayList<>();
        // Returns up to count rows, and fewer when the table holds fewer.
        String query = "SELECT * FROM trainingItems ORDER BY RANDOM() LIMIT "+count;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null){
            if (cursor.moveToFirst()) {
                do {
                    TrainingItem trainingItem=new TrainingItem();
                    trainingItem.setId(cursor.getInt(0));
                    trainingItem.setWord1(cursor.getString(1));
                    trainingItem.setWord2(cursor.getString(2));
                    trainingItem.setLangCode1(cursor.getString(3));
                    trainingItem.setLangCode2(cursor.getString(4));
                    trainingItem.setAskingCount(cursor.getInt(5));
                    trainingItem.setCorrectCount(cursor.getInt(6));
                    trainingItem.setMemorized(cursor.getInt(7) == 1);
                    trainingItem.setHasBookmark(cursor.getInt(8) == 1);
                    result.add(trainingItem);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        return result;
    }

    /**
     * The filtered rows come first. Any shortfall is topped up with unfiltered random rows, which
     * may repeat rows already chosen. For example, with count 5 and 2 filtered rows, one call to
     * getRandomItems(3) fills the list if the table has at least 3 rows.
     */
    public ArrayList<TrainingItem> getRandomItemsToAsk(int count, int correctCount, boolean memorized, int askingCount) {
        ArrayList<TrainingItem> result=new ArrayList<>();

        String query = "SELECT * FROM trainingItems WHERE correctCount="+correctCount+" AND memorized="+(memorized?"1":"0")+" AND askingCount<"+askingCount+" ORDER BY RANDOM() LIMIT "+count;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null){
            if (cursor.moveToFirst()) {
                do {
                    TrainingItem trainingItem=new TrainingItem();
                    trainingItem.setId(cursor.getInt(0));
                    trainingItem.setWord1(cursor.getString(1));
                    trainingItem.setWord2(cursor.getString(2));
                    trainingItem.setLangCode1(cursor.getString(3));
                    trainingItem.setLangCode2(cursor.getString(4));
                    trainingItem.setAskingCount(cursor.getInt(5));
                    trainingItem.setCorrectCount(cursor.getInt(6));
                    trainingItem.setMemorized(cursor.getInt(7) == 1);
                    trainingItem.setHasBookmark(cursor.getInt(8) == 1);
                    result.add(trainingItem);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        // An empty table adds nothing, which ends the top-up.
        int before=-1;
        // The loop stops when the list is full or a pass adds nothing.
        while (result.size()<count && result.size()>before) {
            before=result.size();
            result.addAll(getRandomItems(count-result.size()));
        }
        return result;
    }

    /**
     * count is both the number of wrong answers and the askingCount bound. count+1 rows are
     * requested so that one can be the question.
     */
    public WordQuestion createQuiz(String langCode,int correctCount,boolean memorized,int count) {
        String question;
        String answer;
        ArrayList<TrainingItem> trainingItems=getRandomItemsToAsk(count+1, correctCount, memorized, count);
        ArrayList<String> words=new ArrayList<>(count);
        // With no rows at all, nextInt(0) throws IllegalArgumentException.
        TrainingItem item = trainingItems.get(SharedRandom.random.nextInt(trainingItems.size()));
        // When langCode is the first side's code, the second word is shown and the first is the
        // answer; otherwise the roles swap. Wrong answers come from the same side as the answer.
        if(langCode.equals(item.getLangCode1()))
        {
            question=item.getWord2();
            answer=item.getWord1();
            for(int i=0;i<trainingItems.size();i++)
                if(trainingItems.get(i).getId()!=item.getId())
                    words.add(trainingItems.get(i).getWord1());
        }
        else
        {
            question=item.getWord1();
            answer=item.getWord2();
            for(int i=0;i<trainingItems.size();i++)
                if(trainingItems.get(i).getId()!=item.getId())
                    words.add(trainingItems.get(i).getWord2());
        }
        // Removing the chosen id leaves at most count words, so the array always has count slots,
        // with null in any that are not filled.
        return new WordQuestion(question,answer,words.toArray(new String[count]),item.getId());
    }

    public void deleteByCorrectCount(int correctCount) {
        // Rows with correctCount 0 are never deleted by this call.
        if(correctCount==0) return;
        SQLiteDatabase db=getWritableDatabase();
        db.delete("trainingItems","correctCount = ?", new String[]{String.valueOf(correctCount)});
        db.close();
    }

    public void loadTrainingItems(Context context, Observable.Listener<Boolean> listener) {
        ArrayList<TrainingItem> trainingItems= TrainingItemLoader.getInstance().loadItems(context,0,5000);
        // An empty load throws a RuntimeException before anything is inserted.
        if(trainingItems.size()<=0) throw new RuntimeException("TrainingItems count cannot be zero!");
        // The saved index is 0 on the first run; after a partial import it points at the next row
        // to insert.
        int index=AppSettings.getInt("lastSavedTrainingItemIndex",0);
        insertItemsAsync(trainingItems,listener,index);
    }

    /**
     * Returns true after reaching the end, or false after logging an exception. Rows inserted
     * before a failure stay, because each insert stands on its own.
     */
    private Boolean insertItemsFrom(int index,ArrayList<TrainingItem> items) {
        // The import runs on its own handle, which the other methods' close calls cannot close.
        SQLiteDatabase db=SQLiteDatabase.openDatabase(getWritableDatabase().getPath(),null,SQLiteDatabase.OPEN_READWRITE);
        try {
            while (index < items.size()) {
                TrainingItem item=items.get(index);
                ContentValues contentValues=new ContentValues();
                contentValues.put("word1", item.getWord1());
                contentValues.put("word2", item.getWord2());
                contentValues.put("langCode1", item.getLangCode1());
                contentValues.put("langCode2", item.getLangCode2());
                contentValues.put("askingCount", item.getAskingCount());
                contentValues.put("correctCount", item.getCorrectCount());
                contentValues.put("memorized", item.isMemorized() ? 1 : 0);
                contentValues.put("hasBookmark", item.hasBookmark() ? 1 : 0);
                db.insert("trainingItems", null, contentValues);
                index++;
                // Saving after every row means a restart continues at the next row and does not
                // insert rows twice.
                AppSettings.putInt("lastSavedTrainingItemIndex",index);
            }
            return true;
        } catch (Exception e) {
            ErrorLogger.log("TrainingDBHelper.insertItemsFrom",e);
            return false;
        } finally {
            // The handle is closed on success and on failure.
            db.close();
        }
    }
    private void insertItemsAsync(ArrayList<TrainingItem> items, Observable.Listener<Boolean> listener,int index) {
        (new Observable<Boolean>()).execute(()-> insertItemsFrom(index,items),(result)-> {
            // The import bypassed addItem, so the cache is reset and the next getRowCount counts
            // the rows again.
            cachedRowCount=-1;
            AppSettings.setTrainingItemsSaved(result);
            if(listener!=null) listener.onResult(result);
        });
    }

    public boolean removeItemIfLarge(TrainingItem item) {
        // Rows are only removed once the table holds 1000 or more; with 999 rows this returns
        // false and deletes nothing.
        if(getRowCount()<1000) return false;
        SQLiteDatabase db=getWritableDatabase();
        db.delete("trainingItems","id = ?", new String[]{String.valueOf(item.getId())});
        db.close();
        // getRowCount above has already loaded the cache, so this decrement keeps it accurate.
        cachedRowCount--;
        return true;
    }
}
