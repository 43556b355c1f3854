/*
 * Reads the gains from the launching intent and has PoleSolver compute the eigenvalues for the
 * selected mode. It hands each eigenvalue to a PolePlotView for drawing. The view reads the title
 * field in onDraw.
 */
package de.cyviria.ist.spaceregler;

import android.app.Activity;
import android.os.Bundle;

import de.cyviria.ist.spaceregler.control.Eigenvalue;
import de.cyviria.ist.spaceregler.control.PoleSolver;

public class PolePlotActivity extends Activity {
	private PolePlotView poleView;
	String title;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		poleView = new PolePlotView(this, this);
		setContentView(poleView);

		// get the given configuration
		final Bundle extras = getIntent().getExtras();
		// getDouble returns 0.0 for any key that is absent.
		final double k1 = extras.getDouble("k1");
		final double k2 = extras.getDouble("k2");
		final double l1 = extras.getDouble("l1");
		final double l2 = extras.getDouble("l2");
		final int mode = extras.getInt("mode");

		final PoleSolver solver = new PoleSolver();
		title = "";

		// Modes other than 1 and 3 leave the solver's coefficients unset and the title empty.
		if (mode == 1) {
			// set the coefficients to 0, -k1 and -k2
			solver.setCoefficients(0, -k1, -k2);
			title = "Pole geschlossener Kreis";
		} else if (mode == 3) {
			// set the coefficients to -l1, -l2 and 0
			solver.setCoefficients(-l1, -l2, 0);
			title = "Pole Fehlerdynamik";
		}

		// add the poles
		for (final Eigenvalue eigenvalue : solver.computeEigenvalues()) {
			poleView.addPole(eigenvalue);
		}
	}
}
