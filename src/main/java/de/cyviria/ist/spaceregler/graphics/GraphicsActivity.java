/*
 * Hosts one game. It builds a Simulation from the launching intent's extras, draws it through a
 * GLSurfaceView with a GameRenderer, and lays a TextView over it for the score. onResume and
 * onPause start and stop three things together: the simulation, the GL thread and the score
 * polling. Because of that, nothing runs while the screen is hidden. Back stops the simulation,
 * writes the score to HighscoreStore and hands the score back to the caller.
 */
package de.cyviria.ist.spaceregler.graphics;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.cyviria.ist.spaceregler.R;
import de.cyviria.ist.spaceregler.control.Simulation;
import de.cyviria.ist.spaceregler.graphics.renderer.GameRenderer;
import de.cyviria.ist.spaceregler.highscore.HighscoreStore;

/**
 * The game screen. Runs the simulation built from the intent's extras while it is shown; Back
 * ends the game, stores the score and returns it as EXTRA_SCORE.
 */
public class GraphicsActivity extends Activity {
    public static final String EXTRA_SCORE = "score";

    private Simulation simulation;
    private GLSurfaceView surfaceView;
    private TextView scoreView;

    /**
     * Shows the running score four times a second, as often as ScoreTask raises it.
     */
    private final Runnable scoreUpdater = new Runnable() {
        @Override
        public void run() {
            scoreView.setText(getString(R.string.score, simulation.getScore()));
            // Reposting itself keeps the loop going until onPause removes it. getString fills the
            // score into the score string resource.
            scoreView.postDelayed(this, 250);
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Simulation reads the mode, difficulty and gains from these extras as it is built.
        simulation = new Simulation(this, getIntent().getExtras());

        surfaceView = new GLSurfaceView(this);
        surfaceView.setRenderer(new GameRenderer(simulation));
        scoreView = new TextView(this);

        final FrameLayout layout = new FrameLayout(this);
        layout.addView(surfaceView);
        // Added after the surface, so the FrameLayout draws the score text on top of the game
        // view.
        layout.addView(scoreView);
        setContentView(layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        surfaceView.onResume();
        simulation.start();
        scoreView.post(scoreUpdater);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unposting ends the score loop for as long as the screen is hidden; onResume posts it
        // again.
        scoreView.removeCallbacks(scoreUpdater);
        simulation.stop();
        surfaceView.onPause();
    }

    /**
     * Ends the game: stores the score under the mode as sent and the chosen reference curve.
     */
    @Override
    public void onBackPressed() {
        // Stopped first so that the score read next is final.
        simulation.stop();
        final int score = simulation.getScore();

        final HighscoreStore store = new HighscoreStore(this);
        store.open();
        // Bundle.getInt gives 0 when the launching intent carries no difficulty extra.
        store.insertScore(score, simulation.getMode(), getIntent().getExtras().getInt("difficulty"));
        store.close();

        final Intent result = new Intent();
        result.putExtra(EXTRA_SCORE, score);
        setResult(RESULT_OK, result);
        finish();
    }
}
