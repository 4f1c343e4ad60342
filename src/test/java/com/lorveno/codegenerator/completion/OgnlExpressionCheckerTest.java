package com.lorveno.codegenerator.completion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The if-test evaluation a statement preview runs on the values the user gives. */
class OgnlExpressionCheckerTest {

    @Test
    void testsAreEvaluatedOnTheGivenValuesAndABadOneNamesItself() {
        Map<String, Object> values = new HashMap<>();
        values.put("name", "tom");
        values.put("age", 3);
        assertEquals(true, OgnlExpressionChecker.evaluateBoolean(values, "name != null and name != '' and age > 2"));
        assertEquals(false, OgnlExpressionChecker.evaluateBoolean(values, "age > 3"));

        RuntimeException e = assertThrows(RuntimeException.class, () -> OgnlExpressionChecker.evaluateBoolean(values, "age >"));
        assertEquals("ognl ognlEvaluate failed, the expression is:age >", e.getMessage());
    }
}
