// Stand-in for the IDE's interface com.intellij.database.model.DasDataSource (Database plugin, not served):
// a data source whose model DasUtil reads.
package com.intellij.database.model;

public interface DasDataSource extends DasObject {
}
