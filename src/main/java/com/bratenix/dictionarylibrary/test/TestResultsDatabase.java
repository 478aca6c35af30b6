/*
 * Stores test results in one SQLite table through a single shared helper instance. saveResult
 * writes a TestResult as a row. getResultsByType rebuilds one type's rows as TestResult objects
 * for the history screen, getBestPoint scans them for the top score, and clearResults empties the
 * table. saveResult, clearResults and getBestPoint each open the database and close it before
 * returning.
 */
package com.bratenix.dictionarylibrary.test;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class TestResultsDatabase extends SQLiteOpenHelper {
    /**
     * The instance is created by the first getInstance call; later calls return it and ignore
     * their context.
     */
    private static TestResultsDatabase instance;

    private TestResultsDatabase(Context context) {
        // This is version 1 of the database file named "testresultsdb".
        super(context, "testresultsdb", null, 1);
    }

    public static TestResultsDatabase getInstance(Context context){
        if (instance == null){
            instance = new TestResultsDatabase(context);
        }

        return instance;
    }

    /**
     * Field-to-column mapping: correct count goes to rightanswers, score to point, elapsed time to
     * time and timestamp to date.
     */
    public void saveResult(TestResult result){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("testtype", result.getTestType());
        values.put("questioncount", result.getQuestionCount());
        values.put("rightanswers", result.getCorrectCount());
        values.put("wronganswers", result.getWrongCount());
        values.put("point", result.getScore());
        values.put("time", result.getElapsedTime());
        values.put("date", result.getTimestamp());

        db.insert("testresults", null, values);
        db.close();
    }

    public void clearResults(){
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row, across all test types.
        db.delete("testresults", null, null);
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE testresults ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "testtype INTEGER, " +
                "questioncount INTEGER, " +
                "rightanswers INTEGER, " +
                "wronganswers INTEGER, " +
                "point REAL, " +
                "time INTEGER, " +
                "date INTERGER )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    /**
     * The cursor reads below use positions in this array: 1 testtype, 2 questioncount, 3
     * rightanswers, 4 wronganswers, 5 point, 6 time, 7 date. Reordering the array breaks them.
     */
    private static final String[] columns = new String[] {"id", "testtype", "questioncount", "rightanswers", "wronganswers", "point", "time", "date" };

    public float getBestPoint(int testType){
        // Starting at 0 means no rows, or only scores of 0 or less, give 0. Example: scores 40.5,
        // 72 and 60 give 72.
        float bestPoint = 0.0f;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("testresults", columns, " testtype = ?", new String[] { String.valueOf(testType) }, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Each row is also checked against testType after the query's own filter.
                    if (cursor.getInt(1) == testType){
                        if (cursor.getFloat(5) > bestPoint){
                            bestPoint = cursor.getFloat(5);
                        }
                    }
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }

        db.close();

        return bestPoint;
    }

    /**
     * Returns an empty list when the type has no rows. Each row is put at the front, which
     * reverses the order the cursor returns; the query has no ORDER BY, so that order is left to
     * SQLite.
     */
    ArrayList<TestResult> getResultsByType(int testType) {
        ArrayList<TestResult> results = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("testresults", columns, " testtype = ?", new String[] { String.valueOf(testType) }, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getInt(1) == testType){

                        TestResult result = new TestResult();
                        result.setTestType(cursor.getInt(1));
                        result.setQuestionCount(cursor.getInt(2));
                        result.setCorrectCount(cursor.getInt(3));
                        result.setWrongCount(cursor.getInt(4));
                        result.setScore(cursor.getFloat(5));
                        result.setElapsedTime(cursor.getInt(6));
                        result.setTimestamp(cursor.getLong(7));

                        // newest first
                        results.add(0, result);
                    }
                }
                while (cursor.moveToNext());
            }

            cursor.close();

            db.close();
        }

        return results;
    }

}
