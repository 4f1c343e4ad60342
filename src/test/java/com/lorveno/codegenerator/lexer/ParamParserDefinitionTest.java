/*
 * Starts a host and pulls the registered Param extensions from it by class, failing through
 * orElseThrow if one is missing. The file type factory must yield exactly one type, whose language
 * ID is "Param". With the parser definition registered for that language, empty text must parse
 * into an InjectedSqlFile whose root has the definition's FILE element type and whose file type is
 * that type. The second test checks that the registered highlighter factory's highlighter returns,
 * for each token type tried, the background key first and then the token's own key when it has
 * one.
 */
package com.lorveno.codegenerator.lexer;

import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

/**
 * The registered Param jobs joined as the IDE joins them: the file type factory's type is the language plugin.xml
 * gives the parser definition, which parses it into a Param file (empty text: the lexer's tables are hidden data).
 */
class ParamParserDefinitionTest {

    @Test
    void theFactorysFileTypeParsesIntoAParamFile(@TempDir Path projectDir) {
        StandInHost host = StandInHost.start(projectDir);
        // Taken from the host's parserDefinition extensions, not constructed, so the test checks
        // what plugin.xml registers.
        ParserDefinition definition = (ParserDefinition) host.getExtensions("com.intellij.lang.parserDefinition").stream()
                .filter(ParamParserDefinition.class::isInstance).findFirst().orElseThrow();
        try {
            ParamFileTypeFactory factory = (ParamFileTypeFactory) host.getExtensions("com.intellij.fileTypeFactory").stream()
                    .filter(ParamFileTypeFactory.class::isInstance).findFirst().orElseThrow();
            List<FileType> types = new ArrayList<>();
            // createFileTypes hands each type to the consumer; types::add collects them so the
            // count can be checked.
            factory.createFileTypes(types::add);
            assertEquals(1, types.size());
            LanguageFileType type = (LanguageFileType) types.get(0);
            assertEquals("Param", type.getLanguage().getID()); // the language plugin.xml registers the definition for

            // Registered explicitly for the factory type's language before the file is created, so
            // that createFileFromText finds this parser definition.
            LanguageParserDefinitions.INSTANCE.addExplicitExtension(type.getLanguage(), definition);
            // The name is "a." plus the type's default extension; the empty text keeps the parse
            // independent of the lexer's tables.
            PsiFile file = PsiFileFactory.getInstance(host.getProject()).createFileFromText("a." + type.getDefaultExtension(), type, "");
            assertInstanceOf(InjectedSqlFile.class, file);
            assertEquals(ParamParserDefinition.FILE, file.getNode().getElementType());
            assertEquals(type, file.getFileType());
        } finally {
            // Runs even when an assertion fails, so the explicit registration does not outlive
            // this test; the host is closed after it.
            LanguageParserDefinitions.INSTANCE.removeExplicitExtension(ParamLanguage.INSTANCE, definition);
            host.close();
        }
    }

    /** The registered highlighter factory's highlighter: every token on the template background, mapped tokens with their key on top. */
    @Test
    void theHighlighterLayersEachTokensKeyOnTheBackground(@TempDir Path projectDir) {
        StandInHost host = StandInHost.start(projectDir);
        try {
            ParamSyntaxHighlighterFactory factory = (ParamSyntaxHighlighterFactory) host.getExtensions("com.intellij.lang.syntaxHighlighterFactory")
                    .stream().filter(ParamSyntaxHighlighterFactory.class::isInstance).findFirst().orElseThrow();
            // The factory is called with a null project and a null file.
            SyntaxHighlighter highlighter = factory.getSyntaxHighlighter(null, null);
            // Order counts, since assertArrayEquals compares by position: BACKGROUND comes first,
            // then the token's key.
            assertArrayEquals(new TextAttributesKey[]{ParamSyntaxHighlighter.BACKGROUND, ParamSyntaxHighlighter.KEYWORD},
                    highlighter.getTokenHighlights(ParamTypes.PARAM_END));
            assertArrayEquals(new TextAttributesKey[]{ParamSyntaxHighlighter.BACKGROUND, ParamSyntaxHighlighter.BRACKETS},
                    highlighter.getTokenHighlights(ParamTypes.RBRACKET));
            // A token without a key of its own, such as white space, gets only the background.
            assertArrayEquals(new TextAttributesKey[]{ParamSyntaxHighlighter.BACKGROUND}, highlighter.getTokenHighlights(com.intellij.psi.TokenType.WHITE_SPACE));
        } finally {
            host.close();
        }
    }
}
