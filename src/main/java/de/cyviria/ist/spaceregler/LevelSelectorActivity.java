/*
 * Shows the level choices and starts LevelActivity with one mode number per button: sensor 0,
 * feedback 1, observer 3 and loop shaping 5. The values 2 and 4 are left free because
 * LevelActivity forms them for hybrid runs by adding 1.
 */
package de.cyviria.ist.spaceregler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class LevelSelectorActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_selector);
    }

    public void sensorClick(final View v) {
        final Intent intent = new Intent(this, LevelActivity.class);
        intent.putExtra("mode", 0);
        startActivity(intent);
    }

    public void feedbackClick(final View v) {
        final Intent intent = new Intent(this, LevelActivity.class);
        intent.putExtra("mode", 1);
        startActivity(intent);
    }

    public void observerClick(final View v) {
        final Intent intent = new Intent(this, LevelActivity.class);
        intent.putExtra("mode", 3);
        startActivity(intent);
    }

    public void loopShapingClick(final View v) {
        final Intent intent = new Intent(this, LevelActivity.class);
        intent.putExtra("mode", 5);
        startActivity(intent);
    }
}
