// Stand-in for the IDE's org.jetbrains.jps.model.java.JavaSourceRootType (not in the kotlin-compiler jar).
package org.jetbrains.jps.model.java;

import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

public final class JavaSourceRootType implements JpsModuleSourceRootType<Object> {
    public static final JavaSourceRootType SOURCE = new JavaSourceRootType();
    public static final JavaSourceRootType TEST_SOURCE = new JavaSourceRootType();

    private JavaSourceRootType() {
    }
}
