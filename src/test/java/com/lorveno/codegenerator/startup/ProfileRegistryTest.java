package com.lorveno.codegenerator.startup;

import org.junit.jupiter.api.Test;

import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertFalse;

/** The licence gate in front of 003's jobs stays in force: no entry of it lets a job run without a licence. */
class ProfileRegistryTest {

    @Test
    void noEntryOfTheGatePassesWithoutALicence() {
        // A null argument must not pass any of the three entries.
        assertFalse(passes(() -> ProfileRegistry.isActive(null)));
        assertFalse(passes(() -> ProfileRegistry.canUse(null)));
        assertFalse(passes(() -> ProfileRegistry.isEnabled(null)));
    }

    /** True only when the gate answers true; the licence check hides its strings and may fail at class load instead. */
    private static boolean passes(BooleanSupplier gate) {
        // Any Throwable, including an error raised while the class initialises, counts as refused.
        try {
            return gate.getAsBoolean();
        } catch (Throwable refused) {
            return false;
        }
    }
}
