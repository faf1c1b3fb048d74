/*
 * Contract for pooling: obtain hands out an instance, while recycle and recycleAll take instances
 * back for reuse.
 */
package cn.cydatix.online.smsapi.nc.pool;

import java.util.Collection;

public interface ObjectPool<T> {
    T obtain();

    void recycle(T object);

    void recycleAll(Collection<T> collection);
}
