/*
 * Binds a generate action to GenerateSqlHandler, which does the SQL generation when invoked.
 */
package com.lorveno.codegenerator.intention;

import com.intellij.codeInsight.generation.actions.BaseGenerateAction;

public class GenerateSqlAction extends BaseGenerateAction {

    public GenerateSqlAction() {
        super(new GenerateSqlHandler());
    }

}
