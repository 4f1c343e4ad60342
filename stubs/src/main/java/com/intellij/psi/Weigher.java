// Stand-in for the IDE's com.intellij.psi.Weigher (not in the kotlin-compiler jar).
package com.intellij.psi;

public abstract class Weigher<T, Location> {
    public abstract Comparable weigh(T element, Location location);
}
