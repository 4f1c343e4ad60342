package com.intellij.lang.a.g.a;

// Marker parameter type for the accessor constructor of C.
class E {
}
