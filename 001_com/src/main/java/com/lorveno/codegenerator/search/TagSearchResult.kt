package com.lorveno.codegenerator.search

import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlTag

/** The statement tags found for a mapper method (`XmlMapperUtil.searchXmlTags`) and their id attributes. */
class TagSearchResult(val tags: List<XmlTag>, val attributes: List<XmlAttribute>)
