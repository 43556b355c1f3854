package de.cyviria.ist.spaceregler.graphics.starfield;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

import de.cyviria.ist.spaceregler.graphics.renderer.RandomSource;

/**
 * A single white point star that drifts left by speed on every update(); once past -travel it is
 * hidden and respawns at the right edge after a random wait.
 */
public final class Starfield {
	
	/**
	 * Distance moved along x per update() call; speeds are drawn uniformly from minSpeed to
	 * maxSpeed.
	 */
	private static float minSpeed = 0.005f;
	private static float maxSpeed = 0.03f;
	/**
	 * Size in pixels passed to glPointSize.
	 */
	private static float pointSize = 4.0f;
	
	ShortBuffer indexBuffer = null;
	FloatBuffer vertexBuffer = null;

	/**
	 * Field initialisers run in declaration order, so depth must be set before travel, halfWidth
	 * and offsetY, which all derive from it.
	 */
	private float depth = randomInRange(-2.9f, -0.1f);
	
	// Linke Grenze bei der die Sterne wieder von rechts ankommen dürfen
	private float travel = RandomSource.cameraDistance - depth;
	// Obere und untere Grenze, innerhalb derer die Sterne hin und her wandern
	private float halfWidth = ((travel/(travel - 1f)) * 2f) * RandomSource.aspectRatio;
	// Höhe (offset) auf dem der Stern die Linke Grenze (travel) passiert.
	private float offsetY = randomInRange(-halfWidth, halfWidth);
	// Anfängliche X-Position des Sterns
	private float offsetX = randomInRange(-travel, travel);
	// Verschiebung pro Frame
	private float speed = randomInRange(minSpeed, maxSpeed);
	// Chance, dass ein bereits vollständig durchlaufender Stern neu erzeugt wird
	private double resetChance = 0.1f;
	
	// Ob der Stern gerade bereits vollständig durchlaufen wurde und darauf wartet neu erzeugt zu werden
	private boolean resetting = false;

	/**
	 * Liefert einen Float-Wert zwischen <code>min</code> und <code>max</code>. Die Mittlere Zahl entspricht dabei <code>min</code>+(<code>max</code>-<code>min</code>)/2.
	 *
	 * @return Float-Wert zwischen <code>min</code> und <code>max</code>
	 */
	private static float randomInRange(float min, float max) {
		// nextFloat() lies in [0, 1), so for example min -2.9 and max -0.1 give -2.9 + 2.8 * r.
		return (RandomSource.random.nextFloat() * (max - min)) + min;
	}

	/**
	 * Setzt die x-Position des Sterns an den rechten Rand zurück.
	 */
	private void resetOffsetX() {
		// Respawn position on the right, scaled by the aspect ratio like halfWidth.
		offsetX = travel * RandomSource.aspectRatio;
	}
	
	/**
	 * Builds one vertex at the origin; each star's position is applied later by glTranslatef in
	 * draw().
	 */
	public Starfield() {
		// This is a simple vertex, centered at 0,0,0.
		float coords[] = {
				0.0f, 0.0f, 0.0f
		};

		// a float has 4 bytes so we allocate for each coordinate 4 bytes
		ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(coords.length * 4);
		// GL reads the buffer in the device's byte order, so the direct buffer must use
		// nativeOrder.
		vertexByteBuffer.order(ByteOrder.nativeOrder());

		// allocates the memory from the byte buffer
		vertexBuffer = vertexByteBuffer.asFloatBuffer();

		// fill the vertexBuffer with the vertices
		vertexBuffer.put(coords);

		// set the cursor position to the beginning of the buffer
		vertexBuffer.position(0);
	}

	/**
	 * Called once per frame: moves a visible star left, or rolls the dice for a hidden one to
	 * respawn.
	 */
	public final void  update() {
		if(!resetting) {
			// Past the left limit: park at the right edge and hide until a respawn roll succeeds.
			if (offsetX < -travel) {
				resetOffsetX();
				resetting = true;
			} else {
				offsetX = offsetX - speed;
			}
		} else {
			// Gibt die Chance die betroffene Sternenposition mit zufälligen Parametern neu zu bestimmen
			if(RandomSource.random.nextDouble() < resetChance) {
				// With resetChance 0.1 a hidden star waits 10 frames on average before it
				// respawns.
				resetOffsetX();
				speed = randomInRange(minSpeed, maxSpeed);

				depth = randomInRange(-2.9f, -0.1f);

				// travel, halfWidth and offsetY depend on depth, so they are recomputed after the
				// new depth is drawn.
				travel = RandomSource.cameraDistance - depth;
				halfWidth = ((travel/(travel - 1f)) * 2f) * RandomSource.aspectRatio;
				offsetY = randomInRange(-halfWidth, halfWidth);

				resetting = false;
			}
		}
	}

	public final void draw(GL10 gl) {
		// Hidden stars are skipped entirely.
		if(!resetting) {
			// Translate to near center
			gl.glLoadIdentity();
			// Identity is loaded for every star, so the camera offset and the star offset never
			// accumulate across stars.
			gl.glTranslatef(0, 0, -RandomSource.cameraDistance);

			// Enable vertex buffer
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

			// Verschiebt den Punkt
			gl.glTranslatef(offsetX, offsetY, depth);

			gl.glColor4f(1, 1, 1, 1);
			gl.glPointSize(pointSize);

			// Draws the single vertex set up in the constructor.
			gl.glDrawArrays(GL10.GL_POINTS, 0, 1);

			// Disable the client state before leaving
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

		}
	}
}
