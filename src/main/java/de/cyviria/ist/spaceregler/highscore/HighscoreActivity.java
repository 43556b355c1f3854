/*
 * Shows the top highscores for one control mode and one trajectory function in a list, and lets
 * the user step through modes and functions with four button handlers. onCreate takes the starting
 * pair from the intent, opens a HighscoreStore and binds its cursor to a SimpleCursorAdapter. Each
 * step handler changes one index, refreshes its label, queries again and swaps the new cursor into
 * the adapter. The store and the current cursor stay open until onDestroy closes them.
 */
package de.cyviria.ist.spaceregler.highscore;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import de.cyviria.ist.spaceregler.R;

public class HighscoreActivity extends ListActivity {

    /**
     * Static, so the last selected mode and function outlive this activity and are reused the next
     * time it opens without extras.
     */
    private static int currentMode = 0;
    private static int currentDifficulty = 0;

    /**
     * The _id column is included because CursorAdapter needs it; only name and score are mapped to
     * views.
     */
    private static final String[] columns = new String[] { HighscoreStore.NAME_KEY,
            HighscoreStore.SCORE_KEY, HighscoreStore.ROW_ID };

    private static String[] modeNames = new String[] {"Manuelle Steuerung", "Zustandsrückführung",
                                             "Zustandrsrückfühung (hybrid)", "Beobachter", "Beobachter (hybrid)", "Loop-Shaping"};
    private static String[] functionNames = new String[] {"Sinus", "Step", "Mix", "Custom_1", "Custom_2", "Custom_3", "Custom_4" };

    private CursorAdapter adapter;
    private Cursor cursor;
    private HighscoreStore store;

    private TextView modeView;
    private TextView functionView;

    private void updateModeView() {
        modeView.setText(modeNames[currentMode]);
    }

    private void updateFunctionView() {
        functionView.setText(functionNames[currentDifficulty]);
    }

    public void nextFunction(View view) {
        // Wraps forward: with seven function names, index 6 goes back to 0.
        currentDifficulty = (currentDifficulty + 1) % functionNames.length;
        updateFunctionView();
        cursor = store.queryScores(currentMode, currentDifficulty);
        // changeCursor closes the previous cursor, so only the newest one is left open for
        // onDestroy.
        adapter.changeCursor(cursor);
    }

    public void nextMode(View view) {
        currentMode = (currentMode + 1) % modeNames.length;
        updateModeView();
        cursor = store.queryScores(currentMode, currentDifficulty);
        adapter.changeCursor(cursor);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.highscore);
        
        // Options intent
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            // getInt yields 0 for a missing key, so an extras bundle without difficulty or mode
            // starts at the first entry.
            currentDifficulty = extras.getInt("difficulty");
            currentMode = extras.getInt("mode");
        }

        this.modeView = (TextView) findViewById(R.id.tvMode);
        this.functionView = (TextView) findViewById(R.id.tvFunction);

        updateModeView();
        updateFunctionView();

        store = new HighscoreStore(this.getApplicationContext());
        store.open();
        cursor = store.queryScores(currentMode, currentDifficulty);

        adapter = new SimpleCursorAdapter(this, R.layout.highscore_item, cursor, columns, new int[] {
                R.id.name, R.id.score });
        getListView().setHeaderDividersEnabled(true);

        setListAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        // Releases the current cursor and the database opened in onCreate.
        cursor.close();
        store.close();
        super.onDestroy();
    }

    public void prevFunction(View view) {
        // Adds length - 1 instead of subtracting 1 so the result never goes negative: index 0 of
        // seven names gives (0 + 6) % 7 = 6.
        currentDifficulty = (currentDifficulty + functionNames.length-1) % functionNames.length;
        updateFunctionView();
        cursor = store.queryScores(currentMode, currentDifficulty);
        adapter.changeCursor(cursor);
    }

    public void prevMode(View view) {
        currentMode = (currentMode + modeNames.length-1) % modeNames.length;
        updateModeView();
        cursor = store.queryScores(currentMode, currentDifficulty);
        adapter.changeCursor(cursor);
    }

}
