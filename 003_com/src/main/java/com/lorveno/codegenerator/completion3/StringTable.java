package com.lorveno.codegenerator.completion3;

import com.lorveno.codegenerator.completion2.XmlMapperUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

/**
 * Shared values that classes of this package test in their guards (each getter reads back what its
 * setter stored, null until set), and the mapper-XML checks under {@link #findXmlAttributes}.
 */
public class StringTable {

    /**
     * Both arrays are null until set, so callers must test them before use.
     */
    private static String[] flags;
    private static String[] entries;

    public static String[] flags() {
        return flags;
    }

    public static void setFlags(String[] newFlags) {
        flags = newFlags;
    }

    public static String[] getEntries() {
        return entries;
    }

    public static void setEntries(String[] newEntries) {
        entries = newEntries;
    }

    /** The tag of a mapper XML whose id is {@code id} ({@link XmlMapperUtil#findTagById}). */
    public static XmlTag findXmlAttributes(XmlFile file, String id) {
        return XmlMapperUtil.findTagById(file, id);
    }

    /** Mapper-XML checks; they are those of {@link XmlMapperUtil}. */
    public static class findXmlAttributes {

        /**
         * This check and hasXmlAttributes answer the same question: whether the file is a mapper
         * XML.
         */
        public static boolean isXmlFile(PsiFile file) {
            return XmlMapperUtil.isMapperFile(file);
        }

        public static boolean hasXmlAttributes(PsiFile file) {
            return XmlMapperUtil.isMapperFile(file);
        }
    }
}
