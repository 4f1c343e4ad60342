package com.lorveno.codegenerator.columns.editor;

import com.lorveno.codegenerator.column.AutoCompleteCellEditor;
import com.lorveno.codegenerator.types.JavaTypeRegistry;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;

/**
 * Java Type cell: a text field completing the basic Java types, as the 004 generator column table's.
 */
public class JavaTypeCellEditor extends AutoCompleteCellEditor {

    public JavaTypeCellEditor(Project project) {
        // Copies the registry's types into a new list, so the editor's list is separate from the
        // registry's.
        super(project, new ArrayList<>(JavaTypeRegistry.BASIC_TYPES));
    }
}
