// Stand-in for React Native's bridge, which needs native libraries that no JVM loads here.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Unlike React Native's public JavaOnlyMap, this class is package-private, so code outside the
 * package gets one only through Arguments.createMap.
 */
class JavaOnlyMap implements WritableMap {
    private final HashMap<String, Object> mValues = new HashMap<>();

    public boolean hasKey(String name) {
        return mValues.containsKey(name);
    }

    public String getString(String name) {
        return (String) mValues.get(name);
    }

    public ReadableMap getMap(String name) {
        return (ReadableMap) mValues.get(name);
    }

    public ReadableMapKeySetIterator keySetIterator() {
        Iterator<String> keys = mValues.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            public String nextKey() {
                return keys.next();
            }
        };
    }

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public void putMap(String key, ReadableMap value) {
        mValues.put(key, value);
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
