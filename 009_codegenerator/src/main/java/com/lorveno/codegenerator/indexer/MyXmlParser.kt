/*
 * Pulls the namespace attribute value out of raw mapper XML text with plain substring searches
 * instead of a real XML parse. Each step narrows the text and returns null as soon as a marker is
 * missing. For `<mapper namespace="a.B">` the result is "a.B".
 */
package com.lorveno.codegenerator.indexer

import com.lorveno.codegenerator.log.Log
import com.lorveno.codegenerator.log.LogFactory
import com.lorveno.codegenerator.util.CommonUtils

object MyXmlParser {
    private val log: Log = LogFactory.getLogger(MyXmlParser::class.java)

    private val MAPPER_TAG = "<mapper"
    private val NAME_SPACE = "namespace"

    // <mapper namespace="org.formx.mapper.UserMapper">
    fun parseNameSpaceFromContent(content: CharSequence): String? {
        try {
            if (content.isEmpty()) {
                return null
            }
            val indexOf = content.indexOf(MAPPER_TAG)
            // Only the first "<mapper" occurrence is ever examined.
            if (indexOf == -1 || content.length < indexOf + MAPPER_TAG.length) {
                return null
            }
            val afterMapperTagContent: CharSequence = content.subSequence(indexOf + MAPPER_TAG.length, content.length)
            // Cutting at the first ">" keeps the search inside the opening tag, so namespace text
            // in the mapper body is never matched.
            val mapperTagCloseIndex = afterMapperTagContent.indexOf(">")
            if (mapperTagCloseIndex == -1) {
                return null
            }
            // maybe namespace is on next line ?, ignore.
            val realMapperTagContent = afterMapperTagContent.subSequence(0, mapperTagCloseIndex)
            // ==> `namespace="org.formx.mapper.UserMapper">`
            val nameSpaceIndex = realMapperTagContent.indexOf(NAME_SPACE)
            // The first occurrence of namespace inside the tag is taken, whatever attribute it
            // sits in.
            if (nameSpaceIndex == -1 || realMapperTagContent.length < nameSpaceIndex + NAME_SPACE.length) {
                return null
            }
            val afterNameSpaceContent = realMapperTagContent.subSequence(nameSpaceIndex + NAME_SPACE.length, realMapperTagContent.length)
            // ==> `="org.formx.mapper.UserMapper">`
            val firstIndex = afterNameSpaceContent.indexOf("\"")
            // The value starts after the first quote found after the word namespace.
            if (firstIndex == -1 || afterNameSpaceContent.length < firstIndex + 1) {
                return null
            }
            val subSequence = afterNameSpaceContent.subSequence(firstIndex + 1, afterNameSpaceContent.length)
            //   => org.formx.mapper.UserMapper">
            val lastIndex = subSequence.indexOf("\"")
            // An index of 0 means an empty value, as in namespace="", which also gives null.
            if (lastIndex == -1 || lastIndex <= 0) {
                return null
            }
            // Any exception is logged and becomes null, so callers only have to handle null.
            return subSequence.subSequence(0, lastIndex).toString()
        } catch (e: Exception) {
            // to avoid throwing, log the error and return null.
            log.error(CommonUtils.printStack(e))
            return null
        }
    }
}
