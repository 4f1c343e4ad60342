/*
 * Generates a MyBatis join query from a mapper XML file and the join targets picked in a dialog.
 * The flow runs actionPerformed, then generateJoin, then parseSource for the source file and for
 * each target's mapper file, then writeJoinFiles, and finally attachToClass inside a write
 * command. The output is a Java class that extends the source entity with one field per target, a
 * resultMap with association or collection children, a select built from Join_Column_List includes
 * and joins, and a List-returning method added to the mapper interface. parseSource also saves the
 * column list it finds back through CdataHelper. generateJoin must store each target's context
 * before writeJoinFiles reads it.
 */
package com.lorveno.codegenerator.join

import com.lorveno.codegenerator.columns.mapping.model.ColumnInfo
import com.lorveno.codegenerator.license.LicenseChecker
import com.lorveno.codegenerator.log.LogFactory
import com.lorveno.codegenerator.mapper.CdataHelper
import com.lorveno.codegenerator.mapper.ClassMemberFinder
import com.lorveno.codegenerator.mapper.ClassResolver
import com.lorveno.codegenerator.mapper.ColumnListBuilder
import com.lorveno.codegenerator.mapper.MapperFieldFinder
import com.lorveno.codegenerator.mapper.MybatisPsiUtil
import com.lorveno.codegenerator.mybatisGenerator.ModulePathResolver
import com.lorveno.codegenerator.resulttype.TargetKind
import com.lorveno.codegenerator.view.completion.TableInfoHelper
import com.intellij.ide.highlighter.JavaFileType
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElementFactory
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.PsiMethod
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.codeStyle.JavaCodeStyleManager
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.ClassUtil
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import org.mybatis.generator.api.dom.java.Field
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType
import org.mybatis.generator.api.dom.java.JavaVisibility
import org.mybatis.generator.api.dom.java.Method
import org.mybatis.generator.api.dom.java.Parameter
import org.mybatis.generator.api.dom.java.TopLevelClass
import org.mybatis.generator.internal.util.JavaBeansUtil

/**
 * Editor action started from an open mapper XML; it does nothing when the license check fails or
 * the dialog is cancelled.
 */
class GenerateJoinAction : BaseAction() {
    override fun actionPerformed(e: AnActionEvent) {
        if (!LicenseChecker.licenseValid(null)) {
            return
        }
        // The current PSI file is cast straight to XmlFile, so this action only works from a
        // mapper XML.
        val xmlFile = e.getData(CommonDataKeys.PSI_FILE)!! as XmlFile
        val project = e.project
        val dialog = JoinDialog(project)
        val showAndGet = dialog.showAndGet()
        if (!showAndGet) {
            return
        }
        val selectedJoins = dialog.selectedJoins
        val resultMapId = dialog.resultMapId
        val selectId = dialog.selectId
        // Dialog values are unwrapped with !!, so a confirmed dialog is expected to fill in all
        // three.
        val generateJoin = generateJoin(xmlFile, project, selectedJoins!!, resultMapId!!, selectId!!)
        // generateJoin returns false on success and true when it showed an error dialog, so this
        // logs only after a successful run.
        if (!generateJoin) {
            log.info("generate join statement!")
        }
    }

    /**
     * The named companion exposes generateJoin and parseSource as static-style calls for other
     * callers, while the writing helpers stay private.
     */
    companion object JoinGenerator {
        private val log = LogFactory.getLog(GenerateJoinAction::class.java)
        /**
         * Parses the source file first and stops at the first error, showing it in a dialog. Each
         * target's mapper file is found by its namespace among MapperFieldFinder's files and
         * parsed the same way. The resulting context is stored on the JoinTarget, and only after
         * every target parses does writeJoinFiles run.
         */
        fun generateJoin(xmlFile: XmlFile, project: Project?, selectedJoins: List<JoinTarget>, resultMapId: String, selectId: String): Boolean {
            val joinContext = parseSource(xmlFile, project)
            if (joinContext.isError) {
                Messages.showErrorDialog(project, joinContext.errorMessage, "join error")
                return true
            }
            for (joinTarget in selectedJoins) {
                val namespace = joinTarget.namespace
                val files = MapperFieldFinder.getMapperFiles(project)
                val lightVirtualFile = files[namespace]
                val file = lightVirtualFile as XmlFile
                val parseSource = parseSource(file, project)
                if (parseSource.isError) {
                    Messages.showErrorDialog(project, parseSource.errorMessage, "join error")
                    return true
                }
                joinTarget.context = parseSource
            }
            writeJoinFiles(joinContext, selectedJoins, project!!, resultMapId, selectId)
            return false
        }

        /**
         * Builds everything from the parsed contexts: the joined Java class, a resultMap tag, a
         * select tag and a mapper method. The Java file is added in its own write command. The XML
         * tags are created detached here and only inserted by attachToClass.
         */
        private fun writeJoinFiles(joinContext: JoinContext, selectedJoins: List<JoinTarget>, project: Project, resultMapId: String, selectId: String) {
            val psiClass = joinContext.psiClass!!
            val sourceClassName = joinContext.psiClass!!.name
            val packageName = ClassUtil.extractPackageName(psiClass.qualifiedName)
            // The class name chains the target class names onto the source name. Example: source
            // Order with single target User and list target Item gives OrderWithUserWithItemList.
            var fileName = sourceClassName
            for (joinTarget in selectedJoins) {
                val context = joinTarget.context
                val name = context.psiClass!!.name
                if (joinTarget.isSingle) {
                    fileName += "With$name"
                } else {
                    fileName += "With" + name + "List"
                }
            }
            // The new class lives in the same package as the source entity and extends it, so it
            // inherits the source columns and adds only the join fields.
            val fullClassName = "$packageName.$fileName"
            val topLevelClass = TopLevelClass(FullyQualifiedJavaType(fullClassName))
            topLevelClass.superClass = FullyQualifiedJavaType(joinContext.psiClass!!.qualifiedName)
            topLevelClass.visibility = JavaVisibility.PUBLIC
            for (selectedJoin in selectedJoins) {
                val context = selectedJoin.context
                val property = context.psiClass!!.name
                // Property names follow the same rule as the class name: a single target User
                // gives field user of type User, and a list target Item gives field itemList of
                // type java.util.List<Item>.
                val propertyName = if (selectedJoin.isSingle)
                    ColumnListBuilder.decapitalize(property)
                else ColumnListBuilder.decapitalize(property) + "List"
                val parameterType: FullyQualifiedJavaType
                parameterType = if (selectedJoin.isSingle) {
                    FullyQualifiedJavaType(context.psiClass!!.qualifiedName)
                } else {
                    val fullyQualifiedJavaType = FullyQualifiedJavaType("java.util.List")
                    fullyQualifiedJavaType.addTypeArgument(FullyQualifiedJavaType(context.psiClass!!.qualifiedName))
                    fullyQualifiedJavaType
                }
                val field = Field(propertyName, parameterType)
                field.isStatic = false
                field.visibility = JavaVisibility.PRIVATE
                topLevelClass.addField(field)

                // getter and setter
                val getterMethod = createGetterMethod(parameterType, propertyName)
                topLevelClass.addMethod(getterMethod)
                val setterMethod = createSetterMethod(parameterType, propertyName)
                topLevelClass.addMethod(setterMethod)
            }
            val content = topLevelClass.formattedContent
            // The new file goes into the source entity's directory. A class file with no parent
            // directory ends here with an error dialog, before any XML is touched.
            val directory = joinContext.psiClass!!.containingFile.parent
            if (directory == null) {
                Messages.showErrorDialog(project, "class directory is empty", "Directory not exist")
                return
            }
            // IntelliJ documents accept only \n line separators, so Windows line endings from the
            // generator are normalised before the text becomes a PSI file.
            val cleanCode = content.replace("\r\n", "\n")
            val psiFileInOldClass = PsiFileFactory.getInstance(project)
                .createFileFromText(fileName + ".java", JavaFileType.INSTANCE, cleanCode)
            WriteCommandAction.runWriteCommandAction(project) { addFileToDirectory(directory, psiFileInOldClass) }
            val xmlFile = joinContext.xmlFile!!
            val tagName = ""
            val rootNode = xmlFile.rootTag!!
            // extends JoinResultMap reuses the source's own JoinResultMap for the base columns, so
            // this map adds only the nested associations and collections.
            val resultMap = rootNode.createChildTag("resultMap", tagName, null, false)
            resultMap.setAttribute("id", resultMapId)
            resultMap.setAttribute("type", fullClassName)
            resultMap.setAttribute("extends", "JoinResultMap")
            // With first set to true, addSubTag puts each child before the ones already added. The
            // children therefore end up in the reverse of the comparator's order.
            val sortedWith = selectedJoins.sortedWith(JoinResultComparator())
            for (joinTarget in sortedWith) {
                val context = joinTarget.context
                val property = context.psiClass!!.name
                val subTag: XmlTag = if (joinTarget.isSingle) {
                    resultMap.createChildTag("association", tagName, null, false)
                } else {
                    resultMap.createChildTag("collection", tagName, null, false)
                }
                subTag.setAttribute("property", if (joinTarget.isSingle) ColumnListBuilder.decapitalize(property) else ColumnListBuilder.decapitalize(property) + "List")
                // Each nested mapping points at the target namespace's JoinResultMap. That map has
                // to exist in the target mapper for MyBatis to resolve it.
                subTag.setAttribute("resultMap", context.namespace + ".JoinResultMap")
                resultMap.addSubTag(subTag, true)
            }
            val tableName = joinContext.tableName
            // The select starts with the source's Join_Column_List and appends one namespaced
            // Join_Column_List include per target. The join clauses then carry only the table
            // names, for example from orders join users.
            val select = "\nselect <include refid=\"Join_Column_List\"/>"
            val selects = StringBuilder(select)
            for (joinTarget in selectedJoins) {
                selects.append(",\n<include refid=\"" + joinTarget.context.namespace + ".Join_Column_List\"/>")
            }
            selects.append("\nfrom $tableName ")
            val tableNamespace = TableInfoHelper.resolveNamespace(project, joinContext.xmlFile)
            for (joinTarget in selectedJoins) {
                val context = joinTarget.context
                val joinedTableName = context.tableName
                // For the SqlServer namespace type, each joined table is aliased to its own name;
                // other databases get a bare join.
                if ("SqlServer" == tableNamespace) {
                    selects.append(" join $joinedTableName as $joinedTableName")
                } else {
                    selects.append(" join $joinedTableName ")
                }
            }
            val selectTag = rootNode.createChildTag("select", tagName, selects.toString(), false)
            selectTag.setAttribute("id", selectId)
            selectTag.setAttribute("resultMap", resultMapId)
            // The mapper method is parsed from text with fully qualified types. The element
            // factory gets the mapper class as context, and shortenClassReferences later replaces
            // the qualified names.
            val javaMethod = "java.util.List<$fullClassName> $selectId ();"
            val facade = JavaPsiFacade.getInstance(project)
            val psiClassInMapper = facade.findClass(joinContext.namespace!!, GlobalSearchScope.allScope(project))
            val methodFromText = PsiElementFactory.SERVICE.getInstance(project).createMethodFromText(javaMethod, psiClassInMapper)
            WriteCommandAction.runWriteCommandAction(project) { attachToClass(rootNode, resultMap, selectTag, project, joinContext, psiClassInMapper, methodFromText) }
        }

        /**
         * Produces a standard setter whose name JavaBeansUtil derives from the property, for
         * example setItemList for itemList.
         */
        private fun createSetterMethod(parameterType: FullyQualifiedJavaType, propertyName: String): Method {
            val method = Method()
            method.visibility = JavaVisibility.PUBLIC
            method.setName(JavaBeansUtil.getSetterMethodName(propertyName))
            method.addParameter(Parameter(parameterType, propertyName))
            method.addBodyLine("this.$propertyName = $propertyName;")
            return method
        }

        /**
         * The getter name depends on the type through JavaBeansUtil, so boolean properties can get
         * an is-prefix; the lists and entity types built here get get-prefixed names.
         */
        private fun createGetterMethod(parameterType: FullyQualifiedJavaType, propertyName: String): Method {
            val method = Method()
            method.visibility = JavaVisibility.PUBLIC
            method.returnType = parameterType
            method.setName(JavaBeansUtil.getGetterMethodName(propertyName, parameterType))
            method.addBodyLine("return $propertyName;")
            return method
        }

        /**
         * Builds a JoinContext for one mapper XML and never throws on lookup failures; instead it
         * sets isError and errorMessage and returns early. The checks run in order: namespace,
         * then Java class, then table name, then resultMap. When saveToXml is true, which is the
         * default, the collected columns are also written back through CdataHelper.save.
         */
        fun parseSource(xmlFile: XmlFile, project: Project?, saveToXml: Boolean = true): JoinContext {
            val joinContext = JoinContext()
            joinContext.isError = false
            joinContext.xmlFile = xmlFile
            val namespace = CdataHelper.getNamespace(xmlFile)
            if (namespace == null) {
                joinContext.isError = true
                joinContext.errorMessage = "can't find namespace from xml file"
                return joinContext
            }
            joinContext.namespace = namespace
            val psiClassOptional = ClassMemberFinder.findClassByNamespace(xmlFile.project, namespace)
            if (!psiClassOptional.isPresent) {
                joinContext.isError = true
                joinContext.errorMessage = "can't find java class from namespace:$namespace"
                return joinContext
            }
            val psiClass = psiClassOptional.get()
            val targetInfo = ClassResolver.findResultType(psiClass!!)
            val mapperElement = MapperFieldFinder.findMapperElements(psiClass, project!!, namespace)
            var tableName: String? = null
            // The table name from the mapper element wins. The table annotation on the resolved
            // result type is only a fallback when the mapper gives none.
            val tableNameInMapperPsi = CdataHelper.getTableName(mapperElement)
            if (tableNameInMapperPsi != null) {
                tableName = tableNameInMapperPsi
            }
            if (tableName == null && psiClassOptional.isPresent && targetInfo != null) {
                val tableNameFromTableAnno = MybatisPsiUtil.getTableName(targetInfo.psiClass)
                if (tableNameFromTableAnno != null) {
                    tableName = tableNameFromTableAnno
                }
            }
            if (tableName == null) {
                joinContext.isError = true
                joinContext.errorMessage = "can't find table name from xml file, xml file is:" + xmlFile.name +
                        "you need to setUp a BaseResultMap with @Table, you can generate it using mybatis generator on table"
                return joinContext
            }
            joinContext.tableName = tableName
            var resultMap = CdataHelper.getResultMap(mapperElement)
            // A missing resultMap is only allowed when the result type is known, did not come from
            // a method, and has a class. This makes the else-if branch below always apply whenever
            // resultMap is null.
            if (resultMap == null && (targetInfo == null || targetInfo.kind == TargetKind.FROMMETHOD || targetInfo.psiClass == null)) {
                joinContext.isError = true
                joinContext.errorMessage = "can't find resultMap from xml file"
                return joinContext
            }
            val modulePath = ModulePathResolver.resolve(tableName)
            var columnInfoMap: MutableList<ColumnInfo> = ArrayList()
            // Columns come from the resultMap's id entries first, marked true, and then from its
            // result entries, marked false. Entries missing a column or a property are skipped, so
            // an empty resultMap gives an empty list.
            if (resultMap != null) {
                val ids = resultMap.ids
                for (id in ids) {
                    val xmlTag = id.xmlTag
                    val value = xmlTag!!.getAttributeValue("property")
                    val column = xmlTag.getAttributeValue("column")
                    if (column != null && value != null) {
                        columnInfoMap.add(ColumnInfo(column, value, true))
                    }
                }
                for (result in resultMap.results) {
                    val xmlTag = result.xmlTag
                    val property = xmlTag!!.getAttributeValue("property")
                    val column = xmlTag.getAttributeValue("column")
                    if (column != null && property != null) {
                        columnInfoMap.add(ColumnInfo(column, property, false))
                    }
                }
                val resultClazz = resultMap.type.stringValue
                joinContext.psiClass = resultMap.type.value
                joinContext.columns = columnInfoMap
                if (saveToXml) {
                    CdataHelper.save(mapperElement, xmlFile, modulePath!!, columnInfoMap, resultClazz)
                }
            } else if (targetInfo != null && targetInfo.kind != TargetKind.FROMMETHOD) {
                val resultClazz = targetInfo.psiClass!!.qualifiedName
                joinContext.psiClass = targetInfo.psiClass
                val allFields = targetInfo.psiClass!!.allFields
                columnInfoMap = allFields
                        .filter { field -> field.name != null }
                        .filter { field -> !field.modifierList!!.hasModifierProperty("static") }
                        .filter { field -> !field.modifierList!!.hasModifierProperty("transient") }
                        .map { psiField -> MybatisPsiUtil.buildColumnInfo(psiField) }
                        .toMutableList()
                joinContext.columns = columnInfoMap
                if (saveToXml) {
                    CdataHelper.save(mapperElement, xmlFile, modulePath!!, columnInfoMap, resultClazz)
                }
            }
            return joinContext
        }

        /**
         * When a file with the same name already exists, the existing class is kept unchanged, so
         * running the action again does not overwrite it. The XML tags and the mapper method are
         * still added.
         */
        private fun addFileToDirectory(directory: PsiDirectory, fileInSourceDirectory: PsiFile) {
            if (directory.findFile(fileInSourceDirectory.name) != null) {
                return
            }
            directory.add(fileInSourceDirectory)
        }

        /**
         * Must run inside a write command. The new tags are appended at the end of the mapper
         * root. The XML document is then unblocked and committed so that PSI and the document
         * agree before the Java class is edited.
         */
        private fun attachToClass(rootNode: XmlTag, resultMap: XmlTag, select: XmlTag,
                                  project: Project, joinContext: JoinContext, psiClass: PsiClass?, methodFromText: PsiMethod) {
            VirtualFileManager.getInstance().syncRefresh()
            rootNode.addSubTag(resultMap, false)
            rootNode.addSubTag(select, false)
            val documentManager = PsiDocumentManager.getInstance(project)
            val document = documentManager.getDocument(joinContext.xmlFile!!)!!
            documentManager.doPostponedOperationsAndUnblockDocument(document)
            documentManager.commitDocument(document)
            psiClass!!.add(methodFromText)
            val manager = CodeStyleManager.getInstance(project)
            val styleManager = JavaCodeStyleManager.getInstance(project)
            // Reformatting comes first; shortening class references afterwards turns
            // java.util.List and the joined class's qualified name into imports and short names.
            manager.reformat(psiClass)
            styleManager.shortenClassReferences(psiClass)
        }
    }
}
