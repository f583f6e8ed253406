/*
 * Packed QR module grid: bit (x, y) is bits[y * rowSize + x / 32] >>> (x & 31) & 1, set = dark.
 */
package unnamed;

public final class BitMatrix {
    public final int width;
    public final int height;
    public final int rowSize;
    public final int[] bits;

    public BitMatrix(int width, int height, int rowSize, int[] bits) {
        this.width = width;
        this.height = height;
        this.rowSize = rowSize;
        this.bits = bits;
    }
}
