/*
 * A node of a character trie. It holds one normalized code point, a flag marking that a word ends
 * here, and a child list created on the first insert. getOrAddChild is the insertion step used
 * while building, and getChild is the lookup step used while matching. Both scan the children
 * linearly.
 */
package com.quavenia.im.chat.common.trie;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public final class TrieNode implements Serializable {

    public int ch;
    /**
     * Only ever switched from false to true, by markEnd or getOrAddChild.
     */
    public boolean end;
    public List<TrieNode> children;

    public TrieNode(int ch, boolean end) {
        this.ch = ch;
        this.end = end;
    }

    private TrieNode addChild(TrieNode node) {
        if (children == null)
            children = new LinkedList<TrieNode>();
        children.add(node);
        return node;
    }

    public final void markEnd() {
        this.end = true;
    }

    /**
     * The hash uses only ch. equals is not overridden, so equality stays identity-based.
     */
    @Override
    public final int hashCode() {
        return ch;
    }

    public final TrieNode getOrAddChild(int ch, boolean end) {
        if (children == null) {
            return addChild(new TrieNode(ch, end));
        }
        for (TrieNode child : children) {
            if (child.ch == ch) {
                // An existing child keeps its subtree. For example, adding "ab" after "abc" marks
                // the existing b node as an end without creating a new node.
                if(!child.end && end)
                    child.end = true;
                return child;
            }
        }
        return addChild(new TrieNode(ch, end));
    }

    public final TrieNode getChild(int codePoint) {
        if (children == null) {
            return null;
        }
        for (TrieNode child : children) {
            if (child.ch == codePoint) {
                return child;
            }
        }
        return null;
    }

    public final boolean isEnd() {
        return this.end;
    }
}
