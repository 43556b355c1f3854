package de.cyviria.ist.spaceregler.control;

/**
 * Simple class that represents an eigenvalue yielded by matrix eigendecomposition. Note that
 * this class imposes no restrictions on its contents - the real and imaginary part must be
 * managed externally such that they are correct.
 */
@SuppressWarnings({"UnusedDeclaration"})
public final class Eigenvalue {
    /**
     * The real and imaginary parts of the eigenvalue. Access using the corresponding value
     * accessors.
     */
    private double real = 0, imag = 0;

    /**
     * Getter for the real part of the eigenvalue. No consistency guarantees are given.
     * @return the real part
     */
    public final double getReal() {
        // Both parts start at 0, so a value whose imaginary part is never set reads as real. No
        // setter checks its argument; NaN and infinity are stored as given.
        return real;
    }

    /**
     * Setter for the real part of the eigenvalue. No consistency guarantees are given.
     */
    public final void setReal(double value) {
        this.real = value;
    }

    /**
     * Getter for the imaginary part of the eigenvalue. No consistency guarantees are given.
     * @return the imaginary part
     */
    public final double getImag() {
        return imag;
    }

    /**
     * Setter for the imaginary part of the eigenvalue. No consistency guarantees are given
     */
    public final void setImag(double value) {
        // The sign is kept as given; PoleSolver stores a conjugate pair as +s and -s.
        this.imag = value;
    }
}
