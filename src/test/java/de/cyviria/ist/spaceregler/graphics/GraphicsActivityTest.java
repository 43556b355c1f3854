/*
 * Robolectric tests of the game screen. The first plays a game from the level screen's start
 * button through to the highscore table. It reaches into GraphicsActivity and Simulation by
 * reflection to set a score, then follows the result back to LevelActivity, its toast and the
 * table it opens. The second records one renderer frame through a GL10 proxy. The proxy logs each
 * call's name, with the arguments when there are three, and the test checks the star draws and the
 * last two translations.
 */
package de.cyviria.ist.spaceregler.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import de.cyviria.ist.spaceregler.LevelActivity;
import de.cyviria.ist.spaceregler.R;
import de.cyviria.ist.spaceregler.control.Simulation;
import de.cyviria.ist.spaceregler.graphics.renderer.GameRenderer;
import de.cyviria.ist.spaceregler.graphics.renderer.RandomSource;
import de.cyviria.ist.spaceregler.highscore.HighscoreActivity;

@RunWith(RobolectricTestRunner.class)
public class GraphicsActivityTest {

    @Test
    public void gameFromStartButtonStoresAndShowsTheScore() throws Exception {
        // commit writes the name synchronously, so it is in place before Back stores the score
        // with it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("name", "Ada").commit();
        // Mode 3 opens the observer level; the table later shows that mode's title.
        final LevelActivity level = Robolectric.buildActivity(LevelActivity.class,
                new Intent().putExtra("mode", 3)).setup().get();
        level.findViewById(R.id.start).performClick();
        final Intent start = shadowOf(level).getNextStartedActivity();
        assertEquals(GraphicsActivity.class.getName(), start.getComponent().getClassName());

        final ActivityController<GraphicsActivity> game = Robolectric.buildActivity(
                GraphicsActivity.class, start).setup();
        // Inside the content frame sits the FrameLayout built in onCreate. Its child 1 is the
        // score view, added after the surface.
        final TextView scoreView = (TextView) ((ViewGroup) ((ViewGroup) game.get()
                .findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Stands in for a flight: the running simulation is given a score of 123.
        final Field simulationField = GraphicsActivity.class.getDeclaredField("simulation");
        simulationField.setAccessible(true);
        final Simulation simulation = (Simulation) simulationField.get(game.get());
        final Field scoreField = Simulation.class.getDeclaredField("score");
        scoreField.setAccessible(true);
        // Written straight into the private field, so no ScoreTask timing is involved.
        scoreField.setInt(simulation, 123);
        // 300 ms covers the first run of scoreUpdater and its 250 ms repost, so the view shows the
        // new score.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("Punkte: 123", scoreView.getText().toString());

        // Back stores the score and finishes with RESULT_OK and the score extra.
        game.get().onBackPressed();
        assertTrue(game.get().isFinishing());
        assertEquals(123, shadowOf(game.get()).getResultIntent()
                .getIntExtra(GraphicsActivity.EXTRA_SCORE, -1));
        assertEquals(Activity.RESULT_OK, shadowOf(game.get()).getResultCode());
        // Walking the rest of the lifecycle runs onPause, which removes the updater and stops the
        // simulation once more.
        game.pause().stop().destroy();

        // Delivering the result to the level screen makes it show a toast and start the highscore
        // table.
        shadowOf(level).receiveResult(start, Activity.RESULT_OK, shadowOf(game.get())
                .getResultIntent());
        assertEquals("Last score was: 123", ShadowToast.getTextOfLatestToast());
        final HighscoreActivity table = Robolectric.buildActivity(HighscoreActivity.class,
                shadowOf(level).getNextStartedActivity()).setup().get();
        assertEquals("Beobachter", ((TextView) table.findViewById(R.id.tvMode)).getText()
                .toString());
        final ListView list = table.getListView();
        // The store holds only this game's score under mode 3, so there is one row.
        assertEquals(1, list.getAdapter().getCount());
        final View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ada", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("123", ((TextView) row.findViewById(R.id.score)).getText().toString());
    }

    @Test
    public void rendererDrawsStarsTargetAndShip() {
        final List<String> calls = new ArrayList<>();
        // Every GL10 call goes through this handler and returns null. Appending the arguments only
        // for three-argument calls exposes glTranslatef and glDrawArrays.
        final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
                new Class<?>[] { GL10.class }, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null || args.length != 3 ? ""
                            : Arrays.asList(args)));
                    return null;
                });
        final Bundle extras = new Bundle();
        extras.putInt("mode", 1);
        final GameRenderer renderer = new GameRenderer(
                new Simulation(RuntimeEnvironment.getApplication(), extras));
        // 800 by 400 gives ratio 2, and this first call creates the stars.
        renderer.onSurfaceChanged(gl, 800, 400);
        assertEquals(2f, RandomSource.aspectRatio, 0);
        // Setup calls are dropped, so the counts below cover one frame.
        calls.clear();
        renderer.onDrawFrame(gl);

        // Each star is one single-vertex glDrawArrays from index 0; 100 matches the renderer's
        // star count.
        assertEquals(100, Collections.frequency(calls, "glDrawArrays[0, 0, 1]"));
        final List<String> moves = new ArrayList<>();
        for (final String call : calls) {
            if (call.startsWith("glTranslatef")) {
                moves.add(call);
            }
        }
        // The target at the reference (0 before ten seconds), then the ship at its start, 1.
        assertEquals("[glTranslatef[0.0, 0.0, -3.0], glTranslatef[0.0, 1.0, -3.0]]",
                moves.subList(moves.size() - 2, moves.size()).toString());
    }
}
