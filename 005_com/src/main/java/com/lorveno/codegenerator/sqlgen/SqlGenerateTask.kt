/*
 * Turns method names typed into a mapper interface into real mapper methods, with matching
 * statements in the mapper XML. execute finds the mapper class through the ClassLocator, then its
 * first mapper XML and its entity. It builds one MethodDescriptor per name through
 * SqlMethodFactory from a MapperMethodInfo filled by methodInfo, and stops at the first name that
 * fails. It then builds Java or Kotlin declaration text and the import set. One write command adds
 * the XML tags, replaces textRange with the declarations and inserts the missing imports, so
 * textRange must still cover the typed names when the write runs.
 */
package com.lorveno.codegenerator.sqlgen

import com.lorveno.codegenerator.ai.NameUtils
import com.lorveno.codegenerator.ai.TableNameResolver
import com.lorveno.codegenerator.datasource.ProjectDatasourceService
import com.lorveno.codegenerator.dom.model.Mapper
import com.lorveno.codegenerator.exception.ErrorLevel
import com.lorveno.codegenerator.exception.GeneratorException
import com.lorveno.codegenerator.generate.ClassLocator
import com.lorveno.codegenerator.mapper.ClassResolver
import com.lorveno.codegenerator.mapper.ColumnListBuilder
import com.lorveno.codegenerator.mapper.MapperFieldFinder
import com.lorveno.codegenerator.method.SqlMethodFactory
import com.lorveno.codegenerator.methodinfo.MapperMethodInfo
import com.lorveno.codegenerator.mybatisGenerator.plugins.MethodGenerateSqlPluginSqlMapDocumentGeneratedClosure
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.lorveno.codegenerator.sqlbuilder.operationkind.MethodDescriptor
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.XmlElementFactory
import org.jetbrains.kotlin.psi.KtFile
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType

/**
 * Generates the mapper methods of typed method names (its older version is 003 generate.CodeGenerator): the
 * callback finds the mapper interface, method.SqlMethodFactory builds each statement from the mapper's entity,
 * the statements go into the mapper XML and the method declarations take the place of the typed names, the types
 * they name and @Param imported, at once when the callback says the file can take them, else once the current write
 * action is over.
 */
class SqlGenerateTask(private val methodNames: List<String>, private val project: Project, private val textRange: TextRange,
                      private val element: PsiElement, private val callback: ClassLocator) {

    fun execute() {
        // Returns without a message when the locator finds no class or the class has no qualified
        // name; only the first mapper XML found is used.
        val mapperClass = callback.findClass(element) ?: return
        val mapper = MapperFieldFinder.findMappers(mapperClass, project, mapperClass.qualifiedName ?: return).firstOrNull()
        // The entity is checked before the mapper XML, so when both are missing the entity error
        // is the one shown.
        val entity = ClassResolver.findMapperInfo(mapperClass, listOfNotNull(mapper))?.psiClass
        if (entity == null) {
            Messages.showErrorDialog(project, "can't find the entity class of " + mapperClass.name, TITLE)
            return
        }
        if (mapper == null) {
            Messages.showErrorDialog(project, "can't find the mapper xml of " + mapperClass.name, TITLE)
            return
        }
        // These field names are read once and shared by every buildSql call; methodInfo reads them
        // again for its column maps.
        val fields = ClassResolver.getPersistentFieldNames(entity)
        val descriptors = ArrayList<MethodDescriptor>()
        for (methodName in methodNames) {
            val result = try {
                SqlMethodFactory.buildSql(fields, methodInfo(methodName, mapperClass, entity, mapper))
            } catch (e: GeneratorException) {
                // without showMessage the user cancelled a dialog: the generation ends silently
                if (e.showMessage) {
                    if (e.level == ErrorLevel.ERROR) Messages.showErrorDialog(project, e.message, TITLE)
                    else Messages.showInfoMessage(project, e.message, TITLE)
                }
                // A GeneratorException on any name ends the whole run, so nothing is written even
                // for names that built earlier.
                return
            }
            // A null result, or a success flag that is not exactly true, counts as failure; the
            // dialog names the method when the result carries no message.
            if (result == null || result.success != true) {
                Messages.showErrorDialog(project, result?.message ?: "can't generate sql for $methodName", TITLE)
                return
            }
            descriptors.add(result.methodDescriptor)
        }
        // The declaration syntax follows the file that holds the typed element, not the language
        // of the mapper class.
        val kotlin = element.containingFile is KtFile
        val declarations = descriptors.joinToString("\n") { if (kotlin) kotlinDeclaration(it) else javaDeclaration(it) }
        // The LinkedHashSet drops imports shared by several descriptors and keeps them in
        // first-seen order.
        val imports = descriptors.flatMapTo(LinkedHashSet()) { it.imports }
        // Param is needed as soon as one parameter has a mapper param name, because both
        // declaration builders emit @Param for it.
        if (descriptors.any { d -> d.params.any { it.mapperParamName != null } }) imports.add(PARAM)
        // The XML tags, the declarations and the imports are all changed inside one write command
        // action.
        val write = Runnable {
            WriteCommandAction.runWriteCommandAction(project) {
                // the mapper's DOM root is the <mapper> tag
                val rootTag = mapper?.xmlTag
                for (descriptor in descriptors) {
                    // Each statement is formatted at indent 0, and addSubTag with false appends it
                    // after the existing children of <mapper>.
                    val text = MethodGenerateSqlPluginSqlMapDocumentGeneratedClosure(project, descriptor).getFormattedContent(0)
                    rootTag?.addSubTag(XmlElementFactory.getInstance(project).createTagFromText(text), false)
                }
                val documentManager = PsiDocumentManager.getInstance(project)
                val file = element.containingFile
                // Without a document for the file the source edits are skipped, although the XML
                // tags above have already been added.
                val document = documentManager.getDocument(file) ?: return@runWriteCommandAction
                val importList = if (file is KtFile) file.importList else (file as? PsiJavaFile)?.importList
                val packageStatement = if (file is KtFile) file.packageDirective else (file as? PsiJavaFile)?.packageStatement
                // after the last import, else after the package statement, else at the start
                val offset = (importList?.takeIf { it.text.isNotBlank() } ?: packageStatement)?.textRange?.endOffset ?: 0
                // imported unless the file has them: Kotlin's own List and the file's package need none
                val packageName = if (file is KtFile) file.packageFqName.asString() else (file as? PsiJavaFile)?.packageName
                // Lines are trimmed and lose a trailing semicolon, so "import x.Y;" in Java and
                // "import x.Y" in Kotlin both match the "import $name" check; a wildcard import
                // does not match, and the name is added again.
                val fileLines = file.text.lines().map { it.trim().removeSuffix(";") }
                // Example, in package com.example: java.util.Date is kept, com.example.User is
                // dropped because of its package, and in Kotlin java.util.List is dropped.
                val importText = imports.filter { name -> !(kotlin && name == "java.util.List") && name.substringBeforeLast('.') != packageName &&
                        "import $name" !in fileLines }
                        .joinToString("") {
                            (if (offset > 0) "\n" else "") + "import " + it + (if (kotlin) "" else ";") + (if (offset > 0) "" else "\n")
                        }
                // The declarations go in first and the imports second, at an offset taken before
                // this edit; the offset stays valid because it lies above the typed range, whereas
                // inserting the imports first would shift textRange.
                document.replaceString(textRange.startOffset, textRange.endOffset, declarations)
                document.replaceString(offset, offset, importText)
                // The commit brings the PSI in line with the edited document, so later PSI reads
                // see the new methods.
                documentManager.commitDocument(document)
            }
        }
        // The write runs at once when the locator says the file can take it now; otherwise it is
        // queued with invokeLater, and in unit-test mode it is not run at all.
        if (callback.isAvailable()) {
            write.run()
        } else if (!ApplicationManager.getApplication().isUnitTestMode) {
            ApplicationManager.getApplication().invokeLater(write)
        }
    }

    /**
     * Fills the MapperMethodInfo that SqlMethodFactory reads: method and mapper names, table,
     * database, model type and variable name, property types and the column mapping of each
     * persistent field.
     */
    private fun methodInfo(methodName: String, mapperClass: PsiClass, entity: PsiClass, mapper: Mapper?): MapperMethodInfo {
        val info = MapperMethodInfo()
        info.methodName = methodName
        info.project = project
        info.mapperName = mapperClass.qualifiedName
        info.tableName = TableNameResolver.resolveTableName(entity)
        info.databaseType = database()
        // Falls back to the simple name, then to an empty string, when the entity has no qualified
        // name.
        info.modelType = entity.qualifiedName ?: entity.name ?: ""
        info.modelVarName = ColumnListBuilder.paramName(info.modelType)
        info.propertyTypes.putAll(ClassResolver.getFieldTypeMap(entity))
        val config = info.resultMapConfig
        config.primaryFlag = true
        // the columns and jdbc types of the entity's resultMap, where the mapper has one; else the underscore names
        val resultMap = mapper?.resultMaps?.firstOrNull { it.type.value == entity }
        val resultTags = resultMap?.xmlTag?.subTags?.filter { it.name == "id" || it.name == "result" } ?: emptyList()
        for (field in ClassResolver.getPersistentFieldNames(entity)) {
            val tag = resultTags.firstOrNull { it.getAttributeValue("property") == field }
            val column = tag?.getAttributeValue("column") ?: NameUtils.toColumnName(field)
            config.propertyColumns[field] = column
            config.lowerCaseColumns[field.lowercase()] = column
            tag?.getAttributeValue("jdbcType")?.let { config.lowerCaseJdbcTypes[field.lowercase()] = it }
        }
        // resultMapId and secondaryFlag are set only when a matching resultMap exists; primaryFlag
        // is set for every method.
        if (resultMap != null) {
            config.resultMapId = resultMap.id.stringValue
            config.secondaryFlag = true
        }
        // The Base_Column_List id is passed on only when the mapper XML already declares an sql
        // element with that id.
        if (mapper != null && mapper.sqls.any { it.id.stringValue == BASE_COLUMN_LIST }) {
            info.baseColumnListId = BASE_COLUMN_LIST
        }
        return info
    }

    /** The project's database, as SqlMethodFactory reads it for inserts: MySql without a project profile. */
    private fun database(): String {
        // A profile database of "UNSET" defers to the application-wide profile from
        // SettingsProvider.
        val profile = ProjectDatasourceService.getProfile(project) ?: return "MySql"
        return if (profile.database == "UNSET") SettingsProvider.getProfile().database else profile.database
    }

    private fun javaDeclaration(descriptor: MethodDescriptor): String =
            shortName(descriptor.returnType) + " " + descriptor.name + descriptor.params.joinToString(", ", "(", ");") {
                (if (it.mapperParamName != null) "@Param(\"" + it.mapperParamName + "\") " else "") + shortName(it.fullType ?: it.genericType) + " " + it.name
            }

    private fun kotlinDeclaration(descriptor: MethodDescriptor): String =
            "fun " + descriptor.name + descriptor.params.joinToString(", ", "(", "): ") {
                (if (it.mapperParamName != null) "@Param(\"" + it.mapperParamName + "\") " else "") + it.name + ": " + kotlinName(it.fullType ?: it.genericType)
            } + kotlinName(descriptor.returnType)

    private fun shortName(type: String): String = FullyQualifiedJavaType(type).shortName

    /**
     * Translates the raw type through KOTLIN_NAMES or keeps its simple name, then recurses into
     * each type argument; for example java.util.List<java.lang.Long> gives List<Long>.
     */
    private fun kotlinName(type: String): String {
        val javaType = FullyQualifiedJavaType(type)
        val name = KOTLIN_NAMES[javaType.fullyQualifiedNameWithoutTypeParameters] ?: javaType.shortNameWithoutTypeArguments
        val arguments = javaType.typeArguments
        return if (arguments.isEmpty()) name else name + arguments.joinToString(", ", "<", ">") { kotlinName(it.fullyQualifiedName) }
    }

    companion object {
        private const val TITLE = "Generate mybatis sql"
        private const val BASE_COLUMN_LIST = "Base_Column_List"
        private const val PARAM = "org.apache.ibatis.annotations.Param"
        /**
         * Only these seven names are translated; any other type, such as double or
         * java.lang.String, keeps its Java simple name.
         */
        private val KOTLIN_NAMES = mapOf("int" to "Int", "java.lang.Integer" to "Int", "long" to "Long", "boolean" to "Boolean",
                "java.lang.Boolean" to "Boolean", "java.lang.Long" to "Long", "java.lang.Object" to "Any")
    }
}
