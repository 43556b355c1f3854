/*
 * Robolectric tests that drive HomeActivity's buttons and check where each one leads. They cover
 * the launcher entry, the about dialog, the view intent, the settings name reaching stored scores,
 * and the highscore table paging by mode and curve. Each test clicks a view and inspects the
 * intent Robolectric records in place of a real start. When the target's content matters, it
 * builds the target activity from that intent.
 */
package de.cyviria.ist.spaceregler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.EditTextPreference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import de.cyviria.ist.spaceregler.highscore.HighscoreActivity;
import de.cyviria.ist.spaceregler.highscore.HighscoreStore;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * A fresh activity per test, since JUnit makes a new instance of the class for every test
     * method.
     */
    private final HomeActivity home = Robolectric.setupActivity(HomeActivity.class);

    /**
     * Returns the intent the click asked to start, or null if it started none. Robolectric takes
     * it off its list, so each intent is seen once.
     */
    private Intent click(final int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void launcherStartsHomeWithFiveButtons() {
        // The launch intent comes from the manifest's launcher entry, so this checks the manifest
        // as well as the layout.
        final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("de.cyviria.ist.spaceregler");
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup()
                .get();
        for (final int id : new int[] { R.id.play, R.id.info, R.id.ist, R.id.highscore,
                R.id.settings }) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
    }

    @Test
    public void infoShowsAboutDialogThatOkCloses() {
        click(R.id.info);
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getText(R.string.info_message),
                shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dismiss runs through the main looper; idling it lets the dialog close before the
        // check.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void istViewsInstituteAddress() {
        final Intent intent = click(R.id.ist);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.institute.example/", intent.getDataString());
    }

    @Test
    public void settingsNameIsStoredWithScores() {
        final Intent intent = click(R.id.settings);
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Setting the text through the preference saves it to shared preferences, so the score
        // inserted afterwards carries it.
        final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent)
                .setup().get();
        ((EditTextPreference) settings.findPreference("name")).setText("Ada");

        final HighscoreStore store = new HighscoreStore(RuntimeEnvironment.getApplication()).open();
        // Stored under mode 1 and curve 0 so that queryScores(1, 0) returns it. Column 0 is the
        // name and column 1 the score, as the next test reads.
        store.insertScore(42, 1, 0);
        final Cursor cursor = store.queryScores(1, 0);
        assertEquals("Ada", cursor.getString(0));
        store.close();
    }

    @Test
    public void highscoreShowsBestTenAndArrowsCycleAndRequery() {
        final HighscoreStore store = new HighscoreStore(RuntimeEnvironment.getApplication()).open();
        // Twelve scores for mode 0 and curve 0 are more than the ten the table shows. The one
        // score under mode 5 and curve 6 is reached by stepping back once on each.
        for (int score = 1; score <= 12; score++) {
            store.insertScore(score, 0, 0);
        }
        store.insertScore(99, 5, 6);
        store.close();

        // The table opens where it was last left; start it at the first mode and curve.
        final HighscoreActivity table = Robolectric.buildActivity(HighscoreActivity.class,
                click(R.id.highscore).putExtra("mode", 0).putExtra("difficulty", 0)).setup().get();
        final ListView list = table.getListView();
        final TextView mode = (TextView) table.findViewById(R.id.tvMode);
        final TextView function = (TextView) table.findViewById(R.id.tvFunction);
        assertEquals("Manuelle Steuerung", mode.getText().toString());
        assertEquals("Sinus", function.getText().toString());
        // Best ten in descending order: 12 on top and 3 at the bottom, so scores 1 and 2 are cut.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals(12, ((Cursor) list.getAdapter().getItem(0)).getInt(1));
        assertEquals(3, ((Cursor) list.getAdapter().getItem(9)).getInt(1));

        // Stepping back from the first mode and curve wraps to the last of each, and the list is
        // queried again for that pair.
        table.findViewById(R.id.prevMode).performClick();
        table.findViewById(R.id.prevFunction).performClick();
        assertEquals("Loop-Shaping", mode.getText().toString());
        assertEquals("Custom_4", function.getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(99, ((Cursor) list.getAdapter().getItem(0)).getInt(1));

        // Stepping forward from the last wraps round to the first pair, with its ten rows again.
        table.findViewById(R.id.nextMode).performClick();
        table.findViewById(R.id.nextFunction).performClick();
        assertEquals("Manuelle Steuerung", mode.getText().toString());
        assertEquals("Sinus", function.getText().toString());
        assertEquals(10, list.getAdapter().getCount());
    }
}
