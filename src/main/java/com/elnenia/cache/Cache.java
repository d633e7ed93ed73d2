/*
 * Key-value cache contract: lookup, membership check, boolean-returning insert, removal and full
 * clearing.
 */
package com.elnenia.cache;

interface Cache {
    void clearAll();

    boolean containsKey(Object key);

    Object get(Object key);

    boolean put(Object key, Object value);

    void remove(Object key);
}
