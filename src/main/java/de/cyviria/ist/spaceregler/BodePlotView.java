/*
 * Computes and draws a Bode diagram from the parameters kp, v and m. computeResponse samples 1001
 * log-spaced frequencies from 0.01 to 100, fills the magnitude (dB) and phase (radian) arrays,
 * records the first 0 dB crossing and requests a redraw. onDraw splits the view into a magnitude
 * panel above a phase panel and scales both curves into them. It marks the crossover frequency and
 * the phase reserve when the phase there is above -180°. The arrays are null until computeResponse
 * runs, so it must be called before the view is drawn.
 */
package de.cyviria.ist.spaceregler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Canvas.VertexMode;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.view.View;

final class BodePlotView extends View {
	final BodePlotActivity activity;
	private double[] magnitudes;
	private double[] phases;
	private double[] frequencies;
	/**
	 * Index of the first sample whose magnitude is at or below 0 dB, or -1 while no such sample
	 * has been found.
	 */
	private int cutIndex;
	/**
	 * Number of intervals on the frequency axis; each array holds sampleCount + 1 samples so both
	 * ends, 0.01 and 100, are included.
	 */
	private final int sampleCount;

	public BodePlotView(final BodePlotActivity activity,
			final Context context) {
		super(context);
		this.activity = activity;
		sampleCount = 1000;
		cutIndex = -1;
	}

	public final void computeResponse(final double kp, final double v,
			final double m) {
		magnitudes = new double[sampleCount + 1];
		phases = new double[sampleCount + 1];

		final double omMin = 0.01;
		final double omMax = 100;

		final double[] om = new double[sampleCount + 1];
		// Equal steps in log10 space of (2 - (-2)) / 1000 = 0.004 decades, so om[0] = 0.01,
		// om[500] = 1 and om[1000] = 100.
		final double logstep = (Math.log10(omMax) - Math.log10(omMin))
				/ sampleCount;
		for (int i = 0; i <= sampleCount; ++i) {
			om[i] = Math.pow(10, Math.log10(omMin) + i * logstep);
		}
		frequencies = om;

		for (int i = 0; i <= sampleCount; i++) {
			final double g = kp * v / (Math.pow(om[i], 4) + Math.pow(om[i], 2)
					* Math.pow(v, 2) * Math.pow(m, 2));
			final double t1 = Math.sqrt(Math.pow((v * m * om[i] + om[i] * m), 2)
					+ Math.pow((v * m * m - Math.pow(om[i], 2)), 2));
			magnitudes[i] = 20 * Math.log10(t1 * g);

			// The check on -1 keeps only the first crossing; later samples at or below 0 dB leave
			// it unchanged.
			if (magnitudes[i] <= 0 && cutIndex == -1) {
				cutIndex = i;
			}

			// atan returns values in (-π/2, π/2), so after subtracting π the phase lies between
			// -3π/2 and -π/2.
			phases[i] = Math.atan((om[i] * m * (v - 1))
					/ (Math.pow(om[i], 2) + v * m * m))
					- Math.PI;
		}

		invalidate();
	}

	@Override
	protected final void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		final int width = canvas.getWidth();
		final int height = canvas.getHeight();
		final int gap = 20;
		// height of both plots together, leaving room for the frequency labels
		final int plotHeight = height - gap;
		final int halfHeight = plotHeight / 2;

		final double[] magSpan = { Double.MAX_VALUE, -Double.MAX_VALUE };
		final double[] phaseSpan = { Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int i = 0; i <= sampleCount; i++) {
			if (magnitudes[i] < magSpan[0]) {
				magSpan[0] = magnitudes[i];
			}
			if (magnitudes[i] > magSpan[1]) {
				magSpan[1] = magnitudes[i];
			}
			if (phases[i] < phaseSpan[0]) {
				phaseSpan[0] = phases[i];
			}
			if (phases[i] > phaseSpan[1]) {
				phaseSpan[1] = phases[i];
			}
		}
		final double magHeight = magSpan[1] - magSpan[0];

		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(3);

		// draw upper border
		canvas.drawLine(50, 10, 50, halfHeight - 10, paint);
		canvas.drawLine(50, halfHeight - 10, width - gap, halfHeight
				- 10, paint);
		// Six floats give three vertices, one small triangle whose tip at (50, 8) is the arrowhead
		// of the magnitude axis; the next call draws the right-pointing arrowhead at the end of
		// the frequency axis.
		canvas.drawVertices(VertexMode.TRIANGLES, 6, new float[] { 50, 8, 45,
				17, 55, 17 }, 0, null, 0, new int[] { Color.WHITE, Color.WHITE,
				Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE }, 0, null,
				0, 0, paint);
		canvas.drawVertices(VertexMode.TRIANGLES, 6, new float[] { width
				- gap + 2, halfHeight - 10, width - gap - 6, halfHeight
				- 10 + 5, width - gap - 6, halfHeight - 10 - 5 }, 0, null, 0,
				new int[] { Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE,
						Color.WHITE, Color.WHITE }, 0, null, 0, 0, paint);

		// draw lower border
		canvas.drawLine(50, halfHeight + 10, 50, plotHeight - 10, paint);
		canvas.drawLine(50, plotHeight - 10, width - gap, plotHeight - 10, paint);
		canvas.drawVertices(VertexMode.TRIANGLES, 6, new float[] { 50,
				halfHeight + 8, 45, halfHeight + 17, 55, halfHeight + 17 }, 0,
				null, 0, new int[] { Color.WHITE, Color.WHITE, Color.WHITE,
						Color.WHITE, Color.WHITE, Color.WHITE }, 0, null, 0, 0,
				paint);
		canvas.drawVertices(VertexMode.TRIANGLES, 6, new float[] { width
				- gap + 2, plotHeight - 10, width - gap - 6, plotHeight - 10 + 5,
				width - gap - 6, plotHeight - 10 - 5 }, 0, null, 0, new int[] {
				Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE,
				Color.WHITE }, 0, null, 0, 0, paint);

		// draw magnitude function
		paint.setColor(Color.RED);
		paint.setStrokeWidth(3);
		final float[] magPoints = new float[4 * sampleCount];
		// Usable height of the magnitude panel, which runs from y = 10 down to halfHeight - 10.
		final float magHalfHeight = (halfHeight - 10) - 10;
		// drawLines takes four floats per segment, so segment index joins sample index to index +
		// 1; with 1000 segments, index + 1 reaches 1000, the last sample.
		for (int i = 0; i < magPoints.length; i += 4) {
			final int index = i / 4;

			magPoints[i] = ((float) index / sampleCount) * (width - 50 - gap) + 50;
			// Maps the smallest magnitude to halfHeight - 10 and the largest to halfHeight - 10 -
			// magHalfHeight = 10, because screen y grows downward.
			magPoints[i + 1] = (float) ((halfHeight - 10) - magHalfHeight
					/ magHeight
					* (magnitudes[index] - magSpan[0]));

			magPoints[i + 2] = ((index + 1.f) / sampleCount) * (width - 50 - gap) + 50;
			magPoints[i + 3] = (float) ((halfHeight - 10) - magHalfHeight
					/ magHeight
					* (magnitudes[index + 1] - magSpan[0]));
		}
		canvas.drawLines(magPoints, paint);

		// draw phase function
		paint.setColor(Color.RED);
		paint.setStrokeWidth(3);
		final float[] phasePoints = new float[4 * sampleCount];
		final float phaseHalfHeight = (plotHeight - 10) - (halfHeight + 10);
		// Pixels per radian, chosen so phase 0 lands at halfHeight + 10 and phase -π lands at
		// plotHeight - 10, the lower axis line labelled -180.
		final double phaseHeightPi = phaseHalfHeight / Math.PI;
		// magPoints and phasePoints have the same length, 4 * sampleCount, so this bound covers
		// every phase segment.
		for (int i = 0; i < magPoints.length; i += 4) {
			final int index = i / 4;

			phasePoints[i] = ((float) index / sampleCount) * (width - 50 - gap) + 50;
			phasePoints[i + 1] = (float) ((halfHeight + 10) - phaseHeightPi
					* phases[index]);

			phasePoints[i + 2] = ((index + 1.f) / sampleCount) * (width - 50 - gap) + 50;
			phasePoints[i + 3] = (float) ((halfHeight + 10) - phaseHeightPi
					* phases[index + 1]);
		}
		canvas.drawLines(phasePoints, paint);

		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(1);
		paint.setAlpha(200);

		// draw 0dB line
		final float ydbLine = (float) ((halfHeight - 10) - magHalfHeight
				/ magHeight * (-magSpan[0]));
		canvas.drawLine(50, ydbLine, width - gap, ydbLine, paint);

		// draw cutoff line
		if (cutIndex != -1) {
			// draw dashed line
			if (phases[cutIndex] > -Math.PI) {
				paint.setPathEffect(new DashPathEffect(new float[] { 10, 10 }, 0));

				final float newx = ((float) cutIndex / sampleCount) * (width - 50 - gap) + 50;
				canvas.drawLine(newx, 10, newx, plotHeight - 10, paint);
				paint.setTextAlign(Align.CENTER);

				// draw 0 dB text
				paint.setPathEffect(null);
				paint.setTextSize(20);
				canvas.drawText(
						String.format("%.2f", frequencies[cutIndex]),
						newx, height - 5, paint);

				// draw phase reserve text
				final double phreserve = 180 + (phases[cutIndex] * 180 / Math.PI);

				paint.setPathEffect(null);
				paint.setTextSize(20);
				// Left of the centre the text extends to the right, otherwise to the left, so it
				// stays inside the view.
				if (newx < width / 2) {
					paint.setTextAlign(Align.LEFT);
				} else {
					paint.setTextAlign(Align.RIGHT);
				}
				canvas.drawText("Φr=" + String.format("%.2f", phreserve), newx,
						(float) ((halfHeight + 10) - phaseHeightPi
								* (phases[cutIndex])) - 10, paint);
			}
		}
		paint.setPathEffect(null);
		paint.setTextAlign(Align.RIGHT);
		paint.setTextSize(20);
		canvas.drawText("0", 45, ydbLine + 6, paint);
		canvas.drawText("-180", 45, plotHeight - 4, paint);

		// draw magnitude span border
		canvas.drawText(String.format("%.0f", magSpan[1]), 45, 20, paint);
		canvas.drawText(String.format("%.0f", magSpan[0]), 45, halfHeight - 10,
				paint);

		// draw axis labels
		paint.setTextAlign(Align.LEFT);
		canvas.drawText("A(dB)", 60, 20, paint);
		canvas.drawText("Φ(°)", 60, halfHeight + 20, paint);

		canvas.drawText("ω", width - gap, plotHeight - 20, paint);
		paint.setTextAlign(Align.CENTER);
		canvas.drawText("0.01", 50, height - 5, paint);
		canvas.drawText("100", width - gap, height - 5, paint);
	}
}
