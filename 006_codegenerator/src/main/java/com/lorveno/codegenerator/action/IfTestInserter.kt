/*
 * Turns a selected parameter reference inside a mapper XML text node into a conditional fragment
 * by computing two document offsets and the opening and closing tags, then inserting them.
 * `applyIfTest` calls `planIfInsertion`, which maps the injected element back to host-file offsets
 * and widens it to its `#{...}` placeholder. It then reads the enclosing where/set/trim tags and
 * scans the words before the placeholder backwards to choose where the fragment starts. The test
 * expression comes from `buildTestExpression`, which uses `isStringTyped` and the profile
 * settings. The plan's end offset is measured before any insertion, so `applyIfTest` must shift it
 * by the length of the opening text.
 */
package com.lorveno.codegenerator.action

import com.lorveno.codegenerator.psi.element.InjectedParamElement
import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.lorveno.codegenerator.completion2.XmlParamResolver
import com.lorveno.codegenerator.util.MapperXmlLocator
import com.lorveno.codegenerator.config.McpProfileHolder
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlTag

/**
 * Plans and applies wrapping a parameter reference inside mapper XML SQL text with <if test="...">...</if>.
 *
 * The start of the wrapped fragment is taken from the nearest preceding keyword (HAVING/OR/AND/SET/WHERE),
 * a preceding comma or the column compared with the parameter. Outside a <where> tag a WHERE clause
 * gets " 1=1 " so that the wrapped condition can begin with AND.
 */
object IfTestInserter {

  /**
   * Both offsets are positions in the host XML document taken before anything is inserted;
   * `insertEndOffsetInDoc` is exclusive and is where `endIfText` goes.
   */
  data class IfTestInsertionPlan(
    val insertStartOffsetInDoc: Int,
    val insertEndOffsetInDoc: Int,
    val startIfText: String,
    val endIfText: String = "</if>",
  )

  fun planIfInsertion(host: InjectedParamElement, text: com.intellij.psi.xml.XmlText, project: Project): IfTestInsertionPlan? {
    val hostText = host.text
    val injectedManager = InjectedLanguageManager.getInstance(project)
    /**
     * Maps the injected element's range to host-file offsets, so it can be compared directly with
     * the XmlText's own range.
     */
    val injectedToHost = injectedManager.injectedToHost(host, host.textRange)
    val hostStart = injectedToHost.startOffset
    val hostEnd = injectedToHost.endOffset
    val mappedElementRange = text.textRange
    val elemStart = mappedElementRange.startOffset
    val elemEnd = mappedElementRange.endOffset
    /**
     * The plan is only possible when the parameter lies wholly inside this text node; otherwise no
     * plan is returned.
     */
    if (hostStart < elemStart || hostEnd > elemEnd) return null

    val elementText = text.text
    val hostRelative = hostStart - elemStart
    val hostRelEnd = hostEnd - elemStart
    // widen to the surrounding #{...} placeholder when there is one
    var exprStart = elementText.lastIndexOf("#{", hostRelative)
    if (exprStart == -1) exprStart = hostRelative
    var exprEnd = elementText.indexOf("}", hostRelEnd)
    if (exprEnd == -1) exprEnd = hostRelEnd
    /**
     * `beforeHost` starts at index 0 of elementText, so token and column offsets found in it are
     * also offsets into elementText and only need `elemStart` added.
     */
    val beforeHost = elementText.substring(0, exprStart)

    var inWhere = false
    var inSet = false
    var inTrim = false
    val tag = PsiTreeUtil.getParentOfType(text, XmlTag::class.java)
    var t = tag
    /**
     * Every ancestor up to the mapper tag counts, so a where/set/trim at any depth sets its flag;
     * names are compared in lower case.
     */
    while (t != null && t.name != "mapper") {
      val lowerName = t.name.lowercase()
      when (lowerName) {
        "where" -> inWhere = true
        "set" -> inSet = true
        "trim" -> inTrim = true
      }
      t = t.parentTag
    }

    /**
     * Reversed so the keyword nearest the placeholder is met first.
     */
    val tokensReversed = beforeHost.tokenize().asReversed()

    var insertStart = -1
    var insertEnd = -1

    val expression = buildTestExpression(host, text, project)
    var startIfText = "<if test=\"$expression\">"
    val endIfText = "</if>"

    val colAssignInfo = findColumnAssignment(beforeHost)

    var matched = false
    /**
     * The first of WHERE, HAVING, SET, AND or OR wins and other words are skipped; in "where a = 1
     * and b = #{b}" the AND is found, so "and b = #{b}" is wrapped.
     */
    for (token in tokensReversed) {
      when (token.text.lowercase()) {
        "where" -> {
          // Without a where tag, 5 is the length of "WHERE", so "where id = #{id}" becomes "where
          // 1=1 <if test=...> and id = #{id}</if>".
          insertStart = elemStart + if (inWhere) {
            (colAssignInfo?.colStartOffset ?: (token.endIndex ?: 0))
          } else {
            // keep the WHERE keyword itself before the inserted text
            (token.startIndex ?: 0) + 5
          }
          // One past the "}" index, so the closing brace stays inside the fragment.
          insertEnd = elemStart + exprEnd + 1
          startIfText = if (inWhere) {
            "<if test=\"$expression\">"
          } else {
            " 1=1 <if test=\"$expression\"> and"
          }
          matched = true
          break
        }
        "having" -> {
          // Starting at the keyword itself puts HAVING, AND or OR inside the fragment, so the
          // connector disappears together with the condition.
          insertStart = elemStart + (token.startIndex ?: 0)
          insertEnd = elemStart + exprEnd + 1
          startIfText = "<if test=\"$expression\">"
          matched = true
          break
        }
        "set" -> {
          insertStart = elemStart + when {
            colAssignInfo != null -> when {
              // If the detected column starts before the end of SET, it is not used and the
              // fragment starts at the first non-space character after SET.
              colAssignInfo.colStartOffset < (token.endIndex ?: 0) -> skipSpacesFrom(beforeHost, token.endIndex ?: 0)
              else -> colAssignInfo.colStartOffset
            }
            else -> skipSpacesFrom(beforeHost, token.endIndex ?: 0)
          }
          // For SET lists the fragment also swallows a trailing comma on the same line, so a
          // skipped assignment leaves no dangling comma.
          insertEnd = elemStart + findCommaAfter(elementText, exprEnd)
          startIfText = "<if test=\"$expression\">"
          matched = true
          break
        }
        "and" -> {
          insertStart = elemStart + (token.startIndex ?: 0)
          insertEnd = elemStart + exprEnd + 1
          startIfText = "<if test=\"$expression\">"
          matched = true
          break
        }
        "or" -> {
          insertStart = elemStart + (token.startIndex ?: 0)
          insertEnd = elemStart + exprEnd + 1
          startIfText = "<if test=\"$expression\">"
          matched = true
          break
        }
      }
    }

    /**
     * Without a keyword, the fallbacks are tried in this order: a comma-separated item, the first
     * item in set/trim, a where condition, a bare column comparison, then just the placeholder.
     */
    if (!matched) {
      val lastCommaBefore = beforeHost.lastIndexOf(',')
      when {
        lastCommaBefore != -1 && (inSet || inTrim || colAssignInfo != null) -> {
          // For "name = #{name}, age = #{age}" with the host "age", the comma is at 14 and column
          // "age" starts at 16, so the column start wins.
          insertStart = elemStart + if (colAssignInfo != null && colAssignInfo.colStartOffset > lastCommaBefore) {
            colAssignInfo.colStartOffset
          } else {
            skipSpacesFrom(beforeHost, lastCommaBefore + 1)
          }
          insertEnd = elemStart + findCommaAfter(elementText, exprEnd)
          startIfText = "<if test=\"$expression\">"
        }
        inSet || inTrim -> {
          insertStart = elemStart + (colAssignInfo?.colStartOffset ?: skipSpacesFrom(beforeHost, 0))
          insertEnd = elemStart + findCommaAfter(elementText, exprEnd)
          startIfText = "<if test=\"$expression\">"
        }
        inWhere -> {
          insertStart = elemStart + (colAssignInfo?.colStartOffset ?: skipSpacesFrom(beforeHost, 0))
          insertEnd = elemStart + exprEnd + 1
          startIfText = "<if test=\"$expression\">"
        }
        colAssignInfo != null -> {
          insertStart = elemStart + colAssignInfo.colStartOffset
          insertEnd = elemStart + findCommaAfter(elementText, exprEnd)
          startIfText = "<if test=\"$expression\">"
        }
        else -> {
          insertStart = elemStart + exprStart
          insertEnd = elemStart + findCommaAfter(elementText, exprEnd)
          startIfText = "<if test=\"$expression\">"
        }
      }
    }

    if (insertStart == -1 || insertEnd == -1) return null
    return IfTestInsertionPlan(insertStart, insertEnd, startIfText, endIfText)
  }

  fun applyIfTest(host: InjectedParamElement, text: com.intellij.psi.xml.XmlText, project: Project): Boolean {
    val plan = planIfInsertion(host, text, project) ?: return false
    val containingFile = text.containingFile ?: return false
    val document = PsiDocumentManager.getInstance(project).getDocument(containingFile) ?: return false
    // The opening text goes in first; every later offset then moves right by its length, which is
    // why the end offset is shifted before the second insertion.
    document.replaceString(plan.insertStartOffsetInDoc, plan.insertStartOffsetInDoc, plan.startIfText)
    val endOffset = plan.insertEndOffsetInDoc + plan.startIfText.length
    document.replaceString(endOffset, endOffset, plan.endIfText)
    // Commits the edited document so the PSI matches it before the formatter reads it.
    PsiDocumentManager.getInstance(project).commitDocument(document)
    if (McpProfileHolder.getSettings().testWithFormatter) {
      // The range spans both inserted pieces plus the wrapped text between them.
      CodeStyleManager.getInstance(project).reformatRange(
        containingFile,
        plan.insertStartOffsetInDoc,
        plan.insertEndOffsetInDoc + plan.startIfText.length + plan.endIfText.length
      )
    }
    return true
  }

  private fun buildTestExpression(host: InjectedParamElement, text: com.intellij.psi.xml.XmlText, project: Project): String {
    val hostText = host.text
    // The empty-string comparison is added only when the setting is on and the parameter resolves
    // to a String type.
    return if (McpProfileHolder.getSettings().ifTestStringNullAndEmpty && isStringTyped(host, text, project)) {
      "$hostText != null and $hostText != ''"
    } else {
      "$hostText != null"
    }
  }

  fun isStringTyped(host: InjectedParamElement, text: com.intellij.psi.xml.XmlText, project: Project): Boolean {
    return try {
      // Resolves the host text as a path against the mapper method's parameters; a missing
      // statement tag, method or resolution, or any exception, counts as not a String.
      val enclosingTag = MapperXmlLocator.findStatementTag(text, true) ?: return false
      val mapperParams = XmlMapperUtil.findMapperMethod(enclosingTag) ?: return false
      val typeParamList = XmlParamResolver.collectMethodParams(mapperParams, McpProfileHolder.getSettings().useActualParamNames)
      val hostText = host.text
      val resolved = XmlParamResolver.resolvePath(hostText, typeParamList, project, false)
      resolved?.first?.canonicalText == "java.lang.String" || resolved?.first?.canonicalText == "String"
    } catch (e: Exception) { false }
  }

  private fun isWordChar(c: Char): Boolean = c.isLetterOrDigit() || c == '_'

  /** Tokenizer: simple word boundaries. */
  private fun String.tokenize(): MutableList<Token> {
    val tokens = mutableListOf<Token>()
    var start = -1
    for (i in indices) {
      val c = this[i]
      when {
        // Tokens are runs of letters, digits and "_", so "." splits words. For example,
        // "t.user_id" yields "t", "user_id".
        start == -1 -> if (isWordChar(c)) start = i
        !isWordChar(c) -> {
          val token = Token()
          token.text = substring(start, i)
          token.startIndex = start
          token.endIndex = i
          tokens.add(token)
          start = -1
        }
      }
    }
    // Flushes a word that runs to the end of the string, which the loop alone would drop.
    if (start != -1) {
      val token = Token()
      token.text = substring(start)
      token.startIndex = start
      token.endIndex = length
      tokens.add(token)
    }
    return tokens
  }

  private data class ColumnAssignmentInfo(val colStartOffset: Int, val columnName: String)

  /** Given text ending with a comparison operator or LIKE/IN, finds the column name just before it. */
  private fun findColumnAssignment(text: String): ColumnAssignmentInfo? {
    /**
     * Trailing whitespace is ignored; for "t.age >= ", end is 8, the operator run ">=" starts at 6
     * and the column found is "t.age" at 0.
     */
    var end = text.trimEnd().length
    if (end == 0) return null
    // cheap check for assignment operators
    var opStart = -1
    val opChars = "=><!"
    if (end > 0 && text[end - 1] in opChars) {
      opStart = end - 1
      // Walks back over the whole run of operator characters, so "<>", ">=" and "!=" are treated
      // as one operator.
      while (opStart >= 0 && text[opStart] in opChars) opStart--
      opStart++
    } else {
      // otherwise the last word may be a LIKE or IN keyword
      val tokens = text.tokenize()
      if (tokens.isNotEmpty()) {
        val last = tokens.last()
        if (last.text.lowercase() == "like" || last.text.lowercase() == "in") {
          // A trailing LIKE or IN keyword counts as the operator instead.
          opStart = last.startIndex ?: 0
        }
      }
    }
    if (opStart == -1) return null
    end = text.substring(0, opStart).trimEnd().length
    if (end == 0) return null
    // select quoted/dotted/alias tail
    var aliasStart = -1
    for (i in end - 1 downTo 0) {
      val ch = text[i]
      // The column tail may contain dots, backquotes and "$", so "`t`.name" is kept whole.
      val isId = ch.isLetterOrDigit() || ch == '_' || ch == '.' || ch == '`' || ch == '$'
      if (!isId) {
        aliasStart = i + 1
        break
      }
    }
    /**
     * When every character before the operator is an identifier character, the column starts at 0.
     */
    if (aliasStart == -1) aliasStart = 0
    if (aliasStart < end) return ColumnAssignmentInfo(aliasStart, text.substring(aliasStart, end))
    return null
  }

  private fun skipSpacesFrom(text: String, from: Int): Int {
    // A negative start is clamped to 0; the result never exceeds the text length.
    var i = from.coerceAtLeast(0)
    while (i < text.length && text[i].isWhitespace()) i++
    return i.coerceAtMost(text.length)
  }

  /** safe comma-after: only a comma right after index (possibly after spaces on the same line) counts. */
  private fun findCommaAfter(text: String, index: Int): Int {
    // `index` is the "}" position; only spaces and tabs on the same line may come before the
    // comma, so "#{a} , b" includes the comma while a comma on the next line does not.
    var i = index + 1
    while (i < text.length && text[i].isWhitespace() && text[i] != '\n') {
      i++
    }
    if (i < text.length && text[i] == ',') return i + 1
    return index + 1
  }
}
