// Stand-in for React Native's bridge, which needs native libraries that no JVM loads here.
package com.facebook.react.bridge;

public interface ReadableMap {
    boolean hasKey(String name);
    String getString(String name);
    ReadableMap getMap(String name);
    ReadableMapKeySetIterator keySetIterator();
}
