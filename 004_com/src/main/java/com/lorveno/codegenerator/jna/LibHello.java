/*
 * JNA binding for native Sum and a run call taking two GoString values.
 */
package com.lorveno.codegenerator.jna;

import com.sun.jna.Library;

/**
 * jna interface
 */
public interface LibHello extends Library {
    int Sum(int a, int b);

    String run(GoString.ByValue host, GoString.ByValue name);
}
