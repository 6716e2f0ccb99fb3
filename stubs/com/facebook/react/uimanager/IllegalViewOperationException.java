// Stand-in for React Native's bridge, which needs native libraries that no JVM loads here.
package com.facebook.react.uimanager;

public class IllegalViewOperationException extends RuntimeException {
}
