/*
 * Builds a new MyBatis Generator Method that carries over another method's name, Javadoc lines,
 * return type, parameters, exceptions, type parameters, body lines and modifiers. Each parameter
 * goes through copyParameter, which rebuilds it with its type, name, varargs flag and annotations.
 * Both methods read the ControlFlags array at entry, and a null array cuts each copy short.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins.helpers;

import com.lorveno.codegenerator.myconfigurable.DomainObject;

import java.util.Iterator;

import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;
import org.mybatis.generator.api.dom.java.Method;
import org.mybatis.generator.api.dom.java.Parameter;
import org.mybatis.generator.api.dom.java.TypeParameter;

public class MethodCopier {

    private static final String marker;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // decodes the stored text in place
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 19;
                    break;
                case 4:
                    key = 7;
                    break;
                case 5:
                    key = 67;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (70 ^ key));
            index++;
        } while (index < chars.length);
        marker = new String(chars).intern();
    }

    public static Method copyMethod(Method fromMethod) {
        // a null flags array makes every loop below stop after its first element
        int[] flags = ControlFlags.get();
        Method method = new Method(fromMethod.getName());
        Iterator javaDocLines = fromMethod.getJavaDocLines().iterator();

        while (true) {
            if (javaDocLines.hasNext()) {
                String javaDocLine = (String) javaDocLines.next();
                method.addJavaDocLine(javaDocLine);
                if (flags == null) {
                    break;
                }

                // With flags present the loop keeps going, so every Javadoc line is added in
                // source order.
                if (flags != null) {
                    continue;
                }

                DomainObject.process(marker);
            }
            // Set once the Javadoc iterator is exhausted, or after the first line when flags are
            // null; the outer loop then exits.
            method.setReturnType(fromMethod.getReturnType());
            break;
        }

        Iterator iterator = fromMethod.getParameters().iterator();

        while (true) {
            if (iterator.hasNext()) {
                Parameter parameter = (Parameter) iterator.next();
                // Each parameter is rebuilt by copyParameter rather than added as the same object,
                // so the new method holds its own Parameter instances.
                method.addParameter(copyParameter(parameter));
                if (flags == null) {
                    break;
                }

                if (flags != null) {
                    continue;
                }
            }
            // The iterator variable is reused: once the parameters are done it points at the
            // exceptions list, which the next loop consumes.
            iterator = fromMethod.getExceptions().iterator();
            break;
        }

        while (true) {
            if (iterator.hasNext()) {
                FullyQualifiedJavaType exception = (FullyQualifiedJavaType) iterator.next();
                method.addException(exception);
                if (flags == null) {
                    break;
                }

                if (flags != null) {
                    continue;
                }
            }
            // Likewise pointed at the type parameters for the final loop.
            iterator = fromMethod.getTypeParameters().iterator();
            break;
        }

        while (iterator.hasNext()) {
            TypeParameter typeParameter = (TypeParameter) iterator.next();
            method.addTypeParameter(typeParameter);
            if (flags == null) {
                // With null flags the copy returns right after its first type parameter, so the
                // body lines and modifiers below are never copied; a source with no type
                // parameters still reaches them.
                return method;
            }

            if (flags != null) {
                continue;
            }
            break;
        }

        // Body lines and modifiers come last, so they are set only when the type-parameter loop
        // runs to its end.
        method.addBodyLines(fromMethod.getBodyLines());
        method.setConstructor(fromMethod.isConstructor());
        method.setNative(fromMethod.isNative());
        method.setSynchronized(fromMethod.isSynchronized());
        method.setDefault(fromMethod.isDefault());
        method.setFinal(fromMethod.isFinal());
        method.setStatic(fromMethod.isStatic());
        method.setVisibility(fromMethod.getVisibility());
        return method;
    }

    /**
     * Returns a new Parameter with the same type, name and varargs flag, then adds the source's
     * annotations one by one.
     */
    public static Parameter copyParameter(Parameter parameter) {
        int[] flags = ControlFlags.get();
        Parameter copy = new Parameter(parameter.getType(), parameter.getName(), parameter.isVarargs());
        Iterator annotations = parameter.getAnnotations().iterator();

        while (annotations.hasNext()) {
            String annotation = (String) annotations.next();
            // With null flags this returns before any annotation is added, so the copy has none
            // even if the source had several.
            if (flags == null) {
                return copy;
            }

            copy.addAnnotation(annotation);
            if (flags != null) {
                continue;
            }
            break;
        }

        return copy;
    }
}
