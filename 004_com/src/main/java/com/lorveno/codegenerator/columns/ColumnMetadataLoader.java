/*
 * Contract for loading column definitions for a list of tables within an IntelliJ project and
 * generation profile, returned as a map of column lists.
 */
package com.lorveno.codegenerator.columns;

import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.util.ColumnDefinition;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.Map;

public interface ColumnMetadataLoader {
	
    public Map<String, List<ColumnDefinition>> loadColumns(List<String> tables, Project project, Profile profile);
}
