/*
 * Static state shared across the renderer package: one Random for every caller, the fixed camera
 * distance, and an aspect ratio the renderer overwrites on each surface change.
 */
package de.cyviria.ist.spaceregler.graphics.renderer;

import java.util.Random;

/**
 * Shared random generator and the view geometry the stars are laid out in.
 */
public final class RandomSource {

    public static final Random random = new Random();

    /**
     * Distance of the camera from the plane the ship flies in, along -z.
     */
    public static final float cameraDistance = 3f;

    /**
     * Width over height of the game view; set by the renderer when the surface changes.
     */
    public static float aspectRatio = 1f;

    private RandomSource() {
    }
}
