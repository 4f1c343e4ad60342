/*
 * Evaluates OGNL expressions and turns any failure during evaluation or result casting into a
 * RuntimeException whose message carries the expression text. Each method builds or receives its
 * own context map, so calls share no state.
 */
package com.lorveno.codegenerator.completion;

import com.lorveno.codegenerator.mybatisGenerator.plugins.GlobalTool;

import java.util.HashMap;
import java.util.Map;

import ognl.Ognl;

public class OgnlExpressionChecker {


    /**
     * The map is both the OGNL context and the root object, so the expression can read name and
     * tool. A non-String result fails the cast inside the try and surfaces as the same wrapped
     * RuntimeException.
     */
    public static String evaluateString(String name, String testString) {
        try {
            Map context = new HashMap();
            context.put("name", name);
            context.put("tool", GlobalTool.getInstance());
            Object object = Ognl.getValue(testString, Ognl.createDefaultContext(context),
                    context);
            return (String)object;
        } catch (Exception e) {
            throw new RuntimeException("ognl ognlEvaluate failed, the expression is:" + testString, e);
        }
    }
    /**
     * The caller's map serves as context and root. A null result returns null, and a non-Boolean
     * result fails the cast and is rethrown wrapped.
     */
    public static Boolean evaluateBoolean(Map<String, Object> context, String expression) {
        try {
            Object object = Ognl.getValue(expression, Ognl.createDefaultContext(context), context);
            return  (Boolean)object;
        } catch (Exception e) {
            throw new RuntimeException("ognl ognlEvaluate failed, the expression is:" + expression, e);
        }
    }

    /**
     * Uses an empty map as root, so the expression has no variables of its own, and returns the
     * raw result without a cast.
     */
    public Object evaluate(String expression) {
        try {
            HashMap context = new HashMap();
            Object object = Ognl.getValue(expression, Ognl.createDefaultContext(context), context);
            return object;
        } catch (Exception e) {
            throw new RuntimeException("ognl ognlEvaluate failed, the expression is:" + expression, e);
        }
    }
}
