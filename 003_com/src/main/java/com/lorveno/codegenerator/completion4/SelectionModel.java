/*
 * Contract for a selection of DatabaseInfo entries with one current entry. Removal takes a
 * NewDatabaseInfo rather than a DatabaseInfo, so implementations match entries by that value.
 */
package com.lorveno.codegenerator.completion4;

import com.lorveno.codegenerator.datasourceToolWindow.dbInfo.DatabaseInfo;
import com.lorveno.codegenerator.myconfigurable.NewDatabaseInfo;

import java.util.List;

public interface SelectionModel {

    void addSelected(DatabaseInfo newDatabaseInfo);

    void setCurrent(DatabaseInfo newDatabaseInfo);

    void removeSelected(NewDatabaseInfo newDatabaseInfo);

    List<DatabaseInfo> getSelected();

    DatabaseInfo getCurrent();

    void clear();

}
