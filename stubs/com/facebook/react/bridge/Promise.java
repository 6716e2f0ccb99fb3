// Stand-in for React Native's bridge, which needs native libraries that no JVM loads here.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);
    void reject(Throwable throwable);
}
