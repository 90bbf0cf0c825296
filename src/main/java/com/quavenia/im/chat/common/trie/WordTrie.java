/*
 * Builds a dictionary trie from a set of words and scans text for dictionary words, returning each
 * longest match in text order. Characters on both sides pass through normalizeChar, so full-width
 * and upper-case ASCII forms match their half-width lower-case forms. build fills nodes, one root
 * per first code point, and the firstChars bitset, which segment checks before touching the map.
 * The static punctuation set, filled once by initPunctuation, holds the characters that segment
 * skips inside a word.
 */
package com.quavenia.im.chat.common.trie;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WordTrie implements Serializable {

    public static final Set<Integer> punctuation = new HashSet<Integer>();
    /**
     * Guards initPunctuation so that the set is filled only once. The method is synchronized, so
     * concurrent first calls do not both fill it.
     */
    public static boolean initialized;
    public LongBitSet firstChars = new LongBitSet();
    /**
     * Keyed by the normalized first character of each word. Deeper characters live in TrieNode
     * children.
     */
    public final Map<Integer, TrieNode> nodes = new HashMap(1024, 1.0f);
    /**
     * True after build receives an empty set, which makes segment return an empty list.
     */
    public boolean empty = false;
    public long version = -1;
    public String label = "";

    public static synchronized void initPunctuation() {
        if (initialized) {
            return;
        }
        addPunctuation("!");
        addPunctuation(".");
        addPunctuation(",");
        addPunctuation("#");
        addPunctuation("$");
        addPunctuation("%");
        addPunctuation("&");
        addPunctuation("*");
        addPunctuation("(");
        addPunctuation(")");
        addPunctuation("|");
        addPunctuation("?");
        addPunctuation("/");
        addPunctuation("@");
        addPunctuation("\"");
        addPunctuation("'");
        addPunctuation(";");
        addPunctuation("[");
        addPunctuation("]");
        addPunctuation("{");
        addPunctuation("}");
        addPunctuation("+");
        addPunctuation("~");
        addPunctuation("-");
        addPunctuation("_");
        addPunctuation("=");
        addPunctuation("^");
        addPunctuation("<");
        addPunctuation(">");
        //中文标点符号
        addPunctuation("！");
        addPunctuation("。");
        addPunctuation("，");
        addPunctuation("￥");
        addPunctuation("（");
        addPunctuation("）");
        addPunctuation("？");
        addPunctuation("、");
        addPunctuation("“");
        addPunctuation("‘");
        addPunctuation("；");
        addPunctuation("【");
        addPunctuation("】");
        // addPunctuation adds each character of a string separately. Repeated characters collapse
        // to one entry in the set.
        addPunctuation("——");
        addPunctuation("……");
        addPunctuation("《");
        addPunctuation("》");

        initialized = true;
    }

    public static void addPunctuation(String string) {
        char[] chars = string.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Characters are stored after normalization. For example, the full-width exclamation
            // mark U+FF01 becomes 0x21, the same entry as "!".
            punctuation.add(normalizeChar(chars[i]));
        }
    }

    /**
     * Replaces any previous trie. Each word must have at least one character, because chars[0] is
     * read. version and label are not touched.
     */
    public final void build(final Set<String> words) {
        nodes.clear();
        firstChars = new LongBitSet();
        if (words.isEmpty()) {
            empty = true;
            return;
        }
        empty = false;
        for (final String word : words) {
            final char[] chars = word.toCharArray();
            TrieNode node;
            int codePoint = WordTrie.normalizeChar(chars[0]);
            // A set bit means a root node already exists for this first character. The bitset's
            // 1024 longs cover all 65536 char values.
            if (!firstChars.get(codePoint)) {
                firstChars.set(codePoint);
                node = new TrieNode(codePoint, chars.length == 1);
                nodes.put(codePoint, node);
            } else {
                node = nodes.get(codePoint);
                if (!node.isEnd() && chars.length == 1) {
                    node.markEnd();
                }
            }
            final int lastIndex = chars.length - 1;
            for (int i = 1; i < chars.length; i++) {
                // Only the node for the last character is created or marked as an end.
                // Intermediate nodes keep whatever end flag they already have.
                node = node.getOrAddChild(WordTrie.normalizeChar(chars[i]), i == lastIndex);
            }
        }
    }

    /**
     * segment only reads the punctuation set. initPunctuation must have run for punctuation to be
     * skipped. The returned strings are copied from the original, unnormalized text.
     */
    public final List<String> segment(String text) {
        List<String> result = new ArrayList<String>();
        if(empty)
            return result;
        final char[] chars = text.toCharArray();
        // longest word starting at each position; punctuation inside a word is skipped
        for (int i = 0, n = chars.length; i < n; i++) {
            int codePoint = WordTrie.normalizeChar(chars[i]);
            if (!firstChars.get(codePoint))
                continue;
            TrieNode current = nodes.get(codePoint);
            if (current == null)
                continue;
            // delta is the offset from i of the last word end found so far, and -1 means none. It
            // is measured in text positions, so skipped punctuation counts toward it.
            int delta = -1;
            boolean found = false;
            if (current.isEnd()) {
                delta = 0;
                found = true;
            }
            for (int j = i + 1; j < n; j++) {
                codePoint = WordTrie.normalizeChar(chars[j]);
                if (punctuation.contains(codePoint))
                    continue;
                current = current.getChild(codePoint);
                if (null == current)
                    break;
                if (current.isEnd()) {
                    delta = j - i;
                    found = true;
                }
            }
            if (found) {
                StringBuilder builder = new StringBuilder();
                // The copy spans the original characters, including any punctuation skipped during
                // the walk.
                for(int j = 0; j <= delta; j ++)
                    builder.append(chars[j + i]);
                result.add(builder.toString());
                // Adding delta, plus the loop's own i++, starts the next scan right after the
                // match, so matches never overlap. Example: with words {"ab","abc"} and text
                // "xa.bc", matching at i=1 skips '.', reaches ends at j=3 and j=4, gives delta 3,
                // and yields "a.bc".
                i += delta;
            }
        }
        return result;
    }



    /**
     * Full-width U+FF01..U+FF5E minus 65248 (0xFEE0) gives ASCII 0x21..0x7E. Example: 'Ａ' is
     * 65313, which becomes 65 ('A') and then 97 ('a'). Results stay within char range, so they fit
     * LongBitSet.
     */
    public static int normalizeChar(final char c) {
        int n = (int) c;
        if (n >= '\uff01' && n <= '\uff5e') {     //full-width
            n -= 65248;     // to half-width
        } else if(n == '\u3000'){
            n = ' ';          //full-width space
        }
        if (n >= 'A' && n <= 'Z') {  // to lower-case
            n += 32;
        }
        return n;
    }

}
