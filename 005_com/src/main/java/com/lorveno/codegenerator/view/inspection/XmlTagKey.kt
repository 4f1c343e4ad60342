package com.lorveno.codegenerator.view.inspection

import com.intellij.psi.xml.XmlTag

/**
 * A column name together with the tag that maps it.
 */
class XmlTagKey {
    /**
     * Both fields start null and must be set before use.
     */
    var key: String? = null
    var tag: XmlTag? = null
}
