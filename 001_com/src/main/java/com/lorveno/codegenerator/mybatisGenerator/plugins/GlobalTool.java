/*
 * A singleton helper, extending NameUtils, that gives callers holding an instance collection
 * factories, reflective field reads, random long literals and selective unicode escaping.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins;

import com.intellij.util.ReflectionUtil;
import com.lorveno.codegenerator.util.NameUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * GlobalTool
 * Comment: 全局工具类
 */
public class GlobalTool extends NameUtils {
    private static volatile GlobalTool instance;

    private GlobalTool() {
    }

    public static final String chinesePunctuationRegex = "[\u4e00-\u9fa5\u2013\u2014\u2018\u2019\u201c\u201d\u2026\u3001\u3002\u3008\u3009\u300a\u300b\u300c\u300d\u300e\u300f\u3010\u3011\u3014\u3015\uff01\uff08\uff09\uff0c\uff0e\uff1a\uff1b\uff1f]";

    /*  *@描述：获取实例
     */
    public static GlobalTool getInstance() {
        // Double-checked locking: the volatile field makes the instance built inside the lock
        // visible to threads that skip the lock.
        if (null == instance) {
            synchronized (GlobalTool.class) {
                if (null == instance) {
                    instance = new GlobalTool();
                }
            }
        }
        return instance;
    }

    public Set<?> newHashSetOf(Object... arg) {
        // A null varargs array gives an empty set instead of an exception; duplicate arguments
        // collapse into one entry.
        return arg == null ? new HashSet<>() : new HashSet<>(Arrays.asList(arg));
    }

    public List<?> newArrayListOf(Object... arg) {
        return arg == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(arg));
    }

    public Map<?, ?> newLinkedHashMap() {
        return new LinkedHashMap<>();
    }

    public Map<?, ?> newHashMap() {
        return new HashMap<>(16);
    }

    public Object getFieldValue(Object o, String name) {
        if (o == null) {
            return null;
        }
        // A null target returns null instead of attempting the reflective read.
        return ReflectionUtil.getField(o.getClass(), o, Object.class, name);
    }



    // 空实现的方法
    public void doNothing(Object... o) {

    }

    private List<Field> getAllDeclaredFields(Class clazz) {
        List<Field> fields = new ArrayList<>();
        while (true) {
            fields.addAll(Arrays.asList((clazz.getDeclaredFields())));
            clazz = clazz.getSuperclass();
            if (clazz.equals(Object.class)) {
                break;
            }
        }
        return fields;
    }

    private static final long idLimit = 100000000000000000L;

    public String generateRandomLongId() {
        // Builds an 18-character Java long literal: a minus sign about half the time, a first
        // digit from 1 to 9 so there is no leading zero, then random digits until the length
        // reaches 18, then an L. The sign counts toward the length, so a negative result has 17
        // digits (e.g. -12345678901234567L) and a positive one has 18.
        Random r = new Random();
        StringBuilder sb = new StringBuilder();
        if (r.nextFloat() > 0.5) {
            sb.append("-");
        }
        sb.append(r.nextInt(9) + 1);
        while (true) {
            sb.append(r.nextInt(10));
            if (sb.length() >= 18) {
                break;
            }
        }
        sb.append("L");
        return sb.toString();
    }

    /**
     * 全部unicode编码
     */
    public String escapeUnicode(String str) {
        return escapeUnicodeSelectively(str, false);
    }

    /**
     * 将unicode进行参数化选择性转义转义
     */
    public String escapeUnicodeSelectively(String inStr, Boolean forceAll) {
        // Null and empty input both return null, not an empty string.
        if (null == inStr) {
            return null;
        }
        int len = inStr.length();
        if (len <= 0) {
            return null;
        }
        if (null == forceAll) {
            forceAll = false;
        }
        StringBuilder sb = new StringBuilder();
        if (forceAll) {
            for (char c : inStr.toCharArray()) {
                sb.append(String.format("\\u%04x", (int) c));
            }
        } else {
            for (char c : inStr.toCharArray()) {
                // Only characters matching chinesePunctuationRegex are escaped; all others are
                // copied unchanged.
                if (String.valueOf(c).matches(chinesePunctuationRegex)) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

}
