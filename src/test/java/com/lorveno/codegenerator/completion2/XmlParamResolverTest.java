package com.lorveno.codegenerator.completion2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.Pair;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.host.StandInHost;

/** Resolving #{user.name}-style paths against a mapper method's parameters, on Java PSI. */
class XmlParamResolverTest {

    /**
     * Recreated before each test and closed after it, so the parsed PSI never outlives its
     * project.
     */
    private StandInHost host;
    /**
     * The one root every path starts from; a path whose first segment is not this name fails to
     * resolve.
     */
    private List<MapperParam> params;

    @BeforeEach
    void setUp() {
        host = StandInHost.start(Path.of("src/test/resources/sample-project"));
        PsiJavaFile file = (PsiJavaFile) PsiFileFactory.getInstance(host.getProject()).createFileFromText("UserMapper.java",
            JavaLanguage.INSTANCE,
            "class Base { private String createdBy; public String getCreatedBy() { return createdBy; } }\n"
                + "class Address { public String city; }\n"
                + "class User extends Base { private String name; public Address address; private Long age;\n"
                + "  public String getName() { return name; } }\n"
                + "interface UserMapper { User find(User user); }\n");
        // Index 2 is User and index 3 is UserMapper, following the declaration order of the parsed
        // text.
        PsiClass user = file.getClasses()[2];
        PsiMethod find = file.getClasses()[3].getMethods()[0];
        // The parameter's type is built from the User class, so resolution sees its fields, its
        // getter and its Base superclass.
        PsiType userType = JavaPsiFacade.getElementFactory(host.getProject()).createType(user);
        params = List.of(new MapperParam("user", userType, find.getParameterList().getParameters()[0], ParamStyle.COMMON));
    }

    @AfterEach
    void tearDown() {
        host.close();
    }

    @Test
    void pathsResolveToGettersThenFieldsThroughTheHierarchy() {
        // name has both a private field and getName, and the getter is the element returned.
        Pair<PsiType, PsiElement> name = XmlParamResolver.INSTANCE.resolvePath("user.name", params, host.getProject(), false);
        assertEquals("java.lang.String", name.getFirst().getCanonicalText());
        assertEquals("getName", ((PsiMethod) name.getSecond()).getName());

        // createdBy exists only on Base, so the lookup climbs the superclass. address.city ends on
        // a public field with no getter. _databaseId resolves to String even though no parameter
        // has that name.
        assertEquals("getCreatedBy", ((PsiMethod) XmlParamResolver.INSTANCE.resolvePath("user.createdBy", params,
            host.getProject(), false).getSecond()).getName());
        assertEquals("java.lang.String", XmlParamResolver.INSTANCE.resolvePath("user.address.city", params,
            host.getProject(), false).getFirst().getCanonicalText());
        assertEquals("java.lang.String", XmlParamResolver.INSTANCE.resolvePath("_databaseId", params,
            host.getProject(), false).getFirst().getCanonicalText());

        // An unknown property, or a root absent from params, gives null rather than a partial
        // result.
        assertNull(XmlParamResolver.INSTANCE.resolvePath("user.nope", params, host.getProject(), false));
        assertNull(XmlParamResolver.INSTANCE.resolvePath("other", params, host.getProject(), false));
    }

    @Test
    void anUnknownSegmentStopsThePathWhereItStarts() {
        // town is not declared on Address. Depth 13 is the length of "user.address." (4 + 1 + 7 +
        // 1), the offset where the failing segment starts. The two entries match the two segments
        // that did resolve.
        ExpressionState state = XmlParamResolver.INSTANCE.resolveOgnlPath("user.address.town", params, host.getProject());
        assertTrue(state.getInferred());
        assertEquals(13, state.getDepth());
        assertEquals(2, state.getEntries().size());
    }

    @Test
    void beanPropertiesAreGettersThenUncoveredInstanceFields() {
        // The User class is reached through the getter that user.name resolves to, not by index.
        PsiClass user = (PsiClass) ((PsiMethod) XmlParamResolver.INSTANCE.resolvePath("user.name", params,
            host.getProject(), false).getSecond()).getContainingClass();
        List<String> names = XmlParamResolver.INSTANCE.collectBeanProperties(user, params.get(0).getType()).stream()
            .map(MapperParam::getName).collect(Collectors.toList());
        // name is both a field and a getter yet must appear once, so a field covered by a getter
        // is not listed again. createdBy comes from Base through its getter, and address and age
        // come from fields alone.
        assertEquals(1, names.stream().filter("name"::equals).count());
        assertTrue(names.containsAll(List.of("name", "createdBy", "address", "age")), names.toString());
    }
}
