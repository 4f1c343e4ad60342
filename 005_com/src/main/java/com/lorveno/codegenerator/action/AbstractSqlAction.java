package com.lorveno.codegenerator.action;

import com.lorveno.codegenerator.action2.EdtAction;

import javax.swing.Icon;

/**
 * Base of the SQL-log editor's actions on the statement at the caret; they read the editor, so
 * their update runs on the event thread.
 */
public abstract class AbstractSqlAction extends EdtAction {

    public AbstractSqlAction(String text) {
        super(text);
    }

    public AbstractSqlAction(Icon icon) {
        super(icon);
    }

    /**
     * Each constructor only passes its arguments on to EdtAction.
     */
    public AbstractSqlAction(String text, String description, Icon icon) {
        super(text, description, icon);
    }
}
