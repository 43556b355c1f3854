/*
 * Shows the settings screen inflated from the preferences XML resource; each change is saved to
 * the default shared preferences, where the game reads it.
 */
package de.cyviria.ist.spaceregler;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Player name ("name", stored with each highscore) and tilt behaviour ("accBehaviour", the
 * TiltSensor mode that Simulation parses).
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
