package com.lorveno.codegenerator.parsing;

/** The shared state that the injection buffers test in their guards; set (not zero), their real path runs. */
public class InjectionHelper {

    /**
     * Starts at one, so a not-zero test passes before any setState.
     */
    private static int state = 1;

    public static int getState() {
        return state;
    }

    public static void setState(int newState) {
        state = newState;
    }
}
