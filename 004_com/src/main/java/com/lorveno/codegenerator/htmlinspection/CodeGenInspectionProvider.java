/*
 * Registers this plugin's inspections with the IDE by handing it the classes of
 * ValidationInspection and UnusedMapperStatementInspection to instantiate.
 */
package com.lorveno.codegenerator.htmlinspection;

import com.lorveno.codegenerator.inspection.htmlinspection.UnusedMapperStatementInspection;
import com.intellij.codeInspection.InspectionToolProvider;

public class CodeGenInspectionProvider  implements InspectionToolProvider {
    @Override
    public Class[] getInspectionClasses() {
        return new Class[]{ValidationInspection.class, UnusedMapperStatementInspection.class};
    }
}
