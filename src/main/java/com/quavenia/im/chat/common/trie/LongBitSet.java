package com.quavenia.im.chat.common.trie;

import java.io.Serializable;

/**
 * A fixed set of 1024 longs covering positions 0 to 65535, the full char range after
 * normalization; larger positions throw an index exception.
 */
public final class LongBitSet implements Serializable {

    public final long[] bits = new long[1024];

    /**
     * Sets the bit at the specified pos. 帮pos对应位置为1
     */
    public final void set(int pos) {
        final long[] bits = this.bits;
        // pos >>> 6 chooses the word and pos & 63 the bit, so pos 70 sets bit 6 of word 1.
        bits[pos >>> 6] |= (1L << (pos & 0x3f));
    }

    /**
     * Returns true if the bit at pos is one, otherwise false. 比较pos对应位置是否为1
     */
    public final boolean get(int pos) {
        return (bits[pos >>> 6] & (1L << (pos & 0x3f))) != 0;
    }
}
