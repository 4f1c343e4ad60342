/*
 * Computes the column list cached for a MyBatis statement tag. It first collects columns from the
 * tag's own SQL. If none are found, it follows an include's refid to a sql fragment in the same
 * file and collects from that instead.
 */
package com.lorveno.codegenerator.T.cache

import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.intellij.openapi.project.Project
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.PsiModificationTracker
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlText
import org.apache.commons.lang3.StringUtils

class ResultMapColumnProvider(private val tag:XmlTag, private val project: Project): CachedValueProvider<List<ColumnInfo>> {
    override fun compute(): CachedValueProvider.Result<List<ColumnInfo>>? {
        val list = mutableListOf<ColumnInfo>()
        ResultMapColumnCache.collectColumns(tag, project, list)
        if (list.isEmpty()){
            // Children are scanned in order. Text that is still non-blank after its comments are
            // stripped ends the search, so an include is only followed when it comes before any
            // real SQL.
            for (child in tag.value.children) {
                if (child is XmlText && StringUtils.isNotBlank(child.text)) {
                    val stripComments = XmlMapperUtil.stripComments(child.text)
                    if (StringUtils.isNotBlank(stripComments)) {
                        break
                    }
                }
                if (child is XmlTag && child.name == "include") {
                    val fragmentId = child.getAttributeValue("refid")
                    if (fragmentId != null) {
                        // A refid with no matching fragment adds nothing, but the search still
                        // stops at the first include that has a refid.
                        XmlMapperUtil.findSqlFragmentTag(tag.containingFile as XmlFile, fragmentId)?.apply {
                            ResultMapColumnCache.collectColumns(this, project, list)
                        }
                        break
                    }
                }
            }
        }
        return CachedValueProvider.Result.create(list, PsiModificationTracker.MODIFICATION_COUNT)
    }
}
