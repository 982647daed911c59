// Stand-in for React Native's ReactInstanceManager: only named as a parameter type here.
package com.facebook.react;

public class ReactInstanceManager {
}
