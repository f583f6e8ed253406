/*
 * Each node extends a chain of encoded segments through parent, adding its own cost to the
 * parent's running bit total. A header is charged when the type or level changes from the parent.
 * The payload cost then depends on the type's ordinal and the segment size. Comparing bitCount
 * across chains therefore gives the cheapest encoding found so far.
 */
package unnamed;

/**
 * One step in a chain of encoded segments; holds the total bit count of the chain up to and including this step.
 */
public final class TypeNode {
    public final ValueType type;
    public final int offset;
    public final byte size;
    public final TypeNode parent;
    public final int level;
    public final int bitCount;

    public TypeNode(Descriptor scope, ValueType type, int offset, int level, int size, TypeNode parent, Resolver resolver) {
        this.type = type;
        this.offset = offset;
        ValueType valueType = ValueType.BYTE;
        // Only BYTE nodes or root nodes keep the level passed in, and all other nodes inherit
        // their parent's level.
        this.level = (type == valueType || parent == null) ? level : parent.level;
        // Narrowed to byte, so a size above 127 wraps to a negative value in this field. The cost
        // below uses the int parameter.
        this.size = (byte) size;
        this.parent = parent;
        int bits = parent != null ? parent.bitCount : 0;
        boolean levelChanged = type == valueType && parent == null && this.level != 0
                || parent != null && this.level != parent.level;
        // A header is needed whenever the type or the charset level changes.
        if (parent == null || type != parent.type || levelChanged) {
            // Example: a root node whose type has ordinal 1, with size 3, costs width + 4 + 10
            // bits.
            bits += type.width(resolver) + 4;
        }
        int ordinal = type.ordinal();
        if (ordinal != 1) {
            if (ordinal != 2) {
                if (ordinal != 4) {
                    if (ordinal == 6) {
                        bits += 13;
                    }
                } else {
                    String valueText = scope.text.substring(offset, size + offset);
                    // The cost is the encoded length of the substring in the level's charset,
                    // times eight.
                    bits += valueText.getBytes(scope.table.entries[level].charset()).length << 3;
                    if (levelChanged) {
                        bits += 12;
                    }
                }
            } else {
                // 6 bits for a single unit, otherwise 11.
                bits += size != 1 ? 11 : 6;
            }
        } else {
            // 4 bits for size 1, 7 for size 2, otherwise 10.
            bits += size != 1 ? size == 2 ? 7 : 10 : 4;
        }
        this.bitCount = bits;
    }
}
