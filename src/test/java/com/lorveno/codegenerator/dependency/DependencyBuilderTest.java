/*
 * Tests the dependency builder, which turns a generation context into a list of dependencies and
 * renders that list as Maven XML and as Gradle lines. With MyBatis-Plus, Spring Boot 2, PostgreSQL
 * and tests enabled, the list is the ORM starter, the JDBC driver and the test starter, in that
 * order. With MyBatis-Flex, Spring Boot 3 and tests off, the builder picks the Boot 3 starter and
 * the list has two entries.
 */
package com.lorveno.codegenerator.dependency;

import com.lorveno.codegenerator.buildsetup.DatabaseType;
import com.lorveno.codegenerator.buildsetup.GenerationContext;
import com.lorveno.codegenerator.buildsetup.OrmFramework;
import com.lorveno.codegenerator.buildsetup.SpringBootVersion;

import com.intellij.openapi.module.Module;

import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DependencyBuilderTest {

    @Test
    void starterDriverAndManagedTestStarterInOrder() {
        List<Dependency> dependencies = DependencyBuilder.INSTANCE.buildDependencies(
                context(OrmFramework.MYBATIS_PLUS, SpringBootVersion.BOOT2, true));

        assertEquals(List.of(
                new Dependency("com.baomidou", "mybatis-plus-boot-starter", "3.5.7", DependencyScope.COMPILE),
                new Dependency("org.postgresql", "postgresql", "42.7.3", DependencyScope.RUNTIME),
                new Dependency("org.springframework.boot", "spring-boot-starter-test", null, DependencyScope.TEST)), dependencies);
        // Scope COMPILE writes no scope element, and a null version writes no version element.
        // Entries are separated by newlines with none after the last.
        assertEquals("<dependency>\n"
                + "    <groupId>com.baomidou</groupId>\n"
                + "    <artifactId>mybatis-plus-boot-starter</artifactId>\n"
                + "    <version>3.5.7</version>\n"
                + "</dependency>\n"
                + "<dependency>\n"
                + "    <groupId>org.postgresql</groupId>\n"
                + "    <artifactId>postgresql</artifactId>\n"
                + "    <version>42.7.3</version>\n"
                + "    <scope>runtime</scope>\n"
                + "</dependency>\n"
                + "<dependency>\n"
                + "    <groupId>org.springframework.boot</groupId>\n"
                + "    <artifactId>spring-boot-starter-test</artifactId>\n"
                + "    <scope>test</scope>\n"
                + "</dependency>", DependencyBuilder.INSTANCE.toXml(dependencies));
        // Scopes map to Gradle configurations: COMPILE becomes implementation, RUNTIME runtimeOnly
        // and TEST testImplementation. A null version leaves the coordinate as group:artifact.
        assertEquals("implementation 'com.baomidou:mybatis-plus-boot-starter:3.5.7'\n"
                + "runtimeOnly 'org.postgresql:postgresql:42.7.3'\n"
                + "testImplementation 'org.springframework.boot:spring-boot-starter-test'",
                DependencyBuilder.INSTANCE.toGradleString(dependencies));
    }

    @Test
    void noTestStarterWithoutTestAndBoot3StarterForBoot3() {
        List<Dependency> dependencies = DependencyBuilder.INSTANCE.buildDependencies(
                context(OrmFramework.MYBATIS_FLEX, SpringBootVersion.BOOT3, false));

        // Only the first entry is checked by name. A count of 2, against 3 above, reflects the
        // test starter being left out.
        assertEquals(2, dependencies.size());
        assertEquals("mybatis-flex-spring-boot3-starter", dependencies.get(0).getArtifact());
    }

    /**
     * The Module is a proxy that throws on any call, so the test fails if building or rendering
     * dependencies touches the module. The other arguments fix PostgreSQL, a JDBC URL,
     * credentials, a null and six true flags, with generateTest as the last.
     */
    private static GenerationContext context(OrmFramework framework, SpringBootVersion bootVersion, boolean generateTest) {
        Module module = (Module) Proxy.newProxyInstance(Module.class.getClassLoader(), new Class<?>[]{Module.class},
                (proxy, method, args) -> {
                    throw new UnsupportedOperationException(method.getName());
                });
        return new GenerationContext(module, framework, bootVersion, DatabaseType.POSTGRESQL, "com.example.demo", "demo",
                "jdbc:postgresql://127.0.0.1:5432/demo", "mybatis", "mybatis", null, true, true, true, true, true, true,
                generateTest);
    }
}
