package unnamed;

/**
 * This class contains several finite field arithmetic operators implemented by tables.
 *
 */
public final class GaloisField {
	public final short poly;
	public final short size;
	public final int[] expTable;
	public final int[] logTable;
	public final boolean oneBased;
	/**
	 * The zero polynomial of this field.
	 */
	public final GFPoly zero;
	public static final GaloisField gf256;

	public GaloisField(int poly, int size, int generator) {
		super();
		this.poly = (short)poly;
		this.size = (short)size;
		this.oneBased = generator != 0;
		this.expTable = new int[size];
		this.logTable = new int[size];
		// Create the exponent table.
		for (int i = 0, x = 1; i < size; i++) {
			expTable[i] = x;
			x = x << 1;
			if (x >= size) {
				x = (x ^ poly) & (size - 1);
			}
		}
		// Create the log table from the exponent table.
		for (int i = 0; i < size - 1; i++) {
			logTable[expTable[i]] = i;
		}
		zero = new GFPoly(this, new int[] {0});
	}

	public final int multiply(int a, int b) {
		return (a == 0 || b == 0) ? 0 : expTable[((logTable[a] + logTable[b]) % (size - 1))];
	}

	@Override
	public final String toString() {
		return Integer.toHexString(poly) + String.valueOf(size);
	}

	static {
		new GaloisField(0x1069, 0x1000, 1);
		new GaloisField(0x0409, 0x0400, 1);
		new GaloisField(0x0043, 0x0040, 1);
		new GaloisField(0x0013, 0x0010, 1);
		gf256 = new GaloisField(0x011D, 0x0100, 0);
		new GaloisField(0x012D, 0x0100, 1);
	}
}
