// Stand-in for the IDE's org.jetbrains.jps.model.module.JpsModuleSourceRootType (not in the kotlin-compiler jar).
package org.jetbrains.jps.model.module;

public interface JpsModuleSourceRootType<P> {
}
