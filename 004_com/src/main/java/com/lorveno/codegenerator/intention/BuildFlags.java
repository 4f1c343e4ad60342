package com.lorveno.codegenerator.intention;

/**
 * The flag that the classes of this package test in their loops (GenerateSqlHandler lists every invalid field while it
 * is 0). It was a static of the test-generation intention of the same name (BuildFlags.kt), which stays out of the
 * build as another version of 002's GenerateMybatisTestCaseIntention; written here with the member called.
 */
public final class BuildFlags {
    /**
     * Never assigned in this class, so getFlag always returns 0.
     */
    private static int flag;

    private BuildFlags() {
    }

    public static int getFlag() {
        return flag;
    }
}
