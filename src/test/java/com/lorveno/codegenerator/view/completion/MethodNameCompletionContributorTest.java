package com.lorveno.codegenerator.view.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.StandInHost;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Method names typed in a mapper interface are completed from the properties of its entity (here: BaseMapper<T>'s T). */
class MethodNameCompletionContributorTest {

    private static void write(Path src, String path, String text) throws Exception {
        Path file = src.resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    @Test
    void typedNameInMapperInterfaceIsCompletedWithEntityProperties(@TempDir Path dir) throws Exception {
        Path src = dir.resolve("src/main/java");
        write(src, "com/baomidou/mybatisplus/core/mapper/BaseMapper.java",
                "package com.baomidou.mybatisplus.core.mapper;\npublic interface BaseMapper<T> {\n}\n");
        write(src, "com/example/User.java", "package com.example;\npublic class User {\n    private Long id;\n    private String userName;\n}\n");
        write(src, "com/example/UserMapper.java", "package com.example;\n"
                + "import com.baomidou.mybatisplus.core.mapper.BaseMapper;\n"
                + "public interface UserMapper extends BaseMapper<User> {\n    findByUser\n}\n");
        StandInHost host = StandInHost.start(dir);
        try {
            PsiFile file = JavaPsiFacade.getInstance(host.getProject())
                    .findClass("com.example.UserMapper", GlobalSearchScope.allScope(host.getProject())).getContainingFile();
            int offset = file.getText().indexOf("findByUser");
            PsiElement position = file.findElementAt(offset);
            CompletionResultSet result = new CompletionResultSet("findByUser");

            new MethodNameCompletionContributor().fillCompletionVariants(
                    new CompletionParameters(position, file, CompletionType.BASIC, offset, null), result);

            List<String> names = result.getElements().stream().map(LookupElement::getLookupString).collect(Collectors.toList());
            assertTrue(names.contains("findByUserName") && names.contains("deleteById") && names.contains("insertList"), names.toString());
        } finally {
            host.close();
        }
    }
}
