/*
 * One slot of the trie layout that WordMatcher builds. base offsets the slots of the node's
 * children, and check holds the parent's slot index, negated when the node ends a word. wordIndex
 * names the word ending here, and flags mark wildcard children.
 */
package cn.com.drateria.autoidfy.txtidfy.keyword;

import java.io.Serializable;

class TrieCell implements Serializable {
    int base = -2;
    int check = 1;

    int wordIndex = -1;

    /**
     * Bit 0 marks a '?' child and bit 1 marks a '*' child. The clear masks 0x7e and 0x7d each drop
     * only their own bit of these two.
     */
    byte flags;

    public TrieCell(int base, int check) {
        this.base = base;
        this.check = check;
        this.flags = 0;
    }

    boolean isSingleWildcard() {
        return (flags & 1) > 0;
    }

    void setSingleWildcard(boolean singleWildcard) {
        if (singleWildcard) {
            flags |= 1;
        } else {
            flags &= 0x7e;
        }
    }

    boolean isAllWildcard() {
        return (flags & 2) > 0;
    }

    void setAllWildcard(boolean allWildcard) {
        if (allWildcard) {
            flags |= 2;
        } else {
            flags &= 0x7d;
        }
    }

    @Override
    public String toString() {
        return "{" +
                "base=" + base +
                ", check=" + check +
                ", singleWildcard=" + isSingleWildcard() +
                ", allWildcard=" + isAllWildcard() +
                ", wordIndex=" + wordIndex +
                '}';
    }
}
