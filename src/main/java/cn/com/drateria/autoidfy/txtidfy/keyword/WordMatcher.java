/*
 * Finds which words of a fixed vocabulary occur in a text. build puts the sorted words into a
 * character trie, lays that trie out level by level into a CellArray using base and check values,
 * and then drops the trie, so matching works from the cells alone. match starts a new MatchState
 * at every character, advances all live states together and collects a word whenever a state
 * reports a hit. Only the cells are serialized, so after reading, setWords must supply the same
 * word list before match can map hit indexes back to tokens.
 */
package cn.com.drateria.autoidfy.txtidfy.keyword;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * 以AC自动机为基础，构建的基于DAT的词表匹配器，词表能够快速匹配词表中的各个词
 */
class WordMatcher implements Externalizable {
    private transient List<Token> words;
    /**
     * Recycles MatchState objects across calls. Externalizable reading runs the public
     * constructor, so this initializer also runs for a read-back matcher.
     */
    private MatchStatePool pool = new MatchStatePool();

    private TrieNode root;
    private CellArray cells;

    public WordMatcher() {
    }

    /**
     * 构建词表匹配器
     *
     * @param tokens 有序、不重复的词表
     */
    public void build(List<Token> tokens) {
        this.words = tokens;
        initCells();
        insertWords(this.words);
        placeNodes();
        root = null;
        System.out.println();
    }

    public void setWords(List<Token> words) {
        this.words = words;
    }

    private void initCells() {
        cells = new CellArray();
        pool = new MatchStatePool();
    }

    private void insertWords(List<Token> words) {
        // The root takes slot 1 with base 1, so a first-level character c is first tried at slot 1
        // + c; for example, 'a' (97) is tried at slot 98.
        root = new TrieNode('\r');
        root.setCellIndex(1);
        root.setLength(0);
        TrieCell rootCell = new TrieCell(1, 0);
        rootCell.base = 1;
        rootCell.check = 0;
        cells.putCell(1, rootCell);
        for (int i = 0; i < words.size(); i++) {
            char[] t = words.get(i).toString().toCharArray();
            TrieNode p = root;
            for (int j = 0; j < t.length; j++) {
                char c = t[j];

                // An existing node is reused unchanged, so a word reaching an existing
                // non-terminal node would not be marked terminal. The text-sorted input avoids
                // this by inserting each prefix first. A repeated word adds nothing, and the first
                // index is kept.
                TrieNode tn = p.findChild(c);

                if (tn == null) {
                    tn = new TrieNode(c);
                    tn.setLength(j + 1);
                    boolean terminal = j == t.length - 1;
                    tn.setTerminal(terminal);
                    if (terminal) tn.setIndex(i);
                    // Each node links to its trie parent; there are no Aho-Corasick failure links.
                    // Placement and check both use the parent.
                    tn.setParent(p);
                    p.addChild(tn);
                }
                p = tn;
            }
        }
    }

    /**
     * 按层次遍历，将树节点布局到查询表中
     */
    private void placeNodes() {
        // Breadth-first order places every node of one depth before any deeper node. As a result,
        // shifted siblings never have placed children that would also need moving.
        Queue<TrieNode> queue = new LinkedList<>();

        queue.offer(root);//把根节点也加进去
        while (!queue.isEmpty()) {
            TrieNode node = queue.poll();
            if (!node.getChildren().isEmpty()) {
                for (TrieNode child : node.getChildren()) {//把子节点丢进队列
                    queue.offer(child);
                }
            }
            if (node == root) {//根节点已经布局过了
                continue;
            }
            placeNode(node);
        }
    }

    /**
     * 为指定的树节点进行布局，布局成功后，此子节点成为{@code CellArray}的中的一个格子
     *
     * @param node 查询树节点
     */
    private void placeNode(TrieNode node) {
        TrieCell parentCell = cells.cellAt(node.getParent().getCellIndex());
        int newPos = 0;

        try {
            newPos = parentCell.base + node.getCh();//newPos = 父节点的Base+子节点的Ch，这个就是子节点在查询表中的位置
        } catch (Exception e) {
            e.printStackTrace();
        }
        int i = 0;
        // Scans for the first free slot at or after newPos. cellAt grows the array when the probe
        // passes its end.
        while (cells.cellAt(newPos + i) != null) {//当位置为空的时候，就退出循环，落点就是i
            i++;
        }
        if (i != 0) {//i!=0，说明需要挪位置，最直接的判断，newPos指向的位置有人站着
            // hasCollision returns true on a collision, so i grows until the earlier siblings can move
            // by i and this node's target cell is free.
            while (hasCollision(i, node.getParent(), node) || cells.cellAt(newPos + i) != null) {//实在是没空位，只能继续加大i，直到挪开一个空位
                i++;
            }
            int parentIndex = node.getParent().getCellIndex();
            // Raising the parent's base by i keeps base plus character equal to the slot of this
            // node, of the shifted siblings and of siblings placed later.
            cells.cellAt(parentIndex).base = cells.cellAt(parentIndex).base + i;//将父节点的base = base + i
            shiftChildren(i, node.getParent(), node);//将父节点在node之前的子节点都进行位移(位置 + i)
            newPos = newPos + i;//将node节点的位置挪到此处
            int base = cells.cellAt(node.getParent().getCellIndex()).base;
            // check holds the parent's slot, negated when the node ends a word; for example, a
            // word-ending child of the root gets -1.
            int check = node.getParent().getCellIndex() * (node.getTerminal() ? -1 : 1);

            TrieCell cell = createCell(base, check, node);
            cells.putCell(newPos, cell);
            node.setCellIndex(newPos); //更新节点位置，这一步很重要
        } else {
            // Each new cell starts with its parent's base. shiftChildren adds i to the shifted
            // siblings' bases, keeping them in step with the parent.
            int base = parentCell.base;
            int check = node.getParent().getCellIndex() * (node.getTerminal() ? -1 : 1);
            TrieCell cell = createCell(base, check, node);
            cells.putCell(newPos, cell);
            node.setCellIndex(newPos); //更新节点位置，这一步也很重要
            return;
        }
    }

    /**
     * 根据树节点创建一个查询表格子，终止节点记录其词序号；若子节点中含有?或*，将格子的singleWildcard、allWildcard值设为true
     */
    private TrieCell createCell(int base, int check, TrieNode node) {
        TrieCell cell = new TrieCell(base, check);

        if (node.getTerminal()) {
            cell.wordIndex = node.getIndex();
        }

        // Only direct children are inspected. The flags record whether a '?' or '*' edge leaves
        // this node.
        for (TrieNode tn : node.getChildren()) {
            if (tn.getCh() == '?') {
                cell.setSingleWildcard(true);
                continue;
            }
            if (tn.getCh() == '*') {
                cell.setAllWildcard(true);
                continue;
            }
        }
        return cell;
    }

    /**
     * Reports whether moving the already placed siblings before coming by shiftLen would land any
     * of them on an occupied slot. An occupied target counts even when a sibling sits there, so
     * the later moves in shiftChildren never overwrite a cell.
     */
    private boolean hasCollision(int shiftLen, TrieNode nodeToShift, TrieNode coming) {
        boolean collides = false;
        //先收集所有新的位置
        Map<TrieNode, Integer> vector = new HashMap<>();

        for (TrieNode child : nodeToShift.getChildren()) {
            if (child == nodeToShift) {
                continue;
            }
            if (child == coming) {
                // Children after coming have not been placed yet, so their slot index is not
                // meaningful and they are left alone.
                break;
            }
            int value = child.getCellIndex() + shiftLen;

            if (cells.cellAt(value) != null) {
                collides = true;
                break;
            }
            if (vector.containsValue(value)) {
                collides = true;
                break;
            }
            vector.put(child, value);
        }
        return collides;
    }

    private void shiftChildren(int i, TrieNode nodeToShift, TrieNode coming) {
        for (TrieNode child : nodeToShift.getChildren()) {
            if (child == nodeToShift) {
                continue;
            }
            if (child == coming) {
                break;
            }
            int pos = child.getCellIndex();
            TrieCell oldCell = cells.cellAt(pos);
            oldCell.base += i;
            cells.putCell(pos, null);
            cells.putCell(pos + i, oldCell);
            child.setCellIndex(pos + i);
        }
    }

    /**
     * @param text 待匹配文本
     * @return 文本中包含的词表中的词
     */
    public Set<Token> match(String text) {
        Set<Token> matched = new HashSet<>();
        List<MatchState> states = new LinkedList<>();
        List<MatchState> toAdd = new LinkedList<>();
        for (char ch : text.toCharArray()) {
            // A fresh state at each character lets a word be found starting at any position in the
            // text.
            states.add(pool.obtain(cells));
            for (Iterator<MatchState> it = states.iterator(); it.hasNext(); ) {
                MatchState state = it.next();

                // 1：命中词表中的词，2：当前状态匹配失败
                switch (state.step(ch)) {
                    case 1:
                        matched.add(words.get(state.takeTarget()));
                        break;
                    case 2:
                        it.remove();
                        pool.recycle(state);
                        break;
                    default:
                        break;
                }
                if (!state.getBranches().isEmpty()) {
                    // Branches are collected in toAdd and added only after the loop, because
                    // adding to states while its iterator is open would throw
                    // ConcurrentModificationException. The new states take their first step on the
                    // next character.
                    toAdd.addAll(state.getBranches());
                    state.getBranches().clear();
                }
            }
            states.addAll(toAdd);
            toAdd.clear();
        }
        for (MatchState state : states) {
            pool.recycle(state);
        }
        return matched;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(cells);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        cells = (CellArray) in.readObject();
    }

}
