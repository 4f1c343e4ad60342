// Stand-in for the IDE's interface org.jetbrains.jps.model.module.JpsModuleSourceRootType (the IDE is not on Maven Central).
package org.jetbrains.jps.model.module;

public interface JpsModuleSourceRootType<P> {
    boolean isForTests();
}
