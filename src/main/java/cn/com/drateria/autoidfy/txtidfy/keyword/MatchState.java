/*
 * Tracks one walk through a double-array trie held in a CellArray, one character at a time, and
 * forks new walks wherever a '?' or '*' wildcard edge leaves the cell just reached. step
 * dispatches on mode: plain transitions, a '?' that swallows exactly one character, or a '*' that
 * keeps swallowing until a real transition leads on. Forked walks are copies obtained from the
 * shared MatchStatePool and are gathered in branches for the caller to collect. A found word index
 * is handed out once through takeTarget.
 */
package cn.com.drateria.autoidfy.txtidfy.keyword;

import java.util.LinkedList;
import java.util.List;

/**
 * 保存一次匹配过程的状态
 *
 */
class MatchState implements Cloneable {
    /**
     * dat机
     */
    private CellArray automaton;

    /**
     * Source of every copy made by copy(); the same pool takes states back through recycle, which
     * calls reset.
     */
    private MatchStatePool pool;
    /**
     * 当前的base值
     */
    int shift;

    /**
     * 当前字符所在下标
     */
    int current;

    /**
     * 目标Id
     */
    int target;

    /**
     * 保存状态：
     * 0普通，
     * 1等待通配符释放，
     * 2等待*释放
     */
    private int mode;

    /**
     * 计数，复位时清零
     */
    private int count;


    /**
     * 分叉的分支
     */
    private List<MatchState> branches;

    /**
     * 一次匹配过程
     * 匹配进度跟踪
     */
    private StringBuilder text;

    /**
     * 构造器
     *
     * @param automaton
     */
    public MatchState(CellArray automaton, MatchStatePool pool) {
        this.automaton = automaton;
        this.pool = pool;
        branches = new LinkedList<MatchState>();
        // reset sets the start position: shift 1 and current 1 stand for the root cell, and target
        // -1 means no word has been found yet.
        reset();
    }

    /**
     * 复位
     */
    public void reset() {
        shift = 1;
        current = 1;
        target = -1;
        mode = 0;
        count = 0;
        branches.clear();

        text = new StringBuilder();

    }

    /**
     * 读入一个字符
     *
     * @param ch
     * @return 是否接受
     */
    public int step(final char ch) {
        int state;
        text.append(ch);
        // Return codes as produced below: 1 means a word ends here and target holds its index, 3
        // means the walk is still alive without a word end, and 2 means no transition exists and
        // the walk is dead; only plain mode ever returns 2.
        switch (mode) {
            case 1:
                state = stepResume(ch);
                break;
            case 2:
                state = stepSecondary(ch);
                break;
            default:
                state = stepPrimary(ch);
                break;
        }
        return state;
    }

    private int stepPrimary(char ch) {
        // Double-array transition: the child cell sits at shift + ch and belongs to this walk only
        // if its check, ignoring sign, points back at the current cell. Example: at the root
        // (shift 1, current 1) the character 'a' (97) looks at cell 98, which is a child of the
        // root only when its check is 1 or -1.
        int to = shift + ch;
        TrieCell up = automaton.cellOrNull(to);
        if(up==null){
            return 2;
        }
        int base = up.base;
        int check = up.check;
        if (Math.abs(check) == current) {
            shift = base;
            current = to;
            // Wildcards fork copies positioned on the '?' or '*' child of the newly reached cell,
            // while this walk keeps following literal characters.
            if (up.isSingleWildcard()) {
                branches.add(spawnQuestionBranch(this));
            }
            if (up.isAllWildcard()) {
                branches.add(spawnStarBranch(this));
            }
            // A negative check marks a cell where a word ends; its wordIndex becomes the target.
            if (check > 0) {
                return 3;
            } else {
                target = up.wordIndex;
                return 1;
            }
        }

        return 2;

    }

    /**
     * Star mode: the star itself stays put, and each character that has a real transition out of
     * the star cell spawns a plain-mode copy continuing from there, so the star can cover any
     * number of characters.
     */
    private int stepSecondary(char ch) {
        int to = shift + ch;
        TrieCell up = automaton.cellOrNull(to);
        if(up!=null) {
            int base = up.base;
            int check = up.check;
            if (Math.abs(check) == current) {
                MatchState branch = this.copy();
                branch.setMode(0);

                branch.shift = base;
                branch.current = to;
                branches.add(branch);
                // The escaped copy may sit in front of another wildcard; those forks are added to
                // this state's branches, not the copy's.
                if (up.isSingleWildcard()) {
                    MatchState cursor = branch.spawnQuestionBranch(branch);
                    cursor.setMode(1);
                    branches.add(cursor);
                }
                if (up.isAllWildcard()) {
                    MatchState cursor = branch.spawnStarBranch(branch);
                    cursor.setMode(2);
                    branches.add(cursor);
                }
                if (check > 0) {
                    return 3;
                } else {
                    // The star state itself reports the word end, while its own shift and current
                    // still point at the star cell.
                    target = up.wordIndex;
                    return 1;
                }
            }
        }

        // A character with no way out is swallowed by the star, so star mode never returns 2.
        return 3;
    }

    private int stepResume(char ch) {
        // '?' mode: the character is consumed by the wildcard without any lookup, and the walk
        // falls back to plain mode; target was already set by spawnQuestionBranch when the '?'
        // cell itself ends a word.
        mode = 0;
        if (target < 0) {
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * The copy comes from the pool and gets its own text builder and an empty branch list; count
     * is not carried over.
     */
    protected MatchState copy() {
        MatchState ret = pool.obtain(automaton);
        ret.current = current;
        ret.shift = shift;
        ret.target = target;
        ret.mode = mode;
        ret.text = new StringBuilder(text);
        ret.branches.clear();
        return ret;
    }

    private MatchState spawnStarBranch(MatchState state) {

        MatchState ret = state.copy();
        ret.setMode(2);
        // Uses this state's shift, so it must be called on a state whose shift was just moved to
        // the cell carrying the wildcard flag; the '*' child is read without a null check and this
        // method is only called after isAllWildcard returned true.
        int starIndex = '*' + shift;
        ret.shift = automaton.cellOrNull(starIndex).base;
        ret.current = starIndex;

        return ret;
    }

    private MatchState spawnQuestionBranch(MatchState state) {
        MatchState ret = state.copy();

        int questionIndex = '?' + shift;
        TrieCell up = automaton.cellOrNull(questionIndex);
        ret.shift = up.base;
        ret.current = questionIndex;
        ret.setMode(1);
        // If the '?' cell closes a word, the branch already carries its index, and stepResume
        // reports it after consuming the next character.
        if (up.check < 0) {
            ret.target = up.wordIndex;
        }
        return ret;
    }

    public int takeTarget() {
        // Reading clears the target, so each word end is handed out only once.
        int ret = target;
        target = -1;
        return ret;
    }

    public List<MatchState> getBranches() {
        // Returns the live list, not a copy; states added during step stay in it until it is
        // cleared, for example by reset.
        return branches;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        return text.toString();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Delegates to copy, so clones come from the pool and never throw.
        return copy();
    }
}
