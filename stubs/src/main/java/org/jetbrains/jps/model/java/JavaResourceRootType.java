// Stand-in for the IDE's class org.jetbrains.jps.model.java.JavaResourceRootType (the IDE is not on Maven Central).
package org.jetbrains.jps.model.java;

import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

public final class JavaResourceRootType implements JpsModuleSourceRootType<Object> {
    public static final JavaResourceRootType RESOURCE = new JavaResourceRootType(false);
    public static final JavaResourceRootType TEST_RESOURCE = new JavaResourceRootType(true);

    private final boolean forTests;

    private JavaResourceRootType(boolean forTests) {
        this.forTests = forTests;
    }

    @Override
    public boolean isForTests() {
        return forTests;
    }
}
