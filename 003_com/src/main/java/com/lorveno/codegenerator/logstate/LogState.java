/*
 * Holds a label and a ClassInfo context for one logging state, plus a static code that starts at
 * 48 (0x30).
 */
package com.lorveno.codegenerator.logstate;

import com.lorveno.codegenerator.completion3.ClassInfo;

import kotlin.TypeCastException;

public class LogState {
    private String label;

    private ClassInfo context;
    private static int code = 0X30;
    static {
        // checkCode returns 0 for any nonzero code, so with the initial 48 this reset is skipped.
        // It runs only if code is 0, and then restores it to 48.
        if (checkCode() != 0){
            setCode(48);
        }
    }
    public ClassInfo getContext() {
        return context;
    }

    public void setContext(ClassInfo context) {
        this.context = context;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public static void setCode(int value) { code = value; }

    public static int getCode() { return code; }

    /**
     * Returns 113 when the shared code is 0, and 0 otherwise.
     */
    public static int checkCode() {
        int internalCode = getCode();
        try {
            if (internalCode == 0){
                return 113;
            }
            return 0;
        } catch (TypeCastException e) {
            throw passThrough(e);
        }
    }

    private static TypeCastException passThrough(TypeCastException e) {
        return e;
    }
}
