package com.lorveno.codegenerator.htmlinspection;

import com.intellij.codeInspection.InspectionToolProvider;

public class CodeGenInspectionProvider  implements InspectionToolProvider {
    @Override
    public Class[] getInspectionClasses() {
        return new Class[]{ValidationInspection.class, UnusedMapperIdInspection.class};
    }
}
