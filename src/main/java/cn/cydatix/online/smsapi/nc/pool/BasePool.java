/*
 * Pools objects in a list: recycle appends, obtain removes from the front, so the earliest
 * returned item is reused first, and create is called only when the list is empty.
 */
package cn.cydatix.online.smsapi.nc.pool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BasePool<T> implements ObjectPool<T> {
    private List<T> items = new ArrayList<>();
    public abstract T create();

    @Override
    public T obtain() {
        return items.size() > 0 ? items.remove(0) : create();
    }

    @Override
    public void recycle(T object) {
        items.add(object);
    }

    @Override
    public void recycleAll(Collection<T> collection) {
        for(T t : collection){
            recycle(t);
        }
    }

}
