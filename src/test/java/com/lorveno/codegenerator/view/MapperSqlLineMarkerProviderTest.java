/*
 * Writes a SqlSession interface and a DAO that uses it into a temporary project, then asks
 * SqlSessionChecker which classes count. With no profile setting the MyBatis SqlSession counts;
 * once the profile lists other names, that list replaces it.
 */
package com.lorveno.codegenerator.view;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.lorveno.codegenerator.datasource.ProjectDatasourceService;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The SqlSession gutter marker on Java calls: which classes count as a SqlSession. */
class MapperSqlLineMarkerProviderTest {
    /**
     * The field is not static, so each test method gets a fresh directory.
     */
    @TempDir
    Path projectDir;

    @Test
    void sqlSessionClassesComeFromTheProjectProfile() throws Exception {
        // The MyBatis interface is written as a project source so that its class resolves in the
        // host's project.
        Path session = Files.createDirectories(projectDir.resolve("src/main/java/org/apache/ibatis/session"));
        Files.writeString(session.resolve("SqlSession.java"),
                "package org.apache.ibatis.session;\npublic interface SqlSession {\n  Object selectOne(String statement);\n}\n");
        Path pkg = Files.createDirectories(projectDir.resolve("src/main/java/com/example"));
        Files.writeString(pkg.resolve("UserDao.java"), "package com.example;\npublic class UserDao {\n"
                + "  Object find(org.apache.ibatis.session.SqlSession s) { return s.selectOne(\"com.example.UserMapper.selectById\"); }\n}\n");
        StandInHost host = StandInHost.start(projectDir);
        try {
            PsiJavaFile sessionFile = javaFile(host, session.resolve("SqlSession.java"));
            PsiJavaFile daoFile = javaFile(host, pkg.resolve("UserDao.java"));
            // By default the MyBatis SqlSession qualifies, a plain DAO does not, and null gives
            // false rather than an exception.
            assertTrue(MapperSqlLineMarkerProvider.SqlSessionChecker.isSqlSessionClass(sessionFile.getClasses()[0]));
            assertFalse(MapperSqlLineMarkerProvider.SqlSessionChecker.isSqlSessionClass(daoFile.getClasses()[0]));
            assertFalse(MapperSqlLineMarkerProvider.SqlSessionChecker.isSqlSessionClass(null));

            // the list is ';'-separated and blank entries are dropped
            ProjectDatasourceService.getProfile(host.getProject()).setSqlSessionQuatifiedName(" ;com.example.UserDao;");
            // The only non-blank entry is com.example.UserDao, so the DAO now counts.
            assertTrue(MapperSqlLineMarkerProvider.SqlSessionChecker.isSqlSessionClass(daoFile.getClasses()[0]));
            // The configured list replaces the default, so the MyBatis interface no longer counts.
            assertFalse(MapperSqlLineMarkerProvider.SqlSessionChecker.isSqlSessionClass(sessionFile.getClasses()[0]));
        } finally {
            host.close();
        }
    }

    /**
     * Goes from the I/O path to the virtual file, then to its PSI file in the host's project.
     */
    private static PsiJavaFile javaFile(StandInHost host, Path path) {
        return (PsiJavaFile) PsiManager.getInstance(host.getProject()).findFile(LocalFileSystem.getInstance().findFileByIoFile(path.toFile()));
    }
}
