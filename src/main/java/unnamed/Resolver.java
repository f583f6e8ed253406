/* The QR version a segment chain is costed for. */
package unnamed;

import com.google.zxing.qrcode.decoder.Version;

public final class Resolver {
    public final Version version;

    public Resolver(Version version) {
        this.version = version;
    }
}
