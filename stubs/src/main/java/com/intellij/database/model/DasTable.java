// Stand-in for the IDE's interface com.intellij.database.model.DasTable (Database plugin, not served).
package com.intellij.database.model;

public interface DasTable extends DasObject {
}
