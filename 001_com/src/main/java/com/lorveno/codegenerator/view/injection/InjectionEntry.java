/*
 * Mutable record of one injected SQL site: the injection host element, its SQL text, the
 * InjectionPlace parameters found in it, and a position number. The fields hold only what the
 * setters store, and nothing is computed here.
 */
package com.lorveno.codegenerator.view.injection;

import com.lorveno.codegenerator.injection.InjectionPlace;
import com.intellij.psi.PsiLanguageInjectionHost;

import java.util.List;

public class InjectionEntry {
    private PsiLanguageInjectionHost host;
    private String sqlText;
    private List<InjectionPlace> parameters;
    /**
     * Starts at 1 unless setPosition changes it.
     */
    private int position = 1;

    public PsiLanguageInjectionHost getHost() {
        return host;
    }

    public void setHost(PsiLanguageInjectionHost host) {
        this.host = host;
    }

    public String getSqlText() {
        return sqlText;
    }

    public void setSqlText(String sqlText) {
        this.sqlText = sqlText;
    }

    public List<InjectionPlace> getParameters() {
        return parameters;
    }

    public void setParameters(List<InjectionPlace> parameters) {
        this.parameters = parameters;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
