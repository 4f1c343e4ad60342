package com.lorveno.codegenerator.view;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/** sqlSession.selectOne("ns.id"): each part of the namespace refers to its package or mapper interface (the id needs the mapper XML). */
class MapperReferenceProviderTest {
    @TempDir
    Path projectDir;

    @Test
    void namespacePartsOfASqlSessionStatementReferToTheirPackagesAndMapper() throws Exception {
        Path sources = projectDir.resolve("src/main/java");
        Files.createDirectories(sources.resolve("org/apache/ibatis/session"));
        Files.writeString(sources.resolve("org/apache/ibatis/session/SqlSession.java"),
                "package org.apache.ibatis.session;\npublic interface SqlSession {\n  Object selectOne(String statement);\n}\n");
        Files.createDirectories(sources.resolve("com/example/mapper"));
        Files.writeString(sources.resolve("com/example/mapper/UserMapper.java"), "package com.example.mapper;\npublic interface UserMapper {\n  Object selectById();\n}\n");
        Files.writeString(sources.resolve("com/example/UserDao.java"), "package com.example;\npublic class UserDao {\n"
                + "  Object find(org.apache.ibatis.session.SqlSession s) { return s.selectOne(\"com.example.mapper.UserMapper.selectById\"); }\n}\n");
        StandInHost host = StandInHost.start(projectDir);
        try {
            ProjectDatasourceService.getProfile(host.getProject()).setSupportSqlSessionSelect(true);
            MapperReferenceContributor contributor = host.getInstances().stream().filter(MapperReferenceContributor.class::isInstance)
                    .map(MapperReferenceContributor.class::cast).findFirst().orElseThrow();
            PsiReferenceProvider[] provider = new PsiReferenceProvider[1];
            contributor.registerReferenceProviders(new PsiReferenceRegistrar() {
                @Override
                public <T extends PsiElement> void registerReferenceProvider(ElementPattern<T> pattern, PsiReferenceProvider p, double priority) {
                    provider[0] = p;
                }
            });
            PsiJavaFile dao = (PsiJavaFile) PsiManager.getInstance(host.getProject())
                    .findFile(LocalFileSystem.getInstance().findFileByIoFile(sources.resolve("com/example/UserDao.java").toFile()));
            PsiLiteralExpression literal = PsiTreeUtil.findChildOfType(dao, PsiLiteralExpression.class);

            PsiReference[] references = provider[0].getReferencesByElement(literal, new ProcessingContext());

            assertEquals(5, references.length);
            assertEquals("com.example.mapper", ((PsiPackage) references[2].resolve()).getQualifiedName());
            assertEquals("UserMapper", references[3].getRangeInElement().substring(literal.getText()));
            assertEquals("com.example.mapper.UserMapper", ((PsiClass) references[3].resolve()).getQualifiedName());
            assertEquals("selectById", references[4].getRangeInElement().substring(literal.getText()));
            assertNull(references[4].resolve());
        } finally {
            host.close();
        }
    }
}
