package com.app.injection;

import com.intellij.lang.Language;
import com.intellij.lang.parsing.ColorSettingNames;
import com.lorveno.codegenerator.myconfigurable.DomainObject;

/**
 * The language injected into mapper XML (the values of {@code test="…"} and the {@code %{…}} ranges of XML text): the
 * OGNL expression language of 004 {@code com.intellij.lang.parsing}, whose token sets 003 {@code com.telrevo.visitor}
 * holds under other names. Also the shared state that its element factory and injectors test in their guards; set,
 * their real path runs.
 */
public class InjectionSupport {

    /**
     * Both fields hold the same Language instance, so either can be used where the language is
     * registered.
     */
    public static final Language LANGUAGE = ColorSettingNames.LANGUAGE;

    public static final Language language = LANGUAGE;

    /**
     * Starts as an array of five null slots, not as null itself.
     */
    private static DomainObject[] domainObjects = new DomainObject[5];

    public static DomainObject[] getDomainObjects() {
        return domainObjects;
    }

    public static void setDomainObjects(DomainObject[] objects) {
        domainObjects = objects;
    }
}
