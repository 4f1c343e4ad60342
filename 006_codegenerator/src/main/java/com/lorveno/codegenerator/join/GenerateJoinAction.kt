/*
 * Generates a MyBatis join query from a mapper XML file and the joins chosen in a dialog. The
 * action reads the dialog's choices. generateJoin then gathers the namespace, table, entity class
 * and column mappings for the main XML and for each joined XML through collectJoinInfo.
 * writeJoinFiles then writes a Java subclass of the main entity that holds the joined objects or
 * lists, a Jackson type handler for each JSON-aggregated list, a resultMap and select tag in the
 * main XML, and a list-returning method on the mapper interface. Each JoinItem must have its
 * JoinInfo set by generateJoin before writeJoinFiles reads it.
 */
package com.lorveno.codegenerator.join

import com.lorveno.codegenerator.action2.BackgroundAction
import com.lorveno.codegenerator.util.ClassFinder
import com.lorveno.codegenerator.mapper.ClassResolver
import com.lorveno.codegenerator.mapper.MapperFieldFinder
import com.lorveno.codegenerator.mapper.MybatisPsiUtil
import com.lorveno.codegenerator.util.FieldNameUtil
import com.lorveno.codegenerator.util.MapperXmlLocator
import com.lorveno.codegenerator.util.XmlFileIndex
import com.lorveno.codegenerator.access.guard.ActionGuard
import com.lorveno.codegenerator.log.LoggerFactory
import com.lorveno.codegenerator.mybatisGenerator.MybatisGeneratorUtils
import com.lorveno.codegenerator.model.mapping.column.ColumnMapping
import com.lorveno.codegenerator.target.MapperType
import com.lorveno.codegenerator.view.database.DatabaseTypeHelper
import com.intellij.ide.highlighter.JavaFileType
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElementFactory
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.codeStyle.JavaCodeStyleManager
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
 * Editor action on a mapper XML file. The companion's generateJoin takes no event, so it can also
 * be called directly with prepared JoinItems.
 */
class GenerateJoinAction : BackgroundAction() {

    /**
     * The action stops silently when ActionGuard.check rejects it or the dialog is cancelled. The
     * event's PSI file is cast to XmlFile without a check, so the action must be invoked from a
     * mapper XML file.
     */
    override fun actionPerformed(event: AnActionEvent) {
        if (!ActionGuard.check(null)) {
            return
        }
        val xmlFile = event.getData(CommonDataKeys.PSI_FILE)!! as XmlFile
        val project = event.project
        val joinDialog = JoinDialog(project)
        joinDialog.setXmlFile(xmlFile)
        if (!joinDialog.showAndGet()) {
            //cancel
            return
        }
        val list = joinDialog.joinItems()
        val resultMapId = joinDialog.resultMapId()
        val selectId = joinDialog.selectId()
        // The dialog values are asserted non-null. A true result means an error dialog was already
        // shown, so the log line is skipped; it also runs when writeJoinFiles returned early after
        // its own dialog.
        if (generateJoin(xmlFile, project, list!!, resultMapId!!, selectId!!)) {
            return
        }
        LOG.info("generate join statement!")
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(GenerateJoinAction::class.java)

        /**
         * Returns true when an error dialog was shown and nothing was generated, and false once
         * writeJoinFiles has run. collectJoinInfo is called with newResult left at true, so the
         * main file's result-map step runs before any joined file is checked. Each joined file is
         * looked up in XmlFileIndex by item.fileName(), and its JoinInfo is stored on the item for
         * writeJoinFiles.
         */
        fun generateJoin(xmlFile: XmlFile, project: Project?, list: List<JoinItem>, resultMapId: String, selectId: String): Boolean {
            val joinInfo = collectJoinInfo(xmlFile, project)
            if (joinInfo.isError) {
                Messages.showErrorDialog(project, joinInfo.errorMessage(), "join error")
                return true
            }
            for (item in list) {
                // A fileName that is not in the index gives null here, and the !! below then
                // throws.
                val findXmlFile = XmlFileIndex.getXmlFileMap(project)[item.fileName()]
                val refJoinInfo = collectJoinInfo(findXmlFile!!, project)
                if (refJoinInfo.isError) {
                    Messages.showErrorDialog(project, refJoinInfo.errorMessage(), "join error")
                    return true
                }
                item.setJoinInfo(refJoinInfo)
            }
            writeJoinFiles(joinInfo, list, project!!, resultMapId, selectId)
            return false
        }

        /**
         * The XML parts and the mapper method are added in one final write command, after the Java
         * class and handler files have already been saved.
         */
        private fun writeJoinFiles(info: JoinInfo, list: List<JoinItem>, project: Project, resultMapId: String, selectId: String) {
            val psiClass = info.psiClass()
            val packageName = ClassUtil.extractPackageName(psiClass!!.qualifiedName)
            // One suffix is appended per item in dialog order. For entity User with a single Dept,
            // a non-JSON Role list and a JSON Order list, the name is
            // UserWithDeptWithRoleListWithOrderJson.
            var name = psiClass.name
            for (item in list) {
                val joinClassName = item.joinInfo().psiClass()!!.name
                if (item.isSingle) {
                    name += "With$joinClassName"
                } else {
                    name += "With" + joinClassName + if (item.isJson) "Json" else "List"
                }
            }
            val className = name
            // The new class extends the main entity and sits in its package, so this name is also
            // the resultMap type and the element type of the mapper method.
            val qualifiedClassName = "$packageName.$className"
            val topLevelClass = TopLevelClass(FullyQualifiedJavaType(qualifiedClassName))
            topLevelClass.setSuperClass(FullyQualifiedJavaType(psiClass.qualifiedName))
            topLevelClass.setVisibility(JavaVisibility.PUBLIC)
            // Each item adds one private field with a getter and setter. A single item's field is
            // typed as the joined entity; a list item, JSON or not, gets a List-suffixed field
            // typed java.util.List of that entity. JavaBeansUtil derives the accessor names from
            // the field name and type.
            for (item in list) {
                val joinInfo = item.joinInfo()
                val simpleName = joinInfo.psiClass()!!.name
                val field: String?
                val type: FullyQualifiedJavaType
                if (item.isSingle) {
                    field = FieldNameUtil.toPropertyName(simpleName)
                    type = FullyQualifiedJavaType(joinInfo.psiClass()!!.qualifiedName)
                } else {
                    // This property name must match the property attribute written in the
                    // resultMap below for both collection items and JSON items.
                    field = FieldNameUtil.toPropertyName(simpleName) + "List"
                    type = FullyQualifiedJavaType("java.util.List")
                    type.addTypeArgument(FullyQualifiedJavaType(joinInfo.psiClass()!!.qualifiedName))
                }
                val organizationField = Field(field, type)
                organizationField.setStatic(false)
                organizationField.setVisibility(JavaVisibility.PRIVATE)
                topLevelClass.addField(organizationField)
                val getMethod = Method()
                getMethod.setVisibility(JavaVisibility.PUBLIC)
                getMethod.setReturnType(type)
                getMethod.setName(JavaBeansUtil.getGetterMethodName(field, type))
                getMethod.addBodyLine("return $field;")
                topLevelClass.addMethod(getMethod)
                val setMethod = Method()
                setMethod.setVisibility(JavaVisibility.PUBLIC)
                setMethod.setName(JavaBeansUtil.getSetterMethodName(field))
                setMethod.addParameter(Parameter(type, field))
                setMethod.addBodyLine("this.$field = $field;")
                topLevelClass.addMethod(setMethod)
            }
            // getFormattedContent renders the whole class from the MyBatis Generator DOM,
            // including its package and imports.
            val content = topLevelClass.getFormattedContent()

            // The generated class and every type handler are saved in the directory that holds the
            // main entity's source file. A null parent ends the method before anything is written.
            val findClassPkg = psiClass.containingFile.parent
            if (findClassPkg == null) {
                Messages.showErrorDialog(project, "class directory is empty", "Directory not exist")
                return
            }
            //write java file
            val fileName = "$className.java"
            // IntelliJ documents use only \n as the line separator, so Windows line endings are
            // converted before the PSI file is created.
            val javaText = content!!.replace("\r\n", "\n")
            val psiFile = PsiFileFactory.getInstance(project)
                    .createFileFromText(fileName, JavaFileType.INSTANCE, javaText)
            // Only the in-memory PSI file is created outside this block; adding it to a directory
            // has to happen inside a write command.
            WriteCommandAction.runWriteCommandAction(project) {
                val directory = findClassPkg
                //save into the directory, unless an earlier run already wrote it
                if (directory.findFile(fileName) == null) {
                    directory.add(psiFile)
                }
            }

            // A type handler class is written for each JSON list item, named like
            // ItemListTypeHandler, unless a file of that name is already there.
            for (item in list) {
                // The handler class name comes from typeHandlerName and the package from
                // packageName, the same pair used for the typeHandler attribute in the resultMap
                // below, so the two stay in step.
                if (!item.isSingle && item.isJson) {
                    val aggregatedClass = item.joinInfo()!!.psiClass()!!
                    val aggregatedQualifiedName = aggregatedClass.qualifiedName!!
                    val handlerClassName = typeHandlerName(item)
                    val handlerFileText = buildTypeHandlerSource(packageName, handlerClassName, aggregatedQualifiedName).replace("\r\n", "\n")
                    val handlerPsiFile = PsiFileFactory.getInstance(project)
                            .createFileFromText("$handlerClassName.java", JavaFileType.INSTANCE, handlerFileText)
                    WriteCommandAction.runWriteCommandAction(project) {
                        if (findClassPkg.findFile(handlerPsiFile.name) == null) {
                            findClassPkg.add(handlerPsiFile)
                        }
                    }
                }
            }


//  write xml
            val rootTag = info.xmlFile()!!.rootTag!!
            // The resultMap and select tags are built detached from rootTag here and are attached
            // only inside the final write command. extends points at JoinResultMap in the same
            // namespace, while each association or collection points at JoinResultMap in the
            // joined file's namespace.
            val resultMap = rootTag.createChildTag("resultMap", "", null, false)
            resultMap.setAttribute("id", resultMapId)
            resultMap.setAttribute("type", qualifiedClassName)
            resultMap.setAttribute("extends", "JoinResultMap")
            // The order from JoinOrderComparator sets the order of the child tags and of the
            // select columns. The from clause below uses the dialog order of list instead.
            val sortedList = list.sortedWith(JoinOrderComparator<JoinItem>())
            for (item in sortedList) {
                val simpleName = item.joinInfo().psiClass()!!.name
                if (item.isSingle) {
                    val subTag = resultMap.createChildTag("association", "", null, false)
                    subTag.setAttribute("property", FieldNameUtil.toPropertyName(simpleName))
                    subTag.setAttribute("resultMap", item.joinInfo().namespace() + ".JoinResultMap")
                    resultMap.addSubTag(subTag, true)
                } else if (item.isJson) {
                    val propertyName = FieldNameUtil.toPropertyName(simpleName) + "List"
                    val columnName = FieldNameUtil.toPropertyName(simpleName) + "Json"
                    val resultTag = resultMap.createChildTag("result", "", null, false)
                    resultTag.setAttribute("property", propertyName)
                    resultTag.setAttribute("column", columnName)
                    resultTag.setAttribute("typeHandler", "$packageName.${typeHandlerName(item)}")
                    resultMap.addSubTag(resultTag, true)
                } else {
                    val subTag = resultMap.createChildTag("collection", "", null, false)
                    subTag.setAttribute("property", FieldNameUtil.toPropertyName(simpleName) + "List")
                    subTag.setAttribute("resultMap", item.joinInfo().namespace() + ".JoinResultMap")
                    resultMap.addSubTag(subTag, true)
                }
            }

            // databaseType is the default dialect for the SqlServer alias test below and for JSON
            // items whose joinSql is blank.
            val databaseType = DatabaseTypeHelper.databaseType(project, info.xmlFile())
            // Columns are appended as ",\n" pieces after the main file's Join_Column_List. A
            // non-JSON item adds its namespace's Join_Column_List include. A JSON item adds a
            // parenthesized correlated sub-select, aliased by jsonPropertyName.
            var sql = "\nselect <include refid=\"Join_Column_List\"/>"
            for (item in sortedList) {
                val joinInfo = item.joinInfo()
                if (!item.isSingle && item.isJson) {
                    val aliasName = jsonPropertyName(item)
                    // An item's joinSql, when not blank, overrides the project's database type
                    // when choosing the JSON dialect. Every null from buildJsonAggregateSql shows
                    // the same version message, including a missing table name or a blank parent
                    // or child column.
                    val dbType = item.joinSql().orEmpty().ifBlank { databaseType }!!
                    val jsonSql = buildJsonAggregateSql(dbType, joinInfo!!, info, item)
                    if (jsonSql == null) {
                        Messages.showErrorDialog(
                                project,
                                "JSON aggregation join requires MySQL 5.7.22+/8.0, PostgreSQL 9.4+, or Oracle 12.2+, current database is: $dbType",
                                "JSON Join"
                        )
                        // Returning here leaves the Java class and type handler files already
                        // written, while the resultMap, select tag and mapper method are not
                        // added.
                        return
                    }
                    sql += ",\n(\n$jsonSql\n) as $aliasName"
                    continue
                }
                sql += ",\n<include refid=\"" + joinInfo.namespace() + ".Join_Column_List\"/>"
            }
            // Each join is appended after the main table name. With main table user and one single
            // item on table dept, the text ends as "from user  join dept ".
            sql += "\nfrom " + info.tableName() + " "
            for (item in list) {
                // JSON-aggregated items are read by a sub-select, not joined
                if (!item.isSingle && item.isJson) {
                    continue
                }
                val joinInfo = item.joinInfo()
                val table = joinInfo.tableName()
                // This comparison is exact and case-sensitive, unlike the dialect checks in
                // buildJsonAggregateSql. Only the exact string adds an alias equal to the table
                // name, as in join dept as dept.
                if (databaseType == ("SqlServer")) {
                    sql += " join $table as $table"
                } else {
                    sql += " join $table "
                }
            }
            // The SQL string becomes the select tag's body text, and its include elements are
            // written inside that text.
            val selectTag = rootTag.createChildTag("select", "", sql, false)
            selectTag.setAttribute("id", selectId)
            selectTag.setAttribute("resultMap", resultMapId)

            // The method text uses fully qualified names such as java.util.List;
            // shortenClassReferences below turns them into imports after the method is added.
            val method = "java.util.List<" + qualifiedClassName + "> " + selectId + " ();"
            //add method
            val psiFacade = JavaPsiFacade.getInstance(project)
            val daoNamespace = info.namespace()
            // The mapper interface is found by the XML namespace in all scopes, and it is asserted
            // non-null when the method is added.
            val daoClass = psiFacade.findClass(daoNamespace!!, GlobalSearchScope.allScope(project))
            val methodFromText = PsiElementFactory.SERVICE.getInstance(project).createMethodFromText(method, daoClass)
            // All XML and Java edits run in one write command, so they form a single undoable
            // step.
            WriteCommandAction.runWriteCommandAction(project) {
                LocalFileSystem.getInstance().refresh(false)
                rootTag.addSubTag(resultMap, false)
                rootTag.addSubTag(selectTag, false)
                // The XML document is unblocked and committed after the tag edits, so the PSI and
                // the document agree before the mapper class is changed and reformatted.
                val manager = PsiDocumentManager.getInstance(project)
                val document = manager.getDocument(info.xmlFile()!!)!!
                manager.doPostponedOperationsAndUnblockDocument(document)
                manager.commitDocument(document)
                daoClass!!.add(methodFromText)
                CodeStyleManager.getInstance(project).reformat(daoClass)
                JavaCodeStyleManager.getInstance(project).shortenClassReferences(daoClass)
            }
        }

        /**
         * Gives the SQL alias of a JSON item. It must equal the column attribute of that item's
         * result tag, which uses the same toPropertyName(simpleName) + "Json" formula. A missing
         * class name becomes an empty string instead of failing.
         */
        private fun jsonPropertyName(item: JoinItem): String {
            val simpleName = item.joinInfo()?.psiClass()?.name.orEmpty()
            return FieldNameUtil.toPropertyName(simpleName) + "Json"
        }

        /**
         * For class Order this returns OrderListTypeHandler. The result is used both as the
         * handler's file and class name and in the resultMap's typeHandler attribute.
         */
        private fun typeHandlerName(item: JoinItem): String {
            val simpleName = item.joinInfo()?.psiClass()?.name.orEmpty()
            return "${simpleName}ListTypeHandler"
        }

        /**
         * Returns Java source for a BaseTypeHandler of a List of the entity, placed in
         * packageName. The simple name is the text after the last dot, and a name with no dot is
         * used whole. An import is added only when packageName is set and the entity's package is
         * non-empty and different: packageName com.a with entity com.b.Order gives import
         * com.b.Order;, while com.a.Order gives none. With a blank packageName, neither a package
         * line nor an import is written.
         */
        private fun buildTypeHandlerSource(packageName: String?, className: String, aggregatedQualifiedName: String): String {
            val aggregatedSimpleName = aggregatedQualifiedName.substringAfterLast('.', aggregatedQualifiedName)
            val packageLine = if (!packageName.isNullOrBlank()) "package $packageName;\n\n" else ""
            val targetPackage = aggregatedQualifiedName.substringBeforeLast('.', "")
            val importAggregated = if (!packageName.isNullOrBlank() && targetPackage != packageName && targetPackage.isNotEmpty()) {
                "import $aggregatedQualifiedName;\n"
            } else {
                ""
            }
            // The $ placeholders are Kotlin templates, so the generated class names the entity
            // directly. Its shared ObjectMapper ignores unknown properties and reads dates
            // leniently: Date and LocalDateTime accept a date with an optional time, fraction and
            // offset, and Date falls back to epoch milliseconds. Any blank or unparsable date
            // becomes null. A null or blank column yields an empty list, while malformed JSON
            // throws IllegalArgumentException. trimIndent only drops the blank first and last
            // lines, and a final newline is appended.
            return packageLine + importAggregated + """
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * auto generated by MybatisCodeHelperPro.
 * JSON 聚合列与 List<$aggregatedSimpleName> 的转换器, 依赖jackson.
 */
public class $className extends BaseTypeHandler<List<$aggregatedSimpleName>> {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final DateTimeFormatter FLEXIBLE_DATE_FORMATTER = new DateTimeFormatterBuilder()
            .appendPattern("yyyy-MM-dd")
            .optionalStart().appendLiteral('T').optionalEnd()
            .optionalStart().appendLiteral(' ').optionalEnd()
            .optionalStart()
            .appendPattern("HH:mm:ss")
            .optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).optionalEnd()
            .optionalStart().appendOffset("+HH:MM", "Z").optionalEnd()
            .optionalEnd()
            .toFormatter();

    static {
        MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        MAPPER.findAndRegisterModules();
        SimpleModule dateModule = new SimpleModule();
        dateModule.addDeserializer(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
                String text = p.getText();
                if (text == null || text.trim().isEmpty()) {
                    return null;
                }
                try {
                    TemporalAccessor accessor = FLEXIBLE_DATE_FORMATTER.parseBest(
                            text,
                            ZonedDateTime::from,
                            LocalDateTime::from,
                            LocalDate::from
                    );
                    if (accessor instanceof ZonedDateTime) {
                        return Date.from(((ZonedDateTime) accessor).toInstant());
                    } else if (accessor instanceof LocalDateTime) {
                        return Date.from(((LocalDateTime) accessor).atZone(ZoneId.systemDefault()).toInstant());
                    } else if (accessor instanceof LocalDate) {
                        return Date.from(((LocalDate) accessor).atStartOfDay(ZoneId.systemDefault()).toInstant());
                    }
                } catch (Exception ignored) {
                    try {
                        return new Date(Long.parseLong(text));
                    } catch (Exception ignored2) {
                    }
                }
                return null;
            }
        });

        dateModule.addDeserializer(LocalDateTime.class, new JsonDeserializer<LocalDateTime>() {
            @Override
            public LocalDateTime deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
                String text = p.getText();
                if (text == null || text.trim().isEmpty()) {
                    return null;
                }
                try {
                    TemporalAccessor accessor = FLEXIBLE_DATE_FORMATTER.parseBest(
                            text,
                            ZonedDateTime::from,
                            LocalDateTime::from,
                            LocalDate::from
                    );
                    if (accessor instanceof ZonedDateTime) {
                        return ((ZonedDateTime) accessor).toLocalDateTime();
                    } else if (accessor instanceof LocalDateTime) {
                        return (LocalDateTime) accessor;
                    } else if (accessor instanceof LocalDate) {
                        return ((LocalDate) accessor).atStartOfDay();
                    }
                } catch (Exception ignored) {
                }
                return null;
            }
        });

        dateModule.addDeserializer(LocalDate.class, new JsonDeserializer<LocalDate>() {
            @Override
            public LocalDate deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
                String text = p.getText();
                if (text == null || text.trim().isEmpty()) {
                    return null;
                }
                try {
                    if (text.length() >= 10) {
                        return LocalDate.parse(text.substring(0, 10));
                    }
                } catch (Exception ignored) {
                }
                return null;
            }
        });

        dateModule.addDeserializer(LocalTime.class, new JsonDeserializer<LocalTime>() {
            @Override
            public LocalTime deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
                String text = p.getText();
                if (text == null || text.trim().isEmpty()) {
                    return null;
                }
                try {
                    return LocalTime.parse(text);
                } catch (Exception ignored) {
                }
                return null;
            }
        });

        MAPPER.registerModule(dateModule);
    }

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, List<$aggregatedSimpleName> parameter, JdbcType jdbcType) throws SQLException {
        ps.setString(i, toJson(parameter));
    }

    @Override
    public List<$aggregatedSimpleName> getNullableResult(ResultSet rs, String columnName) throws SQLException {
        return fromJson(rs.getString(columnName));
    }

    @Override
    public List<$aggregatedSimpleName> getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return fromJson(rs.getString(columnIndex));
    }

    @Override
    public List<$aggregatedSimpleName> getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return fromJson(cs.getString(columnIndex));
    }

    private String toJson(List<$aggregatedSimpleName> list) {
        try {
            return MAPPER.writeValueAsString(list);
        } catch (Exception e) {
            throw new IllegalArgumentException("serialize list failed", e);
        }
    }

    private List<$aggregatedSimpleName> fromJson(String json) {
        if (json == null || json.trim().isEmpty()) {
            return Collections.emptyList();
        }
        try {
            return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, $aggregatedSimpleName.class));
        } catch (Exception e) {
            throw new IllegalArgumentException("deserialize json failed", e);
        }
    }
}
""".trimIndent() + "\n"
        }

        /**
         * Returns a correlated sub-select that aggregates every matching child row into one JSON
         * array. It returns null when either table name is missing or the item's parent or child
         * column is blank. The child table is aliased c and the parent column is qualified with
         * the main table, as in where c.user_id = user.id. Column pairs come from the joined
         * namespace's Json_Column_List, or from an unqualified Json_Column_List when that
         * namespace is blank.
         */
        private fun buildJsonAggregateSql(dbType: String, joinInfo: JoinInfo, mainInfo: JoinInfo, item: JoinItem): String? {
            val joinTable = joinInfo.tableName() ?: return null
            val mainTable = mainInfo.tableName() ?: return null
            val parentColumn = item.parentColumn()
            val childColumn = item.childColumn()
            if (parentColumn.isNullOrBlank() || childColumn.isNullOrBlank()) {
                return null
            }
            val jsonInclude = joinInfo.namespace()?.takeIf { it.isNotBlank() }?.let { "$it.Json_Column_List" } ?: "Json_Column_List"
            // The tests ignore case and match either the exact name or a substring, checked in the
            // order PostgreSQL, Oracle, SQL Server; anything else, such as MySQL, uses
            // json_arrayagg with json_object. Every branch falls back to an empty JSON array when
            // the aggregate is null, so the type handler reads [] instead of null.
            val isOracle = dbType.equals("Oracle", true) || dbType.contains("oracle", true)
            val isSqlServer = dbType.equals("SqlServer", true) || dbType.contains("sqlserver", true)
            val isPostgres = dbType.equals("PostgreSQL", true) || dbType.contains("postgres", true)
            return when {
                isPostgres -> """
select coalesce(json_agg(json_build_object(
    <include refid="$jsonInclude"/>
)), '[]')
from $joinTable c
where c.$childColumn = $mainTable.$parentColumn
""".trimIndent()
                isOracle -> """
select nvl(json_arrayagg(json_object(
    <include refid="$jsonInclude"/>
)), '[]')
from $joinTable c
where c.$childColumn = $mainTable.$parentColumn
""".trimIndent()
                // SQL Server builds the array with FOR JSON PATH over the included columns instead
                // of an aggregate function, and keeps null columns in the output.
                isSqlServer -> """
select coalesce((
    select <include refid="$jsonInclude"/>
    from $joinTable c
    where c.$childColumn = $mainTable.$parentColumn
    for json path, include_null_values
), '[]')
""".trimIndent()
                else -> """
select coalesce(json_arrayagg(json_object(
    <include refid="$jsonInclude"/>
)), json_array())
from $joinTable c
where c.$childColumn = $mainTable.$parentColumn
""".trimIndent()
            }
        }

        /**
         * Fills a JoinInfo for one mapper XML. It returns early with isError set and a message at
         * the first missing piece: the namespace, the Java class named by it, the table name, or a
         * resultMap. The table name comes from the XML's result maps first, then from the table
         * annotation of the class found by ClassResolver. Columns come from the resultMap's id and
         * result tags when one exists; otherwise they come from the resolved class's fields. With
         * newResult true, the collected columns are passed to MapperXmlLocator.writeResultMap.
         */
        fun collectJoinInfo(xmlFile: XmlFile, project: Project?, newResult: Boolean = true): JoinInfo {
            val joinInfo = JoinInfo()
            joinInfo.setError(false)
            joinInfo.setXmlFile(xmlFile)
            val namespace = MapperXmlLocator.namespaceOf(xmlFile)
            if (namespace == null) {
                joinInfo.setError(true)
                joinInfo.setErrorMessage("can't find namespace from xml file")
                return joinInfo
            }
            joinInfo.setNamespace(namespace)
            val clz = ClassFinder.findClass(xmlFile.getProject(), namespace)
            if (!clz.isPresent) {
                joinInfo.setError(true)
                joinInfo.setErrorMessage("can't find java class from namespace:$namespace")
                return joinInfo
            }
            val psiClass = clz.get()
            val typeSource = ClassResolver.findMapperInfo(psiClass)
            var tableName: String? = null
            // project is asserted non-null here, so a null project throws instead of producing an
            // error JoinInfo.
            val resultMapList = MapperFieldFinder.findMappers(psiClass, project!!, namespace)
            tableName = MapperXmlLocator.findTableName(resultMapList)
            if (tableName == null && clz.isPresent && typeSource != null) {
                val tableAnno = typeSource.psiClass?.let { MybatisPsiUtil.getTableName(it) }
                if (tableAnno != null) {
                    tableName = tableAnno
                }
            }
            if (tableName == null) {
                joinInfo.setError(true)
                joinInfo.setErrorMessage("can't find table name from xml file, xml file is:" + xmlFile.getName() +
                        "you need to setUp a BaseResultMap with @Table, you can generate it using mybatis generator on table")
                return joinInfo
            }
            joinInfo.setTableName(tableName)
            val resultMap = MapperXmlLocator.findResultMap(resultMapList)
            // Without a resultMap, the method continues only when the resolved class exists and
            // its mapper type is not FROMMETHOD, which is exactly the case the else-if branch
            // below handles.
            if (resultMap == null && (typeSource == null || typeSource.mapperType == MapperType.FROMMETHOD || typeSource.psiClass == null)) {
                joinInfo.setError(true)
                joinInfo.setErrorMessage("can't find resultMap from xml file")
                return joinInfo
            }
            // The generated resultMap name comes from the table name through
            // MybatisGeneratorUtils.unquote, not from the class name.
            val resultMapName = MybatisGeneratorUtils.unquote(tableName)
            val mappingList: MutableList<ColumnMapping?> = ArrayList<ColumnMapping?>()
            if (resultMap != null) {
                // Id tags are added first with the id flag true, then result tags with false. A
                // tag that lacks either property or column is skipped.
                val ids = resultMap.getIds()
                for (id in ids) {
                    val idTag = id.getXmlTag()!!
                    val property = idTag.getAttributeValue("property")
                    val column = idTag.getAttributeValue("column")
                    if (column != null && property != null) {
                        mappingList.add(ColumnMapping(column, property, true))
                    }
                }
                val results = resultMap.getResults()
                for (result in results) {
                    val resultTag = result.getXmlTag()!!
                    val property = resultTag.getAttributeValue("property")
                    val column = resultTag.getAttributeValue("column")
                    if (column != null && property != null) {
                        mappingList.add(ColumnMapping(column, property, false))
                    }
                }
                // The entity class is the resultMap's type attribute. resultMapType is that
                // attribute's raw string, which is passed to writeResultMap as the type.
                val resultMapType = resultMap.getType().getStringValue()
                joinInfo.setPsiClass(resultMap.getType().getValue())
                joinInfo.setColumns(mappingList)
                if (newResult) {
                    MapperXmlLocator.writeResultMap(resultMapList, xmlFile, resultMapName!!, mappingList, resultMapType)
                }
            } else if (typeSource != null && typeSource.mapperType != MapperType.FROMMETHOD) {
                val resultPsi = typeSource.psiClass!!
                val pojoName = resultPsi.qualifiedName
                joinInfo.setPsiClass(resultPsi)
                // allFields includes inherited fields. Static and transient fields, and fields
                // without a name, are left out before each one is turned into a ColumnMapping.
                val fields = resultPsi.allFields.filter {
                    it.name != null &&
                        !it.modifierList!!.hasModifierProperty("static") &&
                        !it.modifierList!!.hasModifierProperty("transient")
                }
                val columns = fields.map { MybatisPsiUtil.toColumnMapping(it) }.toMutableList()
                joinInfo.setColumns(columns)
                if (newResult) {
                    MapperXmlLocator.writeResultMap(resultMapList, xmlFile, resultMapName!!, columns, pojoName)
                }
            }
            return joinInfo
        }
    }
}
