package com.quavenia.im.chat.common.trie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import org.junit.Test;

public class WordTrieTest {

    private static WordTrie trieOf(String... words) {
        WordTrie.initPunctuation();
        WordTrie trie = new WordTrie();
        trie.build(new HashSet<>(Arrays.asList(words)));
        return trie;
    }

    @Test
    public void longestWordWinsAndMatchesDoNotOverlap() {
        WordTrie trie = trieOf("ab", "abc", "c");
        assertEquals(Arrays.asList("abc", "c"), trie.segment("xabcyc"));
    }

    @Test
    public void punctuationInsideAWordAndFullWidthCapitalsStillMatch() {
        WordTrie trie = trieOf("bad");
        assertEquals(Arrays.asList("b-a.d", "ＢＡＤ"), trie.segment("so b-a.d and ＢＡＤ"));
    }

    @Test
    public void rebuildingReplacesTheWordsAndAnEmptySetMatchesNothing() {
        WordTrie trie = trieOf("old");
        trie.build(new HashSet<>(Collections.singletonList("new")));
        assertEquals(Collections.singletonList("new"), trie.segment("old new"));
        trie.build(Collections.<String>emptySet());
        assertTrue(trie.segment("new").isEmpty());
    }

    @Test
    public void aBuiltTrieSurvivesSerialization() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(trieOf("bad"));
        }
        WordTrie copy = (WordTrie) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(Collections.singletonList("bad"), copy.segment("so bad"));
    }

    @Test
    public void aOneLetterWordAddedAfterALongerOneIsFound() {
        WordTrie trie = new WordTrie();
        trie.build(new java.util.LinkedHashSet<>(Arrays.asList("xy", "x")));
        assertEquals(Arrays.asList("x", "xy"), trie.segment("x xy"));
    }
}
