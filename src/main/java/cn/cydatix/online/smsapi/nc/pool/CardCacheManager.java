package cn.cydatix.online.smsapi.nc.pool;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each card's Memento by card id until clear.
 */
public class CardCacheManager {
    private static CardCacheManager instance;
    private Map<String, Memento> cache = new HashMap<>();

    public static synchronized CardCacheManager getInstance() {
        if (instance == null) {
            instance = new CardCacheManager();
        }
        return instance;
    }

    public Memento get(String id) {
        return cache.get(id);
    }

    public void put(Memento memento) {
        cache.put(memento.getId(), memento);
    }

    public void clear() {
        cache.clear();
    }
}
