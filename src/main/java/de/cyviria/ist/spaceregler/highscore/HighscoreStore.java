/*
 * Wraps the highscore table. open creates the helper and a writable database, insertScore adds one
 * row under the player's saved name, queryScores returns the best ten rows for a mode and
 * difficulty, and close releases the helper. open must run before insertScore or queryScores,
 * since database stays null until then.
 */
package de.cyviria.ist.spaceregler.highscore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import de.cyviria.ist.spaceregler.R;

/**
 * This class stores and fetches highscores in a sql database.
 */
public final class HighscoreStore {

    public static final String TABLE_NAME = "highscore";
    public static final String ROW_ID = "_id";
    public static final String NAME_KEY = "name";
    public static final String SCORE_KEY = "score";
    public static final String MODE_KEY = "mode";
    public static final String DIFFICULTY_KEY = "difficulty";
    
    public static final String ACCELERATION = "acceleration";
    public static final String K1 = "k1";
    public static final String K2 = "k2";
    public static final String L1 = "l1";
    public static final String L2 = "l2";
    public static final String V = "v";

    private SQLiteDatabase database;
    private HighscoreDatabaseHelper helper;
    private Context context;

    public HighscoreStore(final Context context) {
        this.context = context;
    }

    public final long insertScore(final int score, final int mode, final int difficulty) {
        // Falls back to the default_name string resource when no name preference is set.
        final String name = PreferenceManager.getDefaultSharedPreferences(context).getString(
            "name", context.getText(R.string.default_name).toString());

        final ContentValues cv = new ContentValues();
        cv.put(NAME_KEY, name);
        cv.put(SCORE_KEY, score);
        cv.put(MODE_KEY, mode);
        cv.put(DIFFICULTY_KEY, difficulty);
        
        // Only the four core columns are set, so the double columns stay null.
        // SQLiteDatabase.insert returns the new row id, or -1 on error.
        return database.insert(TABLE_NAME, null, cv);
    }

    public final Cursor queryScores(final int mode, final int difficulty) {
        Cursor result;
        final String[] keys = new String[] { NAME_KEY, SCORE_KEY, ROW_ID };
        // Distinct query, sorted by score descending and limited to ten rows; the two ints are
        // concatenated straight into the where clause.
        result =
            database.query(true, TABLE_NAME, keys, MODE_KEY + "=" + mode + " AND "
                + DIFFICULTY_KEY + "=" + difficulty, null, null, null, SCORE_KEY + " DESC", "10");
        if (result != null) {
            // Positions the cursor on its first row; on an empty result moveToFirst just returns
            // false.
            result.moveToFirst();
        }
        return result;
    }

    public final HighscoreStore open() {
        helper = new HighscoreDatabaseHelper(context);
        database = helper.getWritableDatabase();
        return this;
    }

    public final void close() {
        helper.close();
    }
}
