// Stand-in for the IDE's class org.jetbrains.jps.model.java.JavaSourceRootType (the IDE is not on Maven Central).
package org.jetbrains.jps.model.java;

import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

public final class JavaSourceRootType implements JpsModuleSourceRootType<Object> {
    public static final JavaSourceRootType SOURCE = new JavaSourceRootType(false);
    public static final JavaSourceRootType TEST_SOURCE = new JavaSourceRootType(true);

    private final boolean forTests;

    private JavaSourceRootType(boolean forTests) {
        this.forTests = forTests;
    }

    @Override
    public boolean isForTests() {
        return forTests;
    }
}
