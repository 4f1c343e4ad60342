/*
 * Builds a mapper interface as an in-memory Java file in the sample project's host and checks
 * which parameter names are taken for annotation SQL. The host is closed in finally once the
 * method has been read.
 */
package com.lorveno.codegenerator.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMethod;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.host.StandInHost;

class PsiClassUtilTest {

    @Test
    void paramNamesForAnnotationSqlLeaveOutArraysAndCollections() {
        StandInHost host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        PsiJavaFile file = (PsiJavaFile) PsiFileFactory.getInstance(host.getProject()).createFileFromText("OrderMapper.java", JavaLanguage.INSTANCE,
            "import java.util.List;\n"
                + "interface OrderMapper {\n"
                + "  List<Object> find(@org.apache.ibatis.annotations.Param(\"userName\") String name, int status,\n"
                + "                    List<Long> ids, long[] codes);\n"
                + "}\n");
        try {
            PsiMethod method = file.getClasses()[0].getMethods()[0];

            // The @Param value replaces the Java name (name becomes userName), a plain int keeps
            // its own name, and List<Long> and long[] are left out.
            assertEquals(List.of("userName", "status"), PsiClassUtil.extractMyBatisParamWithOutCollectionType(method));
        } finally {
            host.close();
        }
    }
}
