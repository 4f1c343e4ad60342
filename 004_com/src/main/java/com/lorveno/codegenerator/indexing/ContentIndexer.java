package com.lorveno.codegenerator.indexing;

import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileContent;

import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The indexer of {@link XmlNameIndex}: a mapper XML file is indexed under the key
 * "MybatisMapperNameSpace@" + its namespace, the keys that Z.MapperNamespaceIndex reads back.
 */
public class ContentIndexer implements DataIndexer<String, Void, FileContent> {
    private static final Pattern MAPPER_NAMESPACE = Pattern.compile("<mapper\\s[^>]*?namespace\\s*=\\s*[\"']([^\"']+)[\"']");

    public ContentIndexer(XmlNameIndex index) {
    }

    @Override
    public Map<String, Void> map(FileContent inputData) {
        Matcher matcher = MAPPER_NAMESPACE.matcher(inputData.getContentAsText());
        // Only the first mapper tag counts; a file without one gets no key.
        if (!matcher.find()) {
            return Collections.emptyMap();
        }
        return Collections.singletonMap("MybatisMapperNameSpace@" + matcher.group(1).trim(), null);
    }
}
