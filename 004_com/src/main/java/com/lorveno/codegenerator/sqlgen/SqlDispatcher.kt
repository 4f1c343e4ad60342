/*
 * Routes a generation request by the lowercased method name: find, update and delete prefixes from
 * KeywordLists go to parser classes whose output ResultBuilder turns into an ActionResult, while
 * prefixes from a decoded string table select count building or the insert and update actions.
 * That table is filled once at object initialization, and dispatch and buildContext read it by
 * fixed index. For the insert and update actions, buildContext copies table and mapper details
 * from the ActionContext into GenerationOptions and may show IntelliJ dialogs, so those paths need
 * a context where dialogs can be shown.
 */
package com.lorveno.codegenerator.sqlgen

import com.lorveno.codegenerator.exception.BuildCancelledException
import com.lorveno.codegenerator.exception.ErrorLevel
import com.lorveno.codegenerator.metadata.ClassInfoProvider
import com.lorveno.codegenerator.model.ActionContext
import com.lorveno.codegenerator.regexutil.TextUtils
import com.lorveno.codegenerator.sqlgen.action.InsertAction
import com.lorveno.codegenerator.sqlgen.action.UpdateAction
import com.lorveno.codegenerator.sqlgen.dialog.ConfirmDialog
import com.lorveno.codegenerator.methodparser.ConditionParser
import com.lorveno.codegenerator.methodparser.DeleteBuilder
import com.lorveno.codegenerator.methodparser.MethodNameParser
import com.lorveno.codegenerator.methodparser.SelectBuilder
import com.lorveno.codegenerator.options.GenerationOptions
import com.lorveno.codegenerator.sqlgen.result.ResultBuilder
import com.lorveno.codegenerator.sqlkeyword.ArgChecker
import com.lorveno.codegenerator.sqlkeyword.KeywordLists
import com.lorveno.codegenerator.util.NameUtils
import com.intellij.openapi.ui.Messages
import java.util.Locale

object SqlDispatcher {
    /**
     * Entries of the second decode call follow those of the first, so indices continue across both
     * batches.
     */
    private val strings: Array<String>

    init {
        val decoded = ArrayList<String>(20)
        decode("", 32, 63, decoded)
        decode("", 33, 96, decoded)
        strings = decoded.toTypedArray()
    }

    // Each entry after the first is prefixed by a char holding its length; chars are xored with the key and a 7-step mask.
    private fun decode(data: String, firstLength: Int, key: Int, out: MutableList<String>) {
        var length = firstLength
        var index = 0
        while (true) {
            // The first entry has no length prefix; its length comes from firstLength.
            val chars = data.substring(index, index + length).toCharArray()
            for (position in chars.indices) {
                // The mask restarts at position 0 in each entry and cycles every 7 chars, so
                // position 8 uses mask 81.
                val mask = when (position % 7) {
                    0 -> 12
                    1 -> 81
                    2 -> 23
                    3 -> 42
                    4 -> 87
                    5 -> 94
                    else -> 46
                }
                // The key is combined with each mask, so key 63 at position 0 gives 63 xor 12 =
                // 51.
                chars[position] = (chars[position].code xor (key xor mask)).toChar()
            }
            // Interning makes equal decoded strings share one instance.
            out.add(String(chars).intern())
            index += length
            if (index >= data.length) {
                break
            }
            // After each entry the next char is its length, and the index then skips past it.
            length = data[index].code
            index++
        }
    }

    fun dispatch(selections: MutableList<String>, context: ActionContext): ActionResult? {
        // Lowercasing uses the default locale, so prefix and exact-name checks ignore case under
        // that locale.
        val methodName = context.methodName.lowercase(Locale.getDefault())
        // The first matching branch wins, so a name matching several prefix lists is handled by
        // the earliest.
        if (TextUtils.startsWithAny(methodName, KeywordLists.findPrefixes)) {
            val findQuery = MethodNameParser(methodName, selections).toQuery()
            return ResultBuilder.find(findQuery.queries, findQuery.errors, context)
        } else if (TextUtils.startsWithAny(methodName, KeywordLists.updatePrefixes)) {
            // This parser yields groups and items rather than the queries and errors of the other
            // branches.
            val updateQuery = ConditionParser(methodName, selections).parse()
            return ResultBuilder.update(updateQuery.groups, updateQuery.items, context)
        } else if (TextUtils.startsWithAny(methodName, KeywordLists.deletePrefixes)) {
            val deleteQuery = DeleteBuilder(methodName, selections).build()
            return ResultBuilder.delete(deleteQuery.queries, deleteQuery.errors, context)
        } else if (methodName.startsWith(strings[6])) {
            val countQuery = SelectBuilder(methodName, selections).build()
            return ResultBuilder.count(countQuery.queries, countQuery.errors, context)
        } else if (methodName.startsWith(strings[2])) {
            // Under this prefix only two exact names are accepted; any other name throws.
            if (methodName == strings[3]) {
                val insertOptions = buildContext(context, selections, ArgChecker.INSERT)
                return InsertAction.build(insertOptions)
            } else if (methodName == strings[4]) {
                // This also passes ArgChecker.INSERT, so buildContext shows the same message as
                // the insert branch.
                val updateOptions = buildContext(context, selections, ArgChecker.INSERT)
                return UpdateAction.build(updateOptions)
            } else {
                throw BuildCancelledException(strings[10], true, ErrorLevel.ERROR)
            }
        }
        // Null means no prefix matched, and the caller has to handle it.
        return null
    }

    private fun buildContext(context: ActionContext, selections: MutableList<String>, checker: ArgChecker): GenerationOptions {
        // Each call builds fresh options, so nothing carries over between requests.
        val options = GenerationOptions()
        options.database = ClassInfoProvider.getDefaultDatabase()
        options.tableName = context.tableName
        options.moduleName = context.daoName
        options.packageName = context.mapperPackage
        val columnNameMap = context.tableMetadata.columnNameMap
        options.columnTypes = columnNameMap
        val propertyNames = context.tableMetadata.propertyNames
        options.typeMapping = propertyNames
        // The column list is derived from the user's selections using both table-metadata maps.
        val columns = NameUtils.buildColumns(selections, columnNameMap, propertyNames)
        options.columns = columns
        // For any other checker, no dialog is shown and the options keep their defaults.
        if (checker == ArgChecker.INSERT || checker == ArgChecker.UPDATE) {
            val message = if (checker == ArgChecker.INSERT) {
                strings[8]
            } else {
                strings[15]
            }
            // Only a NO answer opens the field dialog; any other result skips it.
            val chooseFields = Messages.showYesNoDialog(message, strings[14], null) == Messages.NO
            if (chooseFields) {
                val dialog = ConfirmDialog(context.project, selections)
                val confirmed = dialog.showAndGet()
                if (!confirmed) {
                    // Cancelling the field dialog aborts the whole build, so no options are
                    // returned.
                    throw BuildCancelledException()
                }
                options.comment = dialog.commentText()
                // Comment, overwrite and enabled are set only after the dialog is confirmed;
                // otherwise they keep their defaults.
                options.overwrite = true
                options.enabled = dialog.isOptionEnabled()
            }
        }
        return options
    }
}
