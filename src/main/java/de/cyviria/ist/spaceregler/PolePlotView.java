/*
 * Draws a complex plane with axes through the view's centre, the activity's title and one dot with
 * a (Re|Im) label for each added eigenvalue. Coordinates are scaled so that the largest absolute
 * real part and the largest absolute imaginary part each reach one third of the view's width or
 * height from the centre.
 */
package de.cyviria.ist.spaceregler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import de.cyviria.ist.spaceregler.control.Eigenvalue;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class PolePlotView extends View {
	final PolePlotActivity activity;
	private List<Eigenvalue> poles = new ArrayList<>();

	public PolePlotView(final PolePlotActivity activity, final Context context) {
		super(context);

		this.activity = activity;
	}

	public final void addPole(final Eigenvalue eigenvalue) {
		poles.add(eigenvalue);

		// Requests a redraw after each pole, so the plot grows as poles are added.
		invalidate();
	}

	@Override
	protected final void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		final Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2f);
		paint.setTextSize(24f);

		final int width = canvas.getWidth();
		final int height = canvas.getHeight();

		canvas.drawLine(0, height / 2, width, height / 2, paint);
		canvas.drawLine(width / 2, 0, width / 2, height, paint);
		canvas.drawText("Re", width - 35, height / 2 - 10, paint);
		canvas.drawText("Im", (width / 2 + 10), 25, paint);

		// Draw Title
		paint.setTextSize(12f);
		paint.setStrokeWidth(1);
		canvas.drawText(activity.title, 10, 25f, paint);
		paint.setTextSize(24f);
		paint.setStrokeWidth(2);

		double max_re = 0;
		double max_im = 0;

		// Finds the largest absolute real and imaginary parts over all poles, starting from 0.
		for (final Iterator<Eigenvalue> iterator = poles.iterator(); iterator.hasNext();) {
			final Eigenvalue pole = iterator.next();
			if (Math.abs(pole.getReal()) > max_re) {
				max_re = Math.abs(pole.getReal());
			}
			if (Math.abs(pole.getImag()) > max_im) {
				max_im = Math.abs(pole.getImag());
			}
		}

		for (int i = 0; i < poles.size(); i++) {
			final Eigenvalue pole = poles.get(i);

			// Example: with poles -2 and -1, max_re is 2, so -1 is drawn width/6 left of the
			// centre. Imaginary parts are negated because screen y grows downward.
			final int x = width / 2 + (int) ((width / 3) * (pole.getReal() / max_re));
			final int y = height / 2 + (int) ((height / 3) * (-pole.getImag() / max_im));
			final DecimalFormat df = new DecimalFormat("0.#");
			final String desc = "(" + df.format(pole.getReal()) + "|"
					+ df.format(pole.getImag()) + ")";

			canvas.drawCircle(x, y, 5f, paint);
			if (pole.getImag() != 0) {
				canvas.drawText(desc, x + 12, y + 7, paint);
			} else {
				// Real poles all lie on the horizontal axis, so their labels alternate below and
				// above it by list index.
				if (i % 2 == 0) {
					canvas.drawText(desc, x + 7, y + 25, paint);
				} else {
					canvas.drawText(desc, x + 7, y - 12, paint);
				}
			}
		}
	}
}
