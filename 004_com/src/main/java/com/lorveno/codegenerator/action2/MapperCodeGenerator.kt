/*
 * Generates a combined model class and mapper XML additions from one primary MyBatis mapper XML
 * and a list of child mapper XMLs in an IntelliJ project. generateFor runs analyze on the primary
 * file and on each child's file, found by namespace, stores each child's AnalysisResult on its
 * TableSpec, then calls writeModelClass. writeModelClass uses MyBatis Generator's Java DOM to
 * build a subclass of the primary entity with one field per child, writes it as a new Java file
 * beside the entity, and prepares XML tags and a method that MapperWriteAction applies inside a
 * write command. Most literal text comes from the strings table that decodeStrings builds once, so
 * indices into it are shared by every method.
 */
package com.lorveno.codegenerator.action2

import com.lorveno.codegenerator.model.ColumnSource
import com.lorveno.codegenerator.mybatisGenerator.ColumnInfoConverter
import com.lorveno.codegenerator.table.model.element.ColumnSpec
import com.lorveno.codegenerator.util.AliasConfigHelper
import com.lorveno.codegenerator.util.CodegenXmlUtil
import com.lorveno.codegenerator.util.ElementMapperMatcher
import com.lorveno.codegenerator.util.FieldUtils
import com.lorveno.codegenerator.util.NameUtils
import com.lorveno.codegenerator.util.NameUtils2
import com.intellij.ide.highlighter.JavaFileType
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElementFactory
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.ClassUtil
import com.intellij.psi.xml.XmlFile
import org.mybatis.generator.api.dom.java.Field
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType
import org.mybatis.generator.api.dom.java.JavaVisibility
import org.mybatis.generator.api.dom.java.Method
import org.mybatis.generator.api.dom.java.Parameter
import org.mybatis.generator.api.dom.java.TopLevelClass
import org.mybatis.generator.internal.util.JavaBeansUtil

/**
 * Has no instances; every entry point is on the companion object.
 */
class MapperCodeGenerator private constructor() {

    companion object {

        /**
         * Filled once when the companion is initialized. Every strings[n] lookup below depends on
         * the entry order decodeStrings produces, so changing that order shifts every message, tag
         * name and attribute key at once.
         */
        private val strings: Array<String> = decodeStrings()

        /**
         * Returns true when an error dialog was shown and nothing was generated, and false once
         * writeModelClass has run. The primary file must analyze cleanly before any child is
         * looked at, and the first child that fails stops the whole operation before any class or
         * XML is written.
         */
        fun generateFor(file: XmlFile, project: Project?, children: MutableList<TableSpec>, prefix: String, superClassShortName: String): Boolean {
            val generateFlags = GenerateFlags.outerFlag()
            val primary = analyze(file, project)
            if (primary.hasError) {
                Messages.showErrorDialog(project, primary.errorText, strings[35])
                return true
            }
            for (spec in children) {
                val childNamespace = spec.namespace
                // The child's mapper XML is looked up by namespace in the project's map; the
                // non-null assertion throws if no mapper XML declares that namespace.
                val matchedFile = ElementMapperMatcher.xmlFilesByNamespace(project)[childNamespace] as XmlFile?
                val res = analyze(matchedFile!!, project)
                if (res.hasError) {
                    Messages.showErrorDialog(project, res.errorText, strings[35])
                    return true
                }
                // writeModelClass reads spec.analysis for each child it visits, so this assignment
                // has to happen before that call.
                spec.analysis = res
                if (generateFlags != 0) break
            }

            writeModelClass(primary, children, project!!, prefix, superClassShortName)
            return false
        }

        /**
         * Appends each child's short name to the primary class name, with a table separator and,
         * for non-single children, an extra suffix; for example, primary Order with a single child
         * Customer gives Order, then the separator, then Customer.
         */
        private fun writeModelClass(primary: AnalysisResult, children: List<TableSpec>, project: Project, prefix: String, superClassShortName: String) {
            val generateFlags = GenerateFlags.innerFlag()
            val superQualifiedName = primary.psiClass!!.qualifiedName
            val packageName = ClassUtil.extractPackageName(superQualifiedName)
            var shortClassName = primary.psiClass!!.name

            for (spec in children) {
                val name = spec.analysis.psiClass!!.name
                run appendName@{
                    if (spec.isSingle) {
                        shortClassName += strings[41] + name
                        if (generateFlags != 0) return@appendName
                    }
                    shortClassName += strings[41] + name + strings[48]
                }
                if (generateFlags == 0) break
            }

            val fullName = packageName + "" + shortClassName
            val adaptedClass = TopLevelClass(FullyQualifiedJavaType(fullName))
            // The generated class extends the primary entity, so it inherits that entity's
            // properties and only adds the child properties below.
            adaptedClass.superClass = FullyQualifiedJavaType(primary.psiClass!!.qualifiedName)
            adaptedClass.visibility = JavaVisibility.PUBLIC

            for (spec in children) {
                val myResult = spec.analysis
                val childShortName = myResult.psiClass!!.name
                // A single child gets a field named after its decapitalized class (Customer
                // becomes customer), and other children add a table suffix. The XML sub-tags
                // further down recompute this same name, so both places must stay in step, or the
                // XML would name a property the class lacks.
                val varName = if (spec.isSingle)
                    NameUtils.decapitalize(childShortName)
                else
                    NameUtils.decapitalize(childShortName) + strings[48]

                // Non-single children are typed as a generic type named in the table, with the
                // child class as its type argument.
                val parameterClazz: FullyQualifiedJavaType = if (spec.isSingle) {
                    FullyQualifiedJavaType(myResult.psiClass!!.qualifiedName)
                } else {
                    val listArgument = FullyQualifiedJavaType(strings[22])
                    listArgument.addTypeArgument(FullyQualifiedJavaType(myResult.psiClass!!.qualifiedName))
                    listArgument
                }
                val field = Field(varName, parameterClazz)
                field.isStatic = false
                field.visibility = JavaVisibility.PRIVATE
                adaptedClass.addField(field)

                val fieldGetter = Method()
                fieldGetter.visibility = JavaVisibility.PUBLIC
                fieldGetter.returnType = parameterClazz
                // JavaBeansUtil derives the accessor name from the field name, so customer gives
                // getCustomer; the body returns the field.
                fieldGetter.name = JavaBeansUtil.getGetterMethodName(varName, parameterClazz)
                fieldGetter.addBodyLine(strings[44] + varName + ';')
                adaptedClass.addMethod(fieldGetter)

                val fieldSetter = Method()
                fieldSetter.visibility = JavaVisibility.PUBLIC
                // JavaBeansUtil gives setCustomer for customer; the setter's parameter has the
                // same name and type as the field.
                fieldSetter.name = JavaBeansUtil.getSetterMethodName(varName)
                fieldSetter.addParameter(Parameter(parameterClazz, varName))
                fieldSetter.addBodyLine(strings[38] + varName + strings[7] + varName + ';')
                adaptedClass.addMethod(fieldSetter)
                if (generateFlags == 0) break
            }

            // Every occurrence of a table string is replaced by \n, case-sensitively, before the
            // text becomes a PSI file.
            val generatedSource = adaptedClass.formattedContent
                .replace(strings[3], "\n", false)
            val psiclass = primary.psiClass!!
            val directory = psiclass.containingFile.parent
            // This check comes before any write, so when there is no parent directory the method
            // stops after the dialog and the project is left unchanged.
            if (directory == null) {
                Messages.showErrorDialog(project, strings[12], strings[10])
                return
            }
            // The file name is the combined short class name plus a table suffix. The PSI file is
            // built only in memory here and is added to the directory inside the write command
            // below, as PSI changes require.
            val newFile = PsiFileFactory.getInstance(project).createFileFromText(
                shortClassName + strings[15], JavaFileType.INSTANCE, generatedSource)

            WriteCommandAction.runWriteCommandAction(project, AddFileToDirectoryAction(directory, newFile))

            val xmlFile = primary.xmlFile!!
            val pathElement = xmlFile.rootTag!!
            // The new tag is created from the root tag with empty text and no namespace. Its
            // attributes carry the caller's prefix and the full generated class name, so the XML
            // refers to the class just written.
            val newTag = pathElement.createChildTag(strings[1], "", null, false)
            newTag.setAttribute(strings[40], prefix)
            newTag.setAttribute(strings[20], fullName)
            newTag.setAttribute(strings[28], strings[27])

            // Each child gets a sub-tag whose tag name depends on isSingle. It names the same
            // field as the generated class and points at the child's namespace plus a table
            // suffix.
            for (spec in children) {
                val myResult = spec.analysis
                val childShortName = myResult.psiClass!!.name
                val subTag = if (spec.isSingle) {
                    newTag.createChildTag(strings[36], "", null, false)
                } else {
                    newTag.createChildTag(strings[0], "", null, false)
                }
                val varName = if (spec.isSingle)
                    NameUtils.decapitalize(childShortName)
                else
                    NameUtils.decapitalize(childShortName) + strings[48]
                subTag.setAttribute(strings[29], varName)
                subTag.setAttribute(strings[1], myResult.namespace + "" + strings[27])
                newTag.addSubTag(subTag, true)
                if (generateFlags == 0) break
            }

            // The select text is put together in this order: a leading fragment, one fragment per
            // child built from its namespace, the primary table name, then each child's table name
            // after another fragment. With children A and B it reads: lead, A part, B part,
            // primary table, then A's table and B's table.
            var selectSql = strings[16]
            for (spec in children) {
                val myResult = spec.analysis
                selectSql = selectSql + strings[31] + myResult.namespace + strings[30] + strings[24]
                if (generateFlags == 0) break
            }
            selectSql += strings[46] + primary.tableName + ' '
            for (spec in children) {
                val myResult = spec.analysis
                selectSql += strings[33] + myResult.tableName + ' '
                if (generateFlags == 0) break
            }
            val select = pathElement.createChildTag(strings[13], "", selectSql, false)
            select.setAttribute(strings[40], superClassShortName)
            select.setAttribute(strings[1], prefix)
            // The method text wraps the full class name and superClassShortName in table
            // fragments. It is parsed with the class found for the primary namespace as its
            // context.
            val methodText = strings[25] + fullName + strings[8] + superClassShortName + strings[32]
            val myfacade = JavaPsiFacade.getInstance(project)
            // analyze sets namespace before it can succeed, so this throw only fires if that rule
            // breaks. allScope also searches library classes.
            val currentClass = myfacade.findClass(primary.namespace ?: throw NullPointerException(), GlobalSearchScope.allScope(project))
            val method = PsiElementFactory.SERVICE.getInstance(project).createMethodFromText(methodText, currentClass)
            // All XML edits and the method insertion are handed to MapperWriteAction, so they run
            // as one undoable write command after the new Java file exists.
            WriteCommandAction.runWriteCommandAction(project, MapperWriteAction(pathElement, newTag, select, project, primary, currentClass, method))
        }

        /**
         * Fills an AnalysisResult step by step. On the first failure it sets hasError and
         * errorText and returns at once, so later fields stay unset. Passing genMapperElem as
         * false skips the addMapperElements calls.
         */
        fun analyze(file: XmlFile, project: Project?, genMapperElem: Boolean = true): AnalysisResult {
            val analysisResult = AnalysisResult()
            val generateFlags = GenerateFlags.innerFlag()
            analysisResult.hasError = false
            analysisResult.xmlFile = file
            val namespace = CodegenXmlUtil.readNamespace(file)
            if (namespace == null) {
                analysisResult.hasError = true
                analysisResult.errorText = strings[18]
                return analysisResult
            }
            analysisResult.namespace = namespace
            // The configuration element is found by namespace and later cast to PsiClass; the cast
            // throws if the element found is not a PsiClass.
            val configMainXml = AliasConfigHelper.findConfig(file.project, namespace)
            if (!configMainXml.isPresent) {
                analysisResult.hasError = true
                analysisResult.errorText = strings[5] + namespace
                return analysisResult
            }
            val context = FieldUtils.buildClassContext(configMainXml.get() as PsiClass)
            val mapperElements = ElementMapperMatcher.findElementsFor(project!!, namespace)
            // A table name read from the mapper elements takes precedence. Only when it is missing
            // is the name resolved from the class context, and a null result there leaves the name
            // null.
            var tableName = CodegenXmlUtil.readTableName(mapperElements).let {
                if (it == null && configMainXml.isPresent && context != null) {
                    NameUtils2.resolveTableName(context) ?: it
                } else it
            }
            if (tableName == null) {
                analysisResult.hasError = true
                analysisResult.errorText = strings[42]
                return analysisResult
            }
            // The name is stored before stripQuotes, so analysisResult.tableName keeps any quoting
            // while addMapperElements receives the stripped name.
            analysisResult.tableName = tableName
            val resultMapTag = CodegenXmlUtil.readResultMap(mapperElements)
            // Without a result map, columns must come from a class context that exists, is not
            // FROMMETHOD and has a class; any other combination is an error.
            if (resultMapTag == null && (context == null || context.listenerProvider == ColumnSource.FROMMETHOD || context.psiClass == null)) {
                analysisResult.hasError = true
                analysisResult.errorText = strings[39]
                return analysisResult
            }
            tableName = ColumnInfoConverter.stripQuotes(tableName)
            val columnInfos = mutableListOf<ColumnSpec>()
            if (resultMapTag == null) {
                if (context != null && context.listenerProvider != ColumnSource.FROMMETHOD) {
                    val psiClass = context.psiClass!!
                    val qualifiedName = psiClass.qualifiedName
                    analysisResult.psiClass = psiClass
                    val fields = mutableListOf<PsiField>()
                    // allFields includes inherited fields. Fields with a null name, or with either
                    // of the two modifiers named in the table, are left out.
                    for (field in psiClass.allFields) {
                        if (field.name != null && !field.modifierList!!.hasModifierProperty(strings[34])
                                && !field.modifierList!!.hasModifierProperty(strings[26])) {
                            fields.add(field)
                        }
                        if (generateFlags == 0) break
                    }
                    for (field in fields) {
                        columnInfos += NameUtils2.toColumnSpec(field)
                        if (generateFlags == 0) break
                    }
                    val columns = columnInfos.toMutableList()
                    analysisResult.columns = columns
                    if (genMapperElem) {
                        // The entity's qualified class name is passed as the type for the
                        // generated mapper elements.
                        CodegenXmlUtil.addMapperElements(mapperElements, file, tableName!!, columns, qualifiedName)
                    }
                    return analysisResult
                }
                return analysisResult
            } else {
                // Each id tag and result tag yields a ColumnSpec built from two attributes; the
                // strings[29] key is the same one the generated sub-tags use for the field name.
                // Tags missing either attribute are dropped without an error, and the third
                // argument is true for ids and false for plain results.
                for (id in resultMapTag.ids) {
                    val simpleTag = id.xmlTag ?: throw NullPointerException()
                    val element = simpleTag.getAttributeValue(strings[29])
                    val propertyColumn = simpleTag.getAttributeValue(strings[17])
                    if (propertyColumn != null && element != null) {
                        columnInfos.add(ColumnSpec(propertyColumn, element, true))
                    }
                    if (generateFlags == 0) break
                }
                for (result in resultMapTag.results) {
                    val simpleTag = result.xmlTag ?: throw NullPointerException()
                    val element = simpleTag.getAttributeValue(strings[29])
                    val propertyColumn = simpleTag.getAttributeValue(strings[17])
                    if (propertyColumn != null && element != null) {
                        columnInfos.add(ColumnSpec(propertyColumn, element, false))
                    }
                    if (generateFlags == 0) break
                }
                // Both the entity class and the type name passed to addMapperElements come from
                // the result map's type attribute.
                val attributeValue = resultMapTag.type.stringValue
                analysisResult.psiClass = resultMapTag.type.value
                analysisResult.columns = columnInfos
                if (genMapperElem) {
                    CodegenXmlUtil.addMapperElements(mapperElements, file, tableName!!, columnInfos, attributeValue)
                }
                return analysisResult
            }
        }

        /**
         * Fills a 50-slot table in order across both blocks, so an entry's index is its position
         * counted over all blocks. Each char is XORed with salt xor keys[i % 7], where i restarts
         * at 0 for each entry.
         */
        private fun decodeStrings(): Array<String> {
            val keys = intArrayOf(41, 93, 11, 24, 66, 49, 95)
            val table = arrayOfNulls<String>(50)
            var index = 0
            // each block: encoded text, length of its first entry, xor salt;
            // every further entry is preceded by a char holding its length
            val blocks = arrayOf(Triple("", 10, 14), Triple("", 4, 3))
            for ((encoded, firstLength, salt) in blocks) {
                var encodedPos = -1
                var segmentLength = firstLength
                while (true) {
                    // Starting at -1 and incrementing first puts the first entry at offset 0 and
                    // steps over the length char before each later entry. For example, a first
                    // entry of length 10 spans offsets 0 to 9, its successor's length char sits at
                    // 10, and the next entry starts at 11.
                    encodedPos++
                    val chars = encoded.substring(encodedPos, encodedPos + segmentLength).toCharArray()
                    for (i in chars.indices) {
                        chars[i] = (chars[i].code xor (salt xor keys[i % 7])).toChar()
                    }
                    // Entries are interned, so equal decoded texts share one String instance.
                    table[index] = String(chars).intern()
                    index = index + 1
                    encodedPos = encodedPos + segmentLength
                    if (encodedPos >= encoded.length) {
                        break
                    }
                    segmentLength = encoded[encodedPos].code
                }
            }

            @Suppress("UNCHECKED_CAST")
            return table as Array<String>
        }
    }
}
