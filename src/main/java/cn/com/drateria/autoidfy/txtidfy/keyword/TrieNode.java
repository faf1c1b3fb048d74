/*
 * Node of a character trie before it is laid out into cell positions: each node keeps its
 * character, child and parent links, whether a word ends at it along with that word's index and
 * length, and the cell it was assigned.
 */
package cn.com.drateria.autoidfy.txtidfy.keyword;

import java.util.ArrayList;
import java.util.List;

/**
 * Trie 结点类
 */
class TrieNode {
    /** 是否是终结结点 */
    private boolean terminal;
    /** 当前字符 */
    private int ch;
    /** 词的长度 */
    private int length;
    /** 所使用的词的ID */
    private int index;
    /** 子结点 */
    private List<TrieNode> children;
    /** 父结点 */
    private TrieNode parent;
    /** 结点在查询表(CellArray)中的格子位置 */
    private int cellIndex;

    /**
     * 构造函数
     * @param ch 结点上的字符
     */
    public TrieNode(char ch) {

        this.terminal = false;
        this.children = new ArrayList<TrieNode>();
        // Integer.MIN_VALUE marks a node that has not yet been given a cell.
        this.cellIndex = Integer.MIN_VALUE;

        // Stored as int, so getCh returns the character's numeric value, and findChild compares a
        // char with it directly.
        this.ch = ch;
    }

    /**
     * 添加子结点
     * @param child 子结点
     */
    void addChild(TrieNode child) {

        // No duplicate check, and no parent link is set here; setParent is a separate call.
        children.add(child);

    }

    /**
     * 设置父结点
     * @param parent 父结点
     */
    void setParent(TrieNode parent) {

        this.parent = parent;

    }

    /**
     * 获取父结点
     * @return 父结点
     */
    public TrieNode getParent() {
        return parent;
    }

    /**
     * 获取某个字符对应的子结点
     *
     * @param ch 字符
     * @return 子结点
     */
    TrieNode findChild(char ch) {

        TrieNode targetChild = null;
        // Linear scan over the children; returns null when no child holds ch, and the first match
        // when several do.
        for (TrieNode child : children) {
            if (ch == child.getCh()) {
                targetChild = child;
                break;
            }
        }

        return targetChild;
    }

    /**
     * 获取是否是结束结点
     *
     * @return true/false
     */
    public boolean getTerminal() {
        return terminal;
    }

    /**
     * 设置是否是结束结点
     *
     * @param isTerminal true/false
     */
    public void setTerminal(boolean isTerminal) {
        terminal = isTerminal;
    }

    /**
     * 设置词的长度
     * @param length 词的长度
     */
    public void setLength(int length) {
        this.length = length;
    }

    /**
     * 获取所使用的词的ID
     * @return 词的ID
     */
    public int getIndex() {
        return index;
    }

    /**
     * 设置所使用的词的ID
     * @param index 所使用的词的ID
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 获取当前字符
     *
     * @return 字符
     */
    public int getCh() {
        return ch;
    }

    /**
     * 返回子结点
     *
     * @return 子结点列表
     */
    public List<TrieNode> getChildren() {
        return children;
    }

    /**
     * 获取结点在查询表中的格子位置
     *
     * @return 格子位置
     */
    public int getCellIndex() {
        return cellIndex;
    }

    /**
     * 设置结点在查询表中的格子位置
     *
     * @param cellIndex 格子位置
     */
    public void setCellIndex(int cellIndex) {
        this.cellIndex = cellIndex;
    }
}
