/*
 * Builds CREATE TABLE scripts from the Java classes the user selected, and shows the result in a
 * dialog. The selection comes from collectJavaFiles. The data-source profile supplies the dialect,
 * the id column names, the type mappings and the ignored field names. Each file's first class
 * becomes one table, with one column per usable field. Javadoc text becomes table and column
 * comments, written inline for MySQL and as separate statements for other dialects. update uses
 * the same file collection to decide whether the action is offered.
 */
package com.lorveno.codegenerator.view

import com.lorveno.codegenerator.action2.BackgroundAction
import com.lorveno.codegenerator.ai.NameUtils
import com.lorveno.codegenerator.ai.TableNameResolver
import com.lorveno.codegenerator.view.dialog.SqlOptionsDialog
import com.lorveno.codegenerator.view.profileregistry.IndexInfoDialog
import com.lorveno.codegenerator.datasource.ProjectDatasourceService
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.psi.PsiField
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiModifier
import com.intellij.psi.javadoc.PsiDocComment
import java.util.Arrays
import java.util.stream.Collectors

class GenerateSqlAction : BackgroundAction() {
    override fun actionPerformed(e: AnActionEvent) {
        val selectedJavaFiles = collectJavaFiles(e)

        // The user must confirm the options dialog before anything is generated; cancelling ends
        // the action with no output.
        val dlg = SqlOptionsDialog(e.project, true)
        if (!dlg.showAndGet()) {
            return
        }
        val prefix = ""
        val suffix = ""

        val profile = ProjectDatasourceService.getProfile(e.project)
        val multiDb = profile.multiDatabase // mysql/postgres/oracle/sqlserver/sqlite
        // Profile id names are matched later against column names. Empty entries are kept here but
        // match no real column.
        val idNames = profile.idNames.split(",").map { it.trim() }
        // java 到各库列类型 未配置按默认规则
        val typeMap: MutableMap<String, String> = LinkedHashMap()
        // Each mapping line splits at its first whitespace: the key is the text before it and the
        // value is the trimmed rest. For example, "java.lang.Long bigint(20) NOT NULL" maps
        // "java.lang.Long" to "bigint(20) NOT NULL". Lines with no whitespace are dropped, and a
        // repeated key keeps its last value.
        profile.javaTypeToDabaseTypes.split("\n").forEach { line ->
            val t = line.trim()
            if (t.isEmpty()) return@forEach
            val idx = t.indexOfFirst { it.isWhitespace() }
            if (idx != -1) {
                val k = t.substring(0, idx).trim()
                val v = t.substring(idx).trim()
                typeMap[k] = v
            }
        }
        // specifyFieldMapping 覆盖优先
        val fieldMap: MutableMap<String, String> = LinkedHashMap()
        // Parsed the same way, but keyed by column name rather than Java type, so one column can
        // get its own type whatever its field type is.
        profile.specifyFieldMapping.split("\n").forEach { line ->
            val t = line.trim()
            if (t.isEmpty()) return@forEach
            val idx = t.indexOfFirst { it.isWhitespace() }
            if (idx != -1) {
                val k = t.substring(0, idx).trim()
                val v = t.substring(idx).trim()
                fieldMap[k] = v
            }
        }
        val includeParent = profile.useParentClsField
        // Ignored names are compared with field names exactly, not with the derived column names.
        val ignoreTokens = profile.ignoreFieldNames.split(",").map { it.trim() }.filter { it.isNotEmpty() }.toSet()

        val sb = StringBuilder()
        selectedJavaFiles.forEach { javaFile ->
            val classes = javaFile.classes
            if (classes.isEmpty()) return@forEach
            // Only the first class in each file becomes a table; any further classes are skipped.
            val cls = classes[0]
            val className = cls.name
            val baseTable = TableNameResolver.resolveTableName(cls)
            val table = prefix + baseTable + suffix

            sb.append("\n\n")
            sb.append("-- Table for class ").append(className).append("\n")
            sb.append("CREATE TABLE ").append(table).append(" (\n")

            // With the parent option on, allFields also includes inherited fields; otherwise only
            // fields declared in the class are used.
            val fields = if (includeParent) cls.allFields else cls.fields
            // 过滤 ignore 字段（根据逗号分隔配置）
            val usable = fields.filter { f -> !ignoreTokens.contains(f.name) && !f.hasModifierProperty(PsiModifier.STATIC) }
            var idField: PsiField? = null
            var needAutoIncrement = profile.idAutoIncrement

            // MySQL 专属 COMMENT；其他库最终用 COMMENT ON 或属性注释（sqlserver）
            val dialect = (multiDb ?: "mysql").lowercase().trim()
            // This is the fallback column type when neither mapping applies. SQL Server has no
            // branch here, so it gets the final varchar(255) type.
            val defaultColType = when {
                dialect.contains("oracle") -> "varchar2(255) NOT NULL"
                dialect.contains("postgres") || dialect.contains("postgresql") -> "varchar(255) NOT NULL DEFAULT ''"
                dialect.contains("sqlite") -> "text NOT NULL DEFAULT ''"
                else -> "varchar(255) NOT NULL DEFAULT ''"
            }

            val colComments = mutableMapOf<String, String>()
            var usedInlinePrimary = false

            usable.forEach { f ->
                val col = NameUtils.toColumnName(f.name)
                // Type priority is: the per-column mapping, then the mapping for the field's
                // canonical type text (for example "java.lang.String"), then the dialect default.
                var baseType = when {
                    fieldMap.containsKey(col) -> fieldMap[col]!!
                    typeMap.containsKey(f.type.canonicalText) -> typeMap[f.type.canonicalText]!!
                    else -> defaultColType
                }
                // Matching uses the column name, not the field name, against idNames split on ","
                // and trimmed (as the ignored names). If several fields match, the last one wins as
                // idField.
                if (idNames.contains(col)) {
                    idField = f
                    // 根据方言和 idAutoIncrement 开关补充自增/身份语义
                    if (needAutoIncrement) {
                        when {
                            // The branches are tried in order, so a dialect containing "mysql"
                            // never reaches the others. A dialect that matches no branch gets no
                            // auto-increment change.
                            dialect.contains("mysql") -> {
                                if (!baseType.lowercase().contains("auto_increment")) {
                                    // MySQL refuses a DEFAULT on an AUTO_INCREMENT column (the mapped "bigint(15) not null default 0")
                                    baseType = baseType.replace(Regex("(?i)\\s+default\\s+\\S+"), "") + " AUTO_INCREMENT"
                                }
                            }
                            dialect.contains("postgres") || dialect.contains("postgresql") -> {
                                // 对于 bigint/long 使用 bigserial，否则使用 serial
                                val lower = baseType.lowercase()
                                // The whole mapped type is replaced, so any NOT NULL or DEFAULT
                                // from the mapping is dropped. For example, "bigint NOT NULL"
                                // becomes "bigserial".
                                baseType = if (lower.contains("bigint") || lower.contains("long")) "bigserial" else "serial"
                            }
                            dialect.contains("oracle") -> {
                                if (!baseType.lowercase().contains("generated")) {
                                    baseType += " GENERATED BY DEFAULT AS IDENTITY"
                                }
                            }
                            dialect.contains("sqlserver") || dialect.contains("mssql") -> {
                                if (!baseType.lowercase().contains("identity")) {
                                    baseType += " IDENTITY(1,1)"
                                }
                            }
                            dialect.contains("sqlite") -> {
                                // SQLite 通过 INTEGER PRIMARY KEY AUTOINCREMENT 实现自增
                                baseType = "INTEGER PRIMARY KEY AUTOINCREMENT"
                                // The key is now declared inline, so the separate PRIMARY KEY line
                                // must be skipped, or the key would be declared twice.
                                usedInlinePrimary = true
                            }
                        }
                    }
                }
                sb.append(col).append(" ").append(baseType)
                val comment = docCommentToText(f.docComment)
                if (comment.isNotEmpty()) {
                    if (dialect.contains("mysql")) {
                        sb.append(" COMMENT '" + comment + "'")
                    } else {
                        // 其他库将注释暂存，最后统一以 COMMENT ON 或属性注释语句输出
                        colComments[col] = comment
                    }
                }
                // Every column line ends with ",\n". The block after the loop relies on this to
                // either follow it with the key line or strip the last comma.
                sb.append(",\n")
            }

            if (idField != null && !usedInlinePrimary) {
                // The key line comes after the last column's comma and carries none itself. If
                // several fields matched, it names the last one.
                sb.append("PRIMARY KEY (").append(NameUtils.toColumnName(idField!!.name)).append(")\n")
            } else {
                // remove last comma if no primary key line follows
                val len = sb.length
                // This checks the second-to-last character because the last one is the newline.
                // With no usable fields, the buffer ends in " (\n", so nothing is removed.
                if (len >= 2 && sb[len - 2] == ',') {
                    sb.deleteCharAt(len - 2)
                }
            }

            val tableComment = docCommentToText(cls.docComment)
            // The table comment is only used inline in the MySQL-style endings below. Other
            // dialects get it as a separate statement.
            val tableCommentPart = if (tableComment.isNotEmpty()) " COMMENT='$tableComment'" else ""
            // Non-MySQL dialects close with a bare ");". MySQL and any unmatched dialect get the
            // InnoDB engine and utf8mb4 charset suffix.
            when {
                dialect.contains("mysql") ->
                    sb.append(") ENGINE=InnoDB DEFAULT CHARSET=utf8mb4" + tableCommentPart + ";\n")
                dialect.contains("postgres") || dialect.contains("postgresql") ->
                    sb.append(");\n")
                dialect.contains("oracle") ->
                    sb.append(");\n")
                dialect.contains("sqlserver") || dialect.contains("mssql") ->
                    sb.append(");\n")
                dialect.contains("sqlite") ->
                    sb.append(");\n")
                else ->
                    // 默认按 MySQL 语法输出
                    sb.append(") ENGINE=InnoDB DEFAULT CHARSET=utf8mb4" + tableCommentPart + ";\n")
            }

            // 追加跨库注释（非 MySQL）
            when {
                // These statements follow the CREATE TABLE. Column comments are emitted in field
                // order, because mutableMapOf keeps insertion order.
                dialect.contains("postgres") || dialect.contains("postgresql") || dialect.contains("oracle") -> {
                    if (tableComment.isNotEmpty()) {
                        sb.append("COMMENT ON TABLE ").append(table).append(" IS '").append(tableComment).append("';\n")
                    }
                    colComments.forEach { (col, com) ->
                        sb.append("COMMENT ON COLUMN ")
                            .append(table).append(".").append(col).append(" IS '").append(com).append("';\n")
                    }
                }
                dialect.contains("sqlserver") || dialect.contains("mssql") -> {
                    if (tableComment.isNotEmpty()) {
                        // The extended properties are always registered under the dbo schema,
                        // whatever schema the table is created in.
                        sb.append("EXEC sp_addextendedproperty 'MS_Description', '")
                            .append(tableComment).append("', 'SCHEMA', 'dbo', 'TABLE', '").append(table).append("';\n")
                    }
                    colComments.forEach { (col, com) ->
                        sb.append("EXEC sp_addextendedproperty 'MS_Description', '")
                            .append(com).append("', 'SCHEMA', 'dbo', 'TABLE', '").append(table)
                            .append("', 'COLUMN', '").append(col).append("';\n")
                    }
                }
            }
        }

        // All selected classes end up in one script, each table preceded by a blank-line separator
        // and a class-name comment.
        val ui = IndexInfoDialog(e.project, sb.toString())
        ui.show()
    }

    override fun update(e: AnActionEvent) {
        val selectedJavaFiles = collectJavaFiles(e)
        // The action is both hidden and disabled when no Java file can be found, so
        // actionPerformed only runs on a non-empty selection.
        e.presentation.setEnabledAndVisible(selectedJavaFiles.isNotEmpty())
        super.update(e)
    }

    // 收集所选目录下的 Java 文件以及所选的 Java 文件
    fun collectJavaFiles(e: AnActionEvent): List<PsiJavaFile> {
        val javaFiles = mutableListOf<PsiJavaFile>()
        // With no open project, the empty list is returned, which hides the action.
        val project = e.project ?: return javaFiles
        val psiDirectory = e.getData(CommonDataKeys.VIRTUAL_FILE)
        // Only the directory's direct children are read, not nested folders. Children that are not
        // Java files are filtered out after mapping.
        if (psiDirectory != null && psiDirectory.isDirectory) {
            val manager = PsiManager.getInstance(project)
            javaFiles.addAll(Arrays.stream(psiDirectory.children)
                .map(PsiFileMapper(manager))
                .filter { it is PsiJavaFile }
                .map { it as PsiJavaFile }
                .collect(Collectors.toList()))
        }
        // Files from the directory and from the multi-selection are appended together without
        // removing duplicates. A file reached both ways is processed twice.
        val files = e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY)
        if (files != null) {
            javaFiles.addAll(files.map { virtualFile ->
                PsiManager.getInstance(project).findFile(virtualFile)
            }.filterIsInstance<PsiJavaFile>().toList())
        }
        return javaFiles
    }

    private fun docCommentToText(comment: PsiDocComment?): String {
        if (comment == null) return ""
        val raw = comment.text
        val lines = raw.split("\n")
        val sb = StringBuilder()
        for (l in lines) {
            var line = l.trim()
            // This strips the comment delimiters and leading "*" and skips tag lines such as
            // "@param", then joins the remaining text lines with single spaces.
            // a one-line "/** text */" holds both delimiters on its text line
            line = line.removePrefix("/**").removeSuffix("*/").trim()
            if (line.startsWith("*")) line = line.substring(1).trim()
            if (line.isEmpty()) continue
            // Any line beginning with "@" is dropped as a whole, including a tag's description
            // text on that same line.
            if (line.startsWith("@")) continue
            if (sb.isNotEmpty()) sb.append(" ")
            sb.append(line)
        }
        val s = sb.toString()
        // Single quotes are doubled because the result is placed inside quoted SQL string literals
        // (COMMENT '…' and COMMENT ON … IS '…' alike).
        return s.replace("'", "''")
    }
}
