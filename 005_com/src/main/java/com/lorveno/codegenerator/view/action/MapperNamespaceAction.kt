/*
 * Runs a repeatable timing probe: after each confirmed dialog it finds the first project file
 * named DemoUserMapper.xml, looks up a tag in it, then asks the file-based XmlNameIndex for the
 * files containing two fixed keys and prints the counts and the elapsed milliseconds to stdout.
 * The private helpers go over every mapper returned by ElementMapperMatcher.findAllMappers in
 * other ways, matching select result maps, searching references to a tag id or printing
 * namespaces, and they also report only through println.
 */
package com.lorveno.codegenerator.view.action

import com.lorveno.codegenerator.action2.EdtAction
import com.lorveno.codegenerator.completion2.MapperUtil
import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.lorveno.codegenerator.indexing.XmlNameIndex
import com.lorveno.codegenerator.util.ElementMapperMatcher
import com.lorveno.codegenerator.dom.model.Select
import com.google.common.base.Stopwatch
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiFile
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.PsiShortNamesCache
import com.intellij.psi.search.searches.ReferencesSearch
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.util.indexing.FileBasedIndex
import java.util.concurrent.TimeUnit

/**
 * Debug action that times lookups in the mapper index (004 XmlNameIndex, the MybatisIndex it named) against the first file named DemoUserMapper.xml and
 * prints the results to stdout.
 */
class MapperNamespaceAction : EdtAction() {
    override fun actionPerformed(e: AnActionEvent) {
        val dialogProject = e.project!!
        // repeat the timing check for as long as the user confirms the dialog
        while (Messages.showOkCancelDialog(dialogProject,
                "go to check the time for get all mapper namespace", "Get ALl name space", null) == 0) {
            val files: Array<PsiFile> = PsiShortNamesCache.getInstance(e.project!!).getFilesByName("DemoUserMapper.xml")
            if (files.isEmpty()) {
                Messages.showErrorDialog("DemoUserMapper not exist", "File not exist")
                // This return leaves the whole action, not just the current pass of the loop.
                return
            }
            val project = e.project!!
            val xmlFile: XmlFile = files[0] as XmlFile
            // The result is discarded, and the call runs before the stopwatch starts, so its cost
            // is left out of the printed time.
            XmlMapperUtil.findTagById(xmlFile, "BaseResultMap")
            val stopwatch = Stopwatch.createStarted()
            // getContainingFiles returns the files whose index entries hold exactly this key,
            // searched in allScope, which includes library files as well as project files.
            val virtualFils = FileBasedIndex.getInstance().getContainingFiles(XmlNameIndex.NAME, "java.min\$##.myMapperLocations.mapper_666", GlobalSearchScope.allScope(project))
            val virsize = virtualFils.size
            val virsizestr = "$virsize"
            println(virsizestr)

            val virtualFils1 = FileBasedIndex.getInstance().getContainingFiles(XmlNameIndex.NAME, "MybatisSelectReferenceResultMapId@com.codehelper.mapper.DemoUserMapper.BaseResultMap", GlobalSearchScope.allScope(project))
            println("name space containing file size is:" + virtualFils1.size)
            // The elapsed time covers both index lookups and the first println.
            println("the time cost is:" + stopwatch.elapsed(TimeUnit.MILLISECONDS) + " millisencode")
        }
    }

    /**
     * Collects every select whose resultMap resolves to the fixed fully qualified id and prints
     * how many were found.
     */
    private fun findSelectsByResultMap(project: Project) {
        val findAllMappers = ElementMapperMatcher.findAllMappers(project)
        val expectedResultMapId = "com.codehelper.mapper.DemoUserMapper.BaseResultMap"
        val findsSelect = ArrayList<Select>()
        for (mybatisMapper in findAllMappers) {
            val selects = mybatisMapper.selects
            val namespace = mybatisMapper.namespace.stringValue
            for (select in selects) {
                val resultMapId = select.resultMap.stringValue
                // An id containing a dot is taken as already qualified, while any other id gets
                // the namespace string prefixed directly to it; a missing resultMap yields null,
                // which never equals the expected id.
                val resultMapExpectedId = if (resultMapId != null) {
                    if (resultMapId.contains(".")) {
                        resultMapId
                    } else {
                        namespace + resultMapId
                    }
                } else {
                    null
                }
                if (resultMapExpectedId == expectedResultMapId) {
                    findsSelect.add(select)
                }
            }
        }
        println("find all in select reusltMap size is" + findsSelect.size)

    }

    /**
     * Limits the reference search for the tag's id value to the files holding mappers, then prints
     * the number of references found.
     */
    private fun findUsagesOfTagId(project: Project, tag: XmlTag) {
        // for mapper, find file usage
        val findAllMappers = ElementMapperMatcher.findAllMappers(project)
        // The !! throws if any mapper has no backing XML tag.
        val filesNeedSearch1 = findAllMappers.map { it.xmlTag!!.containingFile.virtualFile }
        // The tag must have an id attribute with a value element, or one of the !! operators
        // throws.
        val xmlattr = tag.getAttribute("id")!!
        val findAll = ReferencesSearch.search(xmlattr.valueElement!!, GlobalSearchScope.filesScope(project, filesNeedSearch1)).findAll()
        println("find by all size is:" + findAll.size)
        for (mutablePsiReference in findAll) {
            mutablePsiReference.element
        }

    }


    /**
     * Prints the mapper count, then the namespace of each mapper as MapperUtil.getNamespaceString
     * returns it.
     */
    private fun printMapperNamespaces(project: Project) {
        val collected = ElementMapperMatcher.findAllMappers(project)
        println("mapper count is:" + collected.size)
        for (mybatisMapper in collected) {
            val namespace = MapperUtil.getNamespaceString(mybatisMapper)
            println("name space is:" + namespace)
        }
    }

    /**
     * Sets no condition, so the action is visible and enabled in every context.
     */
    override fun update(e: AnActionEvent) {
        e.getPresentation().setVisible(true)
        e.getPresentation().setEnabled(true)
    }
}
