package de.cyviria.ist.spaceregler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import de.cyviria.ist.spaceregler.highscore.HighscoreActivity;

/**
 * Start screen. The public click methods take a single View, which is the signature Android
 * requires for onClick handlers named in a layout.
 */
public class HomeActivity extends Activity {
    /**
     * Reacts to a button press to start the application. Launches a new
     * {@link LevelSelectorActivity}.
     *
     * @param view
     */
    public void playClick(final View view) {
        final Intent intent = new Intent(this, LevelSelectorActivity.class);
        startActivity(intent);
    }

    /**
     * Reacts to a button press to display additional information about the app.
     *
     * @param view
     */
    public void infoClick(final View view) {
        // OK only dismisses the dialog; HomeDismissListener does nothing else.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage(getText(R.string.info_message));
        alertDialog.setButton(getText(android.R.string.ok),
                new HomeDismissListener(this));
        alertDialog.show();
    }

    /**
     * Reacts to a button press to open the institute's website.
     *
     * @param view
     */
    public void istClick(final View view) {
        // Implicit intent: the system chooses an app that can view the URI. startActivity throws
        // ActivityNotFoundException if no app can handle it.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.institute.example/"));
        startActivity(intent);
    }

    /**
     * Reacts to a button press to display the highscore table.
     *
     * @param view
     */
    public void highscoreClick(final View view) {
        final Intent intent = new Intent(this, HighscoreActivity.class);
        startActivity(intent);

    }

    /**
     * Like the other click methods, this only starts the activity and passes no extras.
     */
    public void settingsClick(final View view) {
        final Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * This method is called when the activity is first launched.
     *
     * @param savedInstanceState Standard parameter.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home);
    }

}
