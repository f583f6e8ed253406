/* QR segment modes, in ZXing's Mode order. */
package unnamed;

import com.google.zxing.qrcode.decoder.Mode;

public enum ValueType {
    TERMINATOR, NUMERIC, ALPHANUMERIC, STRUCTURED_APPEND, BYTE, ECI, KANJI, FNC1_FIRST_POSITION, FNC1_SECOND_POSITION, HANZI;

    /** Bits of the character count field in the resolver's QR version. */
    public int width(Resolver resolver) {
        return Mode.valueOf(name()).getCharacterCountBits(resolver.version);
    }
}
