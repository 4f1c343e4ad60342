// Stand-in for the IDE's org.jetbrains.jps.model.java.JavaResourceRootType (not in the kotlin-compiler jar).
package org.jetbrains.jps.model.java;

import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

public final class JavaResourceRootType implements JpsModuleSourceRootType<Object> {
    public static final JavaResourceRootType RESOURCE = new JavaResourceRootType();
    public static final JavaResourceRootType TEST_RESOURCE = new JavaResourceRootType();

    private JavaResourceRootType() {
    }
}
