/*
 * Renders each game frame with OpenGL ES fixed-function calls. onSurfaceChanged sets the viewport
 * and perspective, publishes the aspect ratio in RandomSource and creates the stars once.
 * onDrawFrame then advances and draws every star. After that it takes one time-and-position sample
 * from the simulation and draws the target square and the ship triangle at those heights. Both
 * shapes go through one helper that resets the modelview, translates and draws from a client-side
 * vertex array.
 */
package de.cyviria.ist.spaceregler.graphics.renderer;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import de.cyviria.ist.spaceregler.control.Simulation;
import de.cyviria.ist.spaceregler.graphics.starfield.Starfield;

/**
 * Draws the stars, the target at the simulation's reference and the ship at its position. The
 * ship flies in the plane at RandomSource.cameraDistance in front of the camera; with a 90 degree
 * field of view one unit of position is one unit of height there.
 */
public final class GameRenderer implements GLSurfaceView.Renderer {
    /**
     * Each star is drawn as one single-vertex draw, so a frame issues this many draws before the
     * two shapes.
     */
    private static final int STAR_COUNT = 100;

    private final Simulation simulation;
    /**
     * Null until the first onSurfaceChanged; onDrawFrame relies on GLSurfaceView calling that
     * first.
     */
    private Starfield[] stars;

    /** A triangle pointing right. */
    private final FloatBuffer shipVertices = toBuffer(new float[] {
            -0.3f, 0.15f, 0, -0.3f, -0.15f, 0, 0.2f, 0, 0 });
    /** A square, drawn as a fan. */
    private final FloatBuffer targetVertices = toBuffer(new float[] {
            -0.15f, -0.15f, 0, 0.15f, -0.15f, 0, 0.15f, 0.15f, 0, -0.15f, 0.15f, 0 });

    public GameRenderer(final Simulation simulation) {
        this.simulation = simulation;
    }

    private static FloatBuffer toBuffer(final float[] coords) {
        // GL reads client-side arrays from direct buffers in native byte order. At 4 bytes per
        // float, the ship's 9 coordinates need 36 bytes.
        final FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(coords);
        // put leaves the position at the end; rewinding lets GL read from the first coordinate.
        buffer.position(0);
        return buffer;
    }

    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
        gl.glClearColor(0, 0, 0, 1);
    }

    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        gl.glViewport(0, 0, width, height);
        // width is cast before dividing, so the division is in float: 800 by 400 gives 2.0, not an
        // integer quotient.
        RandomSource.aspectRatio = (float) width / height;

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // With a 90 degree vertical field, the visible half-height at distance 3 is 3 × tan 45° =
        // 3. So ship and target heights from about -3 to 3 stay on screen.
        GLU.gluPerspective(gl, 90f, RandomSource.aspectRatio, 0.1f, 100f);
        // Left in modelview, so drawShape's glLoadIdentity resets only the placement and never the
        // projection.
        gl.glMatrixMode(GL10.GL_MODELVIEW);

        // Starfield lays its stars out by the aspect ratio, so they are made only once it is known.
        if (stars == null) {
            stars = new Starfield[STAR_COUNT];
            for (int i = 0; i < STAR_COUNT; i++) {
                stars[i] = new Starfield();
            }
        }
    }

    @Override
    public void onDrawFrame(final GL10 gl) {
        // Only the colour buffer is cleared and no depth test is set, so later draws cover earlier
        // ones: stars first, then target, then ship.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        for (final Starfield star : stars) {
            star.update();
            star.draw(gl);
        }

        // Read once, so the target's reference and the ship's position belong to the same moment.
        final double[] timeAndPosition = simulation.getTimeAndPosition();
        gl.glColor4f(1, 0.3f, 0.3f, 1);
        drawShape(gl, targetVertices, GL10.GL_TRIANGLE_FAN,
                simulation.getReference(timeAndPosition[0]));
        gl.glColor4f(0.3f, 1, 0.3f, 1);
        drawShape(gl, shipVertices, GL10.GL_TRIANGLES, timeAndPosition[1]);
    }

    private static void drawShape(final GL10 gl, final FloatBuffer vertices, final int primitive,
            final double y) {
        // Identity first, so this shape's translation does not add onto whatever was left in the
        // modelview matrix.
        gl.glLoadIdentity();
        // Only y varies. x stays 0, and z puts the shape in the ship's plane; before ten seconds
        // the target sits at (0, 0, -3).
        gl.glTranslatef(0, (float) y, -RandomSource.cameraDistance);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        // capacity counts floats, three per vertex: 9 floats give the ship 3 vertices, and 12 give
        // the target 4.
        gl.glDrawArrays(primitive, 0, vertices.capacity() / 3);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
}
