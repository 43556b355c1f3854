package de.cyviria.ist.spaceregler.control;

/**
 * Class that computes the eigenvalues of a 2x2 system matrix.
 */
@SuppressWarnings({"UnusedDeclaration"})
public final class PoleSolver {

    /**
     * The system matrix whose eigenvalues are computed.
     */
    private double[][] matrix = new double[][]{
            {0, 0}, {0, 0}
    };

    /**
     * Use this method to specify the system model. The upper right entry is always 1.
     *
     * @param a the upper left entry
     * @param b the lower left entry
     * @param c the lower right entry
     */
    public final void setCoefficients(double a, double b, double c) {
        // Each call replaces the whole array, with the upper right entry fixed at 1.
        matrix = new double[][]{
                {a, 1},
                {b, c}
        };
    }

    /**
     * Computes the eigenvalues of the system matrix as the roots of its characteristic
     * polynomial.
     *
     * @return the two eigenvalues
     */
    public final Eigenvalue[] computeEigenvalues() {
        // The characteristic polynomial is λ² + pλ + q, where p is the negative trace and q the
        // determinant.
        double p = -matrix[0][0] - matrix[1][1];
        double q = matrix[0][0] * matrix[1][1] - matrix[0][1] * matrix[1][0];

        // A quarter of the discriminant. Example: a=-3, b=0, c=-2 gives p=5, q=6 and root=0.25, so
        // the eigenvalues are -2 and -3.
        double root = p * p / 4 - q;

        Eigenvalue e1 = new Eigenvalue();
        Eigenvalue e2 = new Eigenvalue();

        if (root > 0) {
            e1.setReal(-p / 2 + Math.sqrt(root));
            e2.setReal(-p / 2 - Math.sqrt(root));
        } else {
            // Also taken when root is exactly 0: both eigenvalues are -p/2, and the imaginary
            // parts are 0 and -0.0.
            e1.setReal(-p / 2);
            e2.setReal(-p / 2);
            e1.setImag(Math.sqrt(-root));
            e2.setImag(-Math.sqrt(-root));
        }

        return new Eigenvalue[]{
                e1, e2
        };
    }
}
