/* Polynomial over a GaloisField, held as its coefficients. */
package unnamed;

public final class GFPoly {
    public final GaloisField field;
    public final int[] coefficients;

    public GFPoly(GaloisField field, int[] coefficients) {
        this.field = field;
        this.coefficients = coefficients;
    }
}
