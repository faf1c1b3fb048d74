/*
 * Keeps a thread-shared stack of spare MatchState objects: obtain reuses one or builds a new one,
 * and recycle resets a state and stores it again.
 */
package cn.com.drateria.autoidfy.txtidfy.keyword;

import java.util.LinkedList;

/**
 * MatchState对象池
 */
public class MatchStatePool {
    private LinkedList<MatchState> pool;

    public MatchStatePool() {
        pool = new LinkedList<MatchState>();
    }

    synchronized MatchState obtain(CellArray automaton) {
        MatchState ret = null;
        if (pool.isEmpty()) {
            // The automaton argument is used only here; a reused state keeps the automaton it was
            // first built with.
            ret = new MatchState(automaton, this);
        } else {
            ret = pool.pop();
        }
        return ret;
    }

    synchronized void recycle(MatchState state) {
        state.reset();
        pool.add(state);
    }
}
