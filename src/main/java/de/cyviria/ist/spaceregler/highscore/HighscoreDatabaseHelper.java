/*
 * Defines the SQLite schema behind HighscoreStore: a single table keyed by an autoincrementing
 * _id, with a required name, score, mode and difficulty and six optional double columns.
 * SQLiteOpenHelper calls onCreate when the database file is new, and onUpgrade when the stored
 * version is older than the version passed to the constructor.
 */
package de.cyviria.ist.spaceregler.highscore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates and upgrades the highscore database.
 */
public final class HighscoreDatabaseHelper extends SQLiteOpenHelper {

    public HighscoreDatabaseHelper(final Context context) {
        // Version 3; raising it makes SQLiteOpenHelper run onUpgrade on existing databases the
        // next time one is opened.
        super(context, "SpaceRegler_Highscore", null, 3);
    }

    /**
     * The tab characters inside the SQL are plain whitespace to SQLite. The six double precision
     * columns have no not null constraint, so rows may leave them empty.
     */
    @Override
    public final void onCreate(final SQLiteDatabase database) {
        // The highscore table
        database.execSQL("CREATE TABLE "
                + HighscoreStore.TABLE_NAME
                + "("
                + HighscoreStore.ROW_ID
                + " integer\t\tprimary key\t  autoincrement,"
                + HighscoreStore.NAME_KEY
                + "\t\t\t\ttext\t\tnot null,"
                + HighscoreStore.SCORE_KEY
                + "\t\t\t\tinteger\t\tnot null,"
                + HighscoreStore.MODE_KEY
                + "\t \t\t\tinteger\t\tnot null,"
                + HighscoreStore.DIFFICULTY_KEY
                + "\t\t\tinteger\t\tnot null,"
                + HighscoreStore.ACCELERATION
                + "\t\tdouble precision,"
                + HighscoreStore.K1
                + "\t\t\t\t\tdouble precision,"
                + HighscoreStore.K2
                + "\t \t\t\t\tdouble precision,"
                + HighscoreStore.L1
                + "\t\t\t\t\tdouble precision,"
                + HighscoreStore.L2
                + "\t\t \t\t\tdouble precision,"
                + HighscoreStore.V
                + "\t\t\t\t\tdouble precision" + ");");
    }
    
    @Override
    public final void onUpgrade(final SQLiteDatabase database, final int oldVersion,
        final int newVersion) {        
        // Upgrading discards every stored score, because the table is dropped rather than altered
        // and then rebuilt empty.
        database.execSQL("DROP TABLE IF EXISTS '" + HighscoreStore.TABLE_NAME + "'");
        
        // Must stay identical to the statement in onCreate, or upgraded and freshly created
        // databases end up with different columns.
        database.execSQL("CREATE TABLE "
                + HighscoreStore.TABLE_NAME
                + "("
                + HighscoreStore.ROW_ID
                + " integer\t\tprimary key\t  autoincrement,"
                + HighscoreStore.NAME_KEY
                + "\t\t\t\ttext\t\tnot null,"
                + HighscoreStore.SCORE_KEY
                + "\t\t\t\tinteger\t\tnot null,"
                + HighscoreStore.MODE_KEY
                + "\t \t\t\tinteger\t\tnot null,"
                + HighscoreStore.DIFFICULTY_KEY
                + "\t\t\tinteger\t\tnot null,"
                + HighscoreStore.ACCELERATION
                + "\t\tdouble precision,"
                + HighscoreStore.K1
                + "\t\t\t\t\tdouble precision,"
                + HighscoreStore.K2
                + "\t \t\t\t\tdouble precision,"
                + HighscoreStore.L1
                + "\t\t\t\t\tdouble precision,"
                + HighscoreStore.L2
                + "\t\t \t\t\tdouble precision,"
                + HighscoreStore.V
                + "\t\t\t\t\tdouble precision" + ");");
    }
}
