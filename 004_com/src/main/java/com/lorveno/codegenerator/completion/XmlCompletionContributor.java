/*
 * Supplies code completion inside the text content of XML files whose root tag has a fixed name
 * from the string table. fillCompletionVariants first works out the text typed before the caret.
 * It then tries, in order: method parameter fields, column names gathered from mapping tags in the
 * same file, items from LookupProvider built over an ItemCache and the registry's current database
 * config, and finally words keyed by a one-character prefix. The static initializer fills the
 * string table first, then builds the word index and suggestion list from it. Every lookup by
 * index depends on that order.
 */
package com.lorveno.codegenerator.completion;

import com.lorveno.codegenerator.lookup.ItemCache;
import com.lorveno.codegenerator.lookup.LookupProvider;
import com.lorveno.codegenerator.lookup.LookupResult;
import com.lorveno.codegenerator.util.CodegenXmlUtil;
import com.lorveno.codegenerator.util.PsiHelper;
import com.lorveno.codegenerator.dbconfig.model.DatabaseConfig;
import com.lorveno.codegenerator.table.model.element.FieldMapping;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Lists;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagValue;
import com.intellij.psi.xml.XmlText;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class XmlCompletionContributor extends CompletionContributor {

    /**
     * Maps a key to candidate words. It is filled once in the static block and read only when the
     * typed prefix is a single character.
     */
    private static ImmutableListMultimap<String, String> wordIndex;
    /**
     * Fixed completions offered after the typed word and a separator taken from the string table,
     * in addMethodNameVariants.
     */
    private static List<String> suggestions;
    /**
     * Table of 82 strings, indexed by position throughout the class. It must be filled before
     * wordIndex and suggestions, which read from it.
     */
    private static final String[] strings;

    @Override
    public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
        // The original position lies in the real file rather than the completion copy; without it
        // there is no tag to inspect.
        PsiElement originalPosition = parameters.getOriginalPosition();
        if (originalPosition == null) {
            return;
        }
        XmlTag current = CodegenXmlUtil.FileTypeChecker.findTag(originalPosition, true);
        if (current == null) {
            return;
        }

        // Completion only runs when the caret sits in the text content of a tag.
        if (!(originalPosition.getParent() instanceof XmlText)) {
            return;
        }

        String text = parameters.getPosition().getText();
        int selectionStart = parameters.getEditor().getCaretModel().getCurrentCaret().getSelectionStart();
        // Caret offset inside the completion element. For example, an element starting at 100 with
        // the caret at 104 gives 4, so the prefix is its first four characters. A negative value
        // means the caret lies before the element.
        int currentLinePrefixIndex = selectionStart - parameters.getPosition().getTextRange().getStartOffset();
        if (currentLinePrefixIndex < 0) {
            return;
        }
        String prefix = text.substring(0, currentLinePrefixIndex);

        PsiFile originalFile = parameters.getOriginalFile();
        if (!(originalFile instanceof XmlFile)) {
            return;
        }
        XmlFile file = (XmlFile)originalFile;

        XmlTag rootTag = file.getRootTag();
        if (rootTag == null) {
            return;
        }
        // Only files whose root tag name equals this table entry get completion.
        if (!rootTag.getName().equals(strings[23])) {
            return;
        }


        // When the parameter marker from the string table occurs in the prefix, the work may be
        // handed to addMethodNameVariants, which ends completion for this call.
        int parameterStartIndex = prefix.lastIndexOf(strings[62]);
        if (parameterStartIndex != -1) {
            String fromparameterstart = prefix.substring(parameterStartIndex);
            if (!fromparameterstart.contains("")) {
                addMethodNameVariants(result, originalPosition, prefix, file, parameterStartIndex);
                return;
            }
        }
        int typehentIndex = prefix.lastIndexOf("");
        // The marker only counts if it lies within the last nine characters of the prefix. For
        // example, a 20-character prefix needs a marker index of at least 11.
        if (typehentIndex == -1 || typehentIndex <= prefix.length() - 10) {
            // no display
        } else {
            String typeprefix = prefix.substring(typehentIndex + 1);
            // Column names come from every direct child of the root whose name matches the table
            // entry. They are offered when they start with the text after the marker.
            XmlTag[] subTags = rootTag.getSubTags();
            List<FieldMapping> files = new ArrayList<>();
            for (XmlTag subTag : subTags) {
                if (subTag.getName().equals(strings[71])) {
                    List<FieldMapping> fieldMappings = parseColumnTags(subTag);
                    files.addAll(fieldMappings);
                }
            }
            // This local set shadows the static string table for the rest of the block.
            Set<String> strings = collectColumns(files);
            // Inserted items rebuild the token from its first letter or digit, so the text typed
            // from there on is replaced.
            int startIndex = indexOfWordStart(prefix);
            strings.forEach(given -> addIfStartsWith(typeprefix, result, prefix, startIndex, typehentIndex, given));
        }
        // A second tag lookup, with the flag off, feeds the LookupProvider path. Any items it
        // yields end completion.
        XmlTag tag = CodegenXmlUtil.FileTypeChecker.findTag(originalPosition, false);
        if (tag != null) {
            String prefixText = tag.getText();

            XmlTagValue value = tag.getValue();
            PsiDocumentManager instance = PsiDocumentManager.getInstance(parameters.getEditor().getProject());
            Document document = instance.getDocument(file);
            int startOffset = value.getTextRange().getStartOffset();
            // A caret before the start of the tag value would give an inverted range, so nothing
            // is offered.
            if (selectionStart < startOffset) {
                return;
            }
            // The tag value is split at the caret. For example, a value spanning 50 to 60 with the
            // caret at 53 gives three characters before, seven after, and a mapping prefix index
            // of 3.
            String before = document.getText(new TextRange(startOffset, selectionStart));
            String after = document.getText(new TextRange(selectionStart, value.getTextRange().getEndOffset()));
            ItemCache itemCache = createContext(parameters.getEditor().getProject(), prefix, before, after, value.getText(), selectionStart - startOffset, parameters.getCompletionType(), tag, file);
            // The project-level registry supplies the current database config, which may be null,
            // for the provider.
            DbInfoRegistry registry = ServiceManager.getService(itemCache.getProject(), DbInfoRegistry.class);
            DatabaseConfig currentConfig = registry.getCurrent();

            LookupResult lookupResult = new LookupProvider(itemCache, currentConfig).resolve();
            // Only when the provider finds nothing do the single-character words get a chance.
            if (lookupResult.getElements().size() > 0) {
                for (LookupElement element : lookupResult.getElements()) {
                    result.addElement(element);
                }
                return;
            }
        }

        // For a single-character prefix, each word listed under it is offered with a trailing
        // space.
        if (prefix.length() == 1) {
            for (String s : wordIndex.get(prefix)) {
                result.addElement(LookupElementBuilder.create(s + " "));
            }
        }
    }

    /**
     * Offers completions for a method-parameter expression. Depending on how the prefix ends, it
     * either offers each fixed suggestion after the typed word, or resolves the Java method tied
     * to the position. In the second case it offers those field names that start with the partial
     * name typed two characters past the marker start.
     */
    private void addMethodNameVariants(@NotNull CompletionResultSet result, PsiElement originalPosition, String prefix, XmlFile file, int parameterStartIndex) {
        if (prefix.endsWith("")) {
            // The typed word runs from the first letter or digit to the end of the prefix. If
            // there is none, it stays empty.
            int i = indexOfWordStart(prefix);
            String before = "";
            if (i != -1) {
                before = prefix.substring(i);
            }
            for (String suggestion : suggestions) {
                result.addElement(LookupElementBuilder.create(before + strings[59] + suggestion));
            }
            return;
        }
        PsiMethod method = CodegenXmlUtil.FileTypeChecker.findMethod(originalPosition, file);
        // Without a resolvable method there are no field names to offer.
        if (method == null) {
            return;
        }
        List<String> fieldNames = PsiHelper.FieldUtils.getFieldNames(method);
        // The partial field name begins two characters after the marker start. For example, a
        // marker at index 5 means the name starts at index 7.
        String currentField = prefix.substring(parameterStartIndex + 2);
        int i = indexOfWordStart(prefix);
        String before = "";
        if (i != -1) {
            // This keeps the text from the word start through those two characters, so each
            // inserted item restores the whole token ahead of the field name.
            before = prefix.substring(i, parameterStartIndex + 2);
        }
        for (String fieldName : fieldNames) {
            if (fieldName.startsWith(currentField)) {
                result.addElement(LookupElementBuilder.create(before + fieldName + ""));
            }
        }
    }

    /**
     * Packs the caret context into an ItemCache for LookupProvider. mappingPrefixIndex is the
     * caret offset within the tag value, and prefix is the text before the caret in the completion
     * element.
     */
    private ItemCache createContext(Project project, String prefix, String currentLinePrefix, String currentLinePostfix, String allText, int mappingPrefixIndex, CompletionType type, XmlTag currentTag, XmlFile file) {
        ItemCache itemCache = new ItemCache();
        itemCache.setMappingPrefixIndex(mappingPrefixIndex);
        itemCache.setCurrentLinePrefix(currentLinePrefix);
        itemCache.setCurrentLinePostfix(currentLinePostfix);
        itemCache.setAllText(allText);
        itemCache.setPrefix(prefix);
        itemCache.setProject(project);
        itemCache.setCompletionType(type);
        itemCache.setCurrentTag(currentTag);
        itemCache.setFile(file);
        return itemCache;
    }

    /**
     * Returns the index of the first letter or digit, or -1 if there is none. For example, "-- x1"
     * gives 3.
     */
    private static int indexOfWordStart(String prefix) {
        for (int i = 0; i < prefix.length(); i++) {
            if (Character.isLetterOrDigit(prefix.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Collects distinct non-blank column names. Blank or null ones are skipped, and repeats across
     * mappings collapse into one.
     */
    private static Set<String> collectColumns(List<FieldMapping> fields) {
        Set<String> strings = new HashSet<>();
        for (FieldMapping field : fields) {
            if (StringUtils.isNotBlank(field.getColumn())) {
                strings.add(field.getColumn());
            }
        }
        return strings;
    }

    /**
     * Turns each child tag into a FieldMapping, reading column and field from two attributes named
     * in the string table. A missing attribute leaves its value null, which collectColumns later
     * skips.
     */
    private static List<FieldMapping> parseColumnTags(XmlTag subTag) {
        List<FieldMapping> fieldMappings = new ArrayList<>();
        if (subTag.getSubTags() == null) {
            return fieldMappings;
        }
        for (XmlTag xmlTag : subTag.getSubTags()) {
            FieldMapping fieldMapping = new FieldMapping();
            String name = xmlTag.getAttributeValue(strings[67]);
            String field = xmlTag.getAttributeValue(strings[64]);
            fieldMapping.setField(field);
            fieldMapping.setColumn(name);
            fieldMappings.add(fieldMapping);
        }
        return fieldMappings;
    }

    /**
     * Adds a column when it starts with the text typed after the marker. The item is prefixed by
     * the typed text from the word start through the marker, so the whole token is replaced.
     */
    private static void addIfStartsWith(String typeprefix, CompletionResultSet result, String prefix, int startIndex, int typehentIndex, String given) {
        if (given.startsWith(typeprefix)) {
            result.addElement(LookupElementBuilder.create(prefix.substring(startIndex, typehentIndex + 1)
                + given + ""));
        }
    }

    static {
        // Decodes the string table from two encoded blocks, each with its own key.
        String[] decoded = new String[82];
        // Entries are read back to back. Each entry's length is the character just before it, and
        // the first block starts with a length of ten. Every character is XORed with the block key
        // combined with a key that cycles every seven positions.
        int _currentStringIndex_ = 0;
        String _string_ = "";
        int _currentStringOffset_ = -1;
        int _stringLength_ = _string_.length();
        char _currentChar_ = '\n';
        int _blockKey_ = 65;
        while (true) {
            _currentStringOffset_++;
            String _stringBuilder_ = _string_.substring(_currentStringOffset_, _currentStringOffset_ + _currentChar_);
            int key = 20;
            char[] charArray = _stringBuilder_.toCharArray();
            for (int k = 0; k < charArray.length; k++) {
                switch (k % 7) {
                    case 0:
                     key = 67;
                     break;
                    case 1:
                     key = 109;
                     break;
                    case 2:
                     key = 51;
                     break;
                    case 3:
                     key = 116;
                     break;
                    case 4:
                     key = 118;
                     break;
                    case 5:
                     key = 38;
                     break;
                    default:
                     key = 20;
                     break;
                }
                charArray[k] = (char) (charArray[k] ^ (_blockKey_ ^ key));
            }
            // Interning lets equal entries share one instance.
            String str = new String(charArray).intern();
            decoded[_currentStringIndex_++] = str;
            _currentStringOffset_ += _currentChar_;
            if (_currentStringOffset_ < _stringLength_) {
                _currentChar_ = _string_.charAt(_currentStringOffset_);
                continue;
            }
            // After the first block, the loop switches once to the second block and its key.
            // Reaching the end of the second block stops the loop.
            if (_blockKey_ == 113) {
                break;
            }
            _string_ = "";
            _stringLength_ = _string_.length();
            _currentChar_ = '\n';
            _currentStringOffset_ = -1;
            _blockKey_ = 113;
        }
        // The table is published before the index and list below read from it.
        strings = decoded;
        // The multimap keeps insertion order per key, so words for a prefix are offered in the
        // order listed here.
        wordIndex = ImmutableListMultimap.<String, String>builder()
            .put("", strings[18])
            .put("", strings[79])
            .put("", strings[48])
            .put("", strings[60])
            .put("", strings[66])
            .put("", strings[57])
            .put("", strings[1])
            .put("", strings[10])
            .put("", strings[41])
            .put("", strings[53])
            .put("", strings[0])
            .put("", strings[5])
            .put("", strings[13])
            .put("", strings[3])
            .put("", strings[31])
            .put("", strings[47])
            .put("", strings[51])
            .put("", strings[45])
            .put("", strings[70])
            .put("", strings[44])
            .put("", strings[24])
            .put("", strings[20])
            .put("", strings[73])
            .put("", strings[34])
            .put("", strings[54])
            .put("", strings[56])
            .put("", strings[17])
            .put("", strings[33])
            .put("", strings[15])
            .put("", strings[81])
            .put("", strings[22])
            .put("", strings[6])
            .put("", strings[36])
            .put("", strings[29])
            .put("", strings[52])
            .put("", strings[14])
            .put("", strings[46])
            .put("", strings[8])
            .put("", strings[21])
            .put("", strings[75])
            .put("", strings[58])
            .put("", strings[69])
            .put("", strings[12])
            .put("", strings[4])
            .put("", strings[80])
            .put("", strings[77])
            .put("", strings[2])
            .put("", strings[27])
            .put("", strings[30])
            .put("", strings[37])
            .put("", strings[42])
            .put("", strings[65])
            .put("", strings[38])
            .put("", strings[28]).build();

        // Sixteen entries, offered in this order.
        suggestions = Lists.newArrayList(
            strings[61],
            strings[40],
            strings[43],
            strings[55],
            strings[26],
            strings[16],
            strings[35],
            strings[76],
            strings[7],
            strings[32],
            strings[63],
            strings[19],
            strings[74],
            strings[25],
            strings[39],
            strings[72]
        );

    }
}
