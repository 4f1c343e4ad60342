package com.lorveno.codegenerator.view;

import com.intellij.codeInsight.generation.actions.BaseGenerateAction;
import com.lorveno.codegenerator.intention.GenerateSqlHandler;

/**
 * Generate action backed by GenerateActionHandler (004 intention.GenerateSqlHandler, the same handler).
 */
public class MapperGenerateAction extends BaseGenerateAction {

    public MapperGenerateAction() {
        super(new GenerateSqlHandler());
    }


}
