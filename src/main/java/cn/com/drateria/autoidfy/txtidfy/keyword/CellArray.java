/*
 * Growable array of TrieCell slots, addressed by the trie slot positions that WordMatcher
 * computes. A null slot counts as free. cellAt and putCell enlarge the array until the index fits,
 * while cellOrNull never enlarges it. Serialization writes the capacity and then every slot, nulls
 * included, and readExternal reads them back in that same order.
 */
package cn.com.drateria.autoidfy.txtidfy.keyword;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class CellArray implements Externalizable {
    private TrieCell[] cells;
    private int capacity = 65535;

    public CellArray() {
        cells = new TrieCell[capacity];
    }

    /**
     * 这种获取方式不会扩容数组，超出容量时返回null
     */
    TrieCell cellOrNull(int index) {
        if (isOutOfRange(index)) {
            return null;
        }
        return cells[index];
    }

    TrieCell cellAt(int index) {
        while (isOutOfRange(index)) {
            grow();
        }
        return cells[index];
    }

    void putCell(int index, TrieCell cell) {
        while (isOutOfRange(index)) {
            grow();
        }
        cells[index] = cell;
    }

    private boolean isOutOfRange(int index) {
        return index >= capacity;
    }

    /**
     * Multiplies the capacity by 1.3679 and truncates, so the default 65535 slots become about
     * 89645. One step may not reach a distant index, which is why callers grow in a loop.
     */
    private void grow() {
        int newCapacity = (int) (capacity * 1.3679F);
        TrieCell[] newArr = new TrieCell[newCapacity];
        System.arraycopy(cells, 0, newArr, 0, capacity);
        cells = newArr;
        capacity = newCapacity;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(capacity);
        for (int i = 0; i < capacity; i++) {
            out.writeObject(cells[i]);
        }

    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        capacity = in.readInt();
        cells = new TrieCell[capacity];
        for (int i = 0; i < capacity; i++) {
            cells[i] = (TrieCell) in.readObject();
        }
    }
}
