/*
 * Generates method source for each requested method name and puts it into the editor document of
 * the class found from the given element. `generate` resolves that class and its domain class, and
 * builds `Settings` from the domain class's fields. It fills one `GenerateRequest`, may ask the
 * user to pick target classes, and then runs `GeneratorRunner` once per name, adding each result's
 * text and imports. The combined text goes into the document through a write command or a later UI
 * task, and the imports are added afterwards. Every literal message, mode and import comes from
 * the companion's encoded string table through `decrypt`.
 */
package com.lorveno.codegenerator.generate

import com.lorveno.codegenerator.completion3.AnnotationHelper
import com.lorveno.codegenerator.completion3.DocumentCommitter
import com.lorveno.codegenerator.completion3.GeneratorState
import com.lorveno.codegenerator.table.ProgressTracker
import com.lorveno.codegenerator.action2.intention.check.ProjectChecks
import com.lorveno.codegenerator.config.ColumnTypeRegistry
import com.lorveno.codegenerator.logerror.ErrorLevel
import com.lorveno.codegenerator.logerror.LogException
import com.lorveno.codegenerator.model.GenerateRequest
import com.lorveno.codegenerator.model.Settings
import com.lorveno.codegenerator.context.MethodInfo
import com.lorveno.codegenerator.methodgen.GeneratorRunner
import com.lorveno.codegenerator.methodgen.ResultHolder
import com.google.common.collect.Lists
import com.google.common.collect.Maps
import com.google.common.collect.Sets
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.search.GlobalSearchScope

/**
 * Holds the inputs of one generation run. `range` and `project` are private, so outside code reads
 * them through the companion's static `getRange` and `getProject`.
 */
class CodeGenerator(private val methodNames: List<String>, private val project: Project,
                    private val range: TextRange, private val element: PsiElement,
                    private val resolver: ClassLocator) {

    /**
     * Every return here yields null, so callers see the outcome only through dialogs and document
     * edits. A failure on any name stops the run before the write step, so text from names that
     * already succeeded is dropped too.
     */
    fun generate(): GenerateResult? {

        // A missing module or class ends the run with no message; only a missing domain class
        // shows an error dialog.
        val module = ModuleUtilCore.findModuleForPsiElement(element) ?: return null
        val pc: PsiClass = resolver.findClass(element) ?: return null
        val helper = AnnotationHelper.findDomainInfo(pc)
        // `run` is inline, so the `return null` inside it leaves `generate` itself after the
        // dialog is shown.
        val pc2 = helper?.domainClass ?: kotlin.run{
            Messages.showErrorDialog(decrypt(18452, 26699), decrypt(18448, 26505))
            return null
        }

        var className = pc.name
        // This property state comes from the domain class, not from the class at the caret, and is
        // passed to every `GeneratorRunner` call below.
        val state = AnnotationHelper.collectProperties(pc2)
        val baseName = decrypt(18442, 26070)

        val settings = Settings()
        val propMap = Maps.newHashMap<String, String>()
        val columnToField = Maps.newLinkedHashMap<String, String>()
        val fieldToColumn = Maps.newLinkedHashMap<String, String>()
        val fields = pc2.fields
        // Fields carrying the checked modifier are skipped. Each remaining field maps to the same
        // fixed value in `propMap`, and to itself in `fieldToColumn`. `columnToField` is keyed by
        // the lowercased name, so "userName" gives "username" -> "userName", and two fields that
        // differ only in case leave the later one. The linked maps keep declaration order.
        for (field in fields) {
            if (field.hasModifierProperty(decrypt(18439, 7404))) {
                continue
            }
            propMap.put(field.name, decrypt(18434, -9597))
            columnToField.put(field.name.toLowerCase(), field.name)
            fieldToColumn.put(field.name, field.name)
        }

        settings.fieldValueMap = propMap
        settings.defaultValue = decrypt(18432, 18604)
        settings.columnToField = columnToField
        settings.flagOn = true
        settings.flagOn2 = true
        settings.list = Lists.newArrayList()
        settings.fieldToColumn = fieldToColumn

        val psiManager = PsiDocumentManager.getInstance(project)


        // This is a static shared value, set before any generation so that the runner sees it.
        GeneratorState.generatedName = decrypt(18438, 19292)
        var sb = ""
        val imports = Sets.newHashSet<String>()
        // The document may be null. That is checked only after the write step, and it then skips
        // the import step.
        val documentArray = psiManager.getDocument(pc.containingFile)
        val request = GenerateRequest()
        request.setBaseName(baseName)
        request.setSettings(settings)
        request.setTemplate(decrypt(18460, 10264))
        request.setBaseName(baseName)
        request.setQualifiedName(pc2.getQualifiedName())
        request.setClassName(pc2.getName())
        val fetch = AnnotationHelper.buildClassInfo(pc2)
        request.setClassInfo(fetch)
        request.setProject(project)
        request.setXmlFile(null)
        request.setSrcClass(pc)
        request.setTag(decrypt(18453, -28105))
        request.setEnabled(true)

        // The mode chosen here is compared against the same encoded value when picking imports, so
        // both `decrypt` arguments must stay equal.
        val mapperNotExist = ProjectChecks.check(project, pc)
        if (mapperNotExist) {
            request.setMode(decrypt(18473, -15092))
        } else {
            request.setMode(decrypt(18465, 25699))
        }

        // let the user pick the target classes when generation into them is enabled
        val generateMethodInService = ColumnTypeRegistry.getSettings().getGenerateMethodInService()
        // When enabled, a chooser opens at the domain class's directory and limited to project
        // scope, and its selection becomes the request's service class. The second chooser below
        // does the same with a top-level class filter for the service interface.
        if (generateMethodInService) {
            val selectDir = ChooserHolder(decrypt(18477,-6429), project, GlobalSearchScope.projectScope(project), NestedClassFilter, pc);
            selectDir.selectDirectory(pc2.getContainingFile().getContainingDirectory())
            selectDir.showDialog();
            request.setServiceClass(selectDir.selected)
        }
        ProgressTracker.track()
        val generateMethodInServiceInterface = ColumnTypeRegistry.getSettings().getGenerateMethodInServiceInterface()
        if (generateMethodInServiceInterface) {
            val selectDir = ChooserHolder(decrypt(18462,-3682), project, GlobalSearchScope.projectScope(project), TopLevelClassFilter, pc);
            selectDir.selectDirectory(pc2.getContainingFile().getContainingDirectory())
            selectDir.showDialog();
            request.setServiceInterface(selectDir.selected)
        }

        // The one request object is reused, and only its method name changes from one iteration to
        // the next.
        for (intentionTargetId in methodNames) {
            request.setMethodName(intentionTargetId)
            val holder: ResultHolder?
            try {
                holder = GeneratorRunner.generate(state, request)
            } catch (e: Exception) {
                if (e is LogException) {
                    if (!e.enabled) {
                        return null
                    } else if (e.level == ErrorLevel.ERROR) {
                        Messages.showErrorDialog(project, e.message, decrypt(18476,-7859))
                        return null
                    } else {
                        Messages.showInfoMessage(project, e.message, decrypt(18459,-12935))
                        return null
                    }
                }
                throw wrap(e)
            }
            // A null holder is reported as an error. A holder whose `success` is false ends the
            // run, with a dialog only if it carries messages. `success!!` throws if that flag is
            // null.
            if (holder == null) {
                Messages.showErrorDialog(project, decrypt(18458, -16372), decrypt(18457, 30612))
                return null
            }
            if (!holder.success!!) {
                if (holder.hasErrorMessages()) {
                    var sb2 = ""
                    val l = holder.errorMessages
                    for (i in l!!.indices) {
                        // Each message is followed by a newline, so two messages "a" and "b" show
                        // as "a\nb\n" in a single dialog.
                        sb2 += l.get(i) + "\n"
                    }
                    Messages.showErrorDialog(sb2, decrypt(18456, 17289))
                    return null
                }
                return null
            }
            holder.methodInfo
            val e = holder.methodInfo
            // The text for each name is appended to `sb` in the order of `methodNames`.
            val methodDoc = buildParamDoc(intentionTargetId, e)
            sb += methodDoc
            val imports2 = e.imports
            // A set is used so that imports repeated across methods are added once. One fixed
            // import is always added, plus three or two more depending on the mode.
            imports.add(decrypt(18470,14811))
            imports.addAll(imports2)
            if (request.getMode() == decrypt(18473, -15092)) {
                imports.add(decrypt(18446,-12078))
                imports.add(decrypt(18455, -19520))
                imports.add(decrypt(18478, -19043))
            } else {
                imports.add(decrypt(18447, 26344))
                imports.add(decrypt(18468, 22275))
            }
        }

        // If the resolver is available, the text is replaced and reformatted at once inside a
        // write command that is given the document. Otherwise a task holding only the text is
        // queued on the UI thread, and it is not queued at all in unit test mode. In that queued
        // case the imports below are added before the text is inserted.
        val available = resolver.isAvailable()
        if (available) {
            WriteCommandAction.runWriteCommandAction(project, ReplaceAndReformatTask(this, documentArray, sb, psiManager))
        } else if (!ApplicationManager.getApplication().isUnitTestMode) {
            ApplicationManager.getApplication().invokeLater(InvokeLaterTask(this, sb))
        }
        if (documentArray == null) {
            return null
        }
        val psiFile = PsiDocumentManager.getInstance(project).getPsiFile(documentArray)
        // Imports are added only when the document maps to a Java PSI file.
        if (psiFile != null && psiFile is PsiJavaFile) {
            DocumentCommitter.addImports(psiManager, psiFile, documentArray, imports)
        }
        return null
    }


    /**
     * Builds the text for one method from the prefix, options, name, parameter list and a fixed
     * suffix. A non-blank qualified name sets `hasAnno`, which turns off the extra text placed
     * before each parameter. For example, a parameter with t="Long", u="id" and a non-null v
     * yields only "Long id" when the qualified name is set.
     */
    private fun buildParamDoc(s: String?, e: MethodInfo): String {
        var javaDoc2 = ""
        var hasAnno = false
        val qualifiedName = e.qualifiedName
        if (!qualifiedName.isBlank()) {
            hasAnno = true
        }
        val params = e.params
        if (params != null) {
            for (i in 0 until params.size) {
                val g = params[i]
                if (g.v != null && !hasAnno) {
                    javaDoc2 += decrypt(18475, -7069) + g.v +
                            decrypt(18443, 3409) + g.t +
                            " " + g.u
                } else {
                    javaDoc2 += g.t +
                            " " + g.u
                }
                if (i != params.size - 1) {
                    javaDoc2 += ""
                }
            }
        }
        var prefix = ""
        // A blank qualified name adds one fixed suffix and leaves the prefix empty. Otherwise the
        // suffix includes the qualified name, and a fixed prefix is placed before the options.
        if (e.qualifiedName.isBlank()) {
            javaDoc2 += decrypt(18445, -22075)
        } else {
            javaDoc2 += decrypt(18450, -20069) + e.qualifiedName + ""
            prefix = decrypt(18464, -943)
        }
        return prefix + e.options + " " + s + javaDoc2 + decrypt(18444, -19074)
    }

    companion object {
        /**
         * Each character is xored with one of these entries, picked by its index modulo the array
         * size of 7 and combined with the block key.
         */
        private val XOR_KEYS = intArrayOf(41,87,28,116,75,45,48,)
        /**
         * Both arrays have 46 slots; `decrypt` fills a cache slot the first time its index is
         * asked for.
         */
        private val strings: Array<String?>
        private val decryptCache: Array<String?>

        // Unpacks the length-prefixed string table: two blocks, each with its own key.
        init {
            val encryptedStrings = arrayOfNulls<String>(46)
            var blockIndex = 0
            var encrypted = ""
            var length = encrypted.length
            var currentBlockCount = 3
            var dataIndex = -1
            var key = 26
            var secondBlock = false

            // Each chunk starts one past `dataIndex` and has `currentBlockCount` characters. The
            // character just after a chunk gives the length of the next one. When the first block
            // runs out, the loop moves to the second block with key 45 and a starting length of 8,
            // and it stops when the second block runs out.
            while (true) {
                dataIndex++
                val dataBlock = encrypted.substring(dataIndex, dataIndex + currentBlockCount)
                val charArray = dataBlock.toCharArray()

                var keyIndex = 0
                do {
                    charArray[keyIndex] = (charArray[keyIndex].code xor (key xor XOR_KEYS[keyIndex % XOR_KEYS.size])).toChar()
                    keyIndex++
                } while (keyIndex < charArray.size)

                // Results fill `encryptedStrings` in order across both blocks, so their positions
                // are the indexes that `decrypt` uses.
                encryptedStrings[blockIndex++] = String(charArray).intern()
                dataIndex += currentBlockCount
                if (dataIndex < length) {
                    currentBlockCount = encrypted[dataIndex].code
                    continue
                }
                if (secondBlock) {
                    break
                }
                encrypted = ""
                length = encrypted.length
                currentBlockCount = 8
                dataIndex = -1
                key = 45
                secondBlock = true
            }
            strings = encryptedStrings
            decryptCache = arrayOfNulls(46)
        }
        /**
         * Indexed by the low 8 bits of an entry's first character, this gives the offset that is
         * subtracted from both halves of `key2`.
         */
        private val DECODE_TABLE = intArrayOf(
            127, 163, 50, 21, 46, 123, 113, 234, 161, 143, 254, 166, 164, 255, 195, 136, 31, 78, 241, 174,
            111, 222, 189, 120, 48, 45, 104, 236, 235, 188, 102, 217, 43, 171, 154, 169, 212, 35, 213, 37, 240,
            73, 99, 227, 196, 199, 12, 210, 130, 105, 225, 83, 30, 26, 144, 61, 178, 75, 98, 146, 107, 242, 34,
            206, 89, 67, 185, 79, 173, 247, 142, 90, 38, 92, 33, 57, 165, 58, 40, 70, 132, 25, 204, 176, 82,
            94, 96, 6, 184, 95, 32, 47, 239, 72, 119, 115, 219, 16, 100, 186, 134, 88, 156, 23, 112, 221, 121,
            118, 187, 211, 207, 155, 152, 59, 1, 27, 159, 238, 175, 201, 114, 9, 191, 153, 224, 160, 116, 197,
            86, 84, 3, 55, 24, 10, 2, 198, 179, 233, 182, 223, 149, 151, 181, 200, 252, 0, 41, 139, 125, 14,
            253, 216, 109, 101, 51, 49, 133, 63, 87, 108, 246, 137, 170, 150, 29, 172, 117, 110, 93, 244, 126,
            192, 71, 218, 122, 54, 5, 237, 249, 148, 8, 128, 162, 193, 77, 157, 28, 177, 62, 56, 228, 39, 208,
            11, 180, 65, 243, 85, 220, 7, 66, 245, 42, 248, 232, 183, 167, 135, 80, 13, 22, 124, 230, 140, 251,
            17, 97, 69, 68, 194, 226, 138, 103, 190, 91, 20, 147, 64, 214, 141, 76, 106, 36, 44, 60, 145, 202,
            18, 53, 19, 131, 158, 209, 205, 81, 229, 231, 129, 215, 203, 4, 168, 15, 52, 74, 250
        )

        @JvmStatic
        fun getRange(o: CodeGenerator): TextRange {
            return o.range
        }

        @JvmStatic
        fun getProject(o: CodeGenerator): Project {
            return o.project
        }

        /**
         * Returns the same exception, so the rethrow keeps its type and stack trace.
         */
        private fun wrap(e1: Exception): Exception {
            return e1
        }

        // Decodes the table entry selected by key1, using key2 as the rolling xor seed; results are cached.
        private fun decrypt(key1: Int, key2: Int): String {
            // The slot index is key1 xor 18444, masked to 16 bits. For example, 18444 gives 0 and
            // 18445 gives 1, and any result must be below 46.
            val salt = 18444
            val decryptKey = (key1 xor salt) and 0xFFFF
            if (decryptCache[decryptKey] == null) {
                val cipherTextChars = strings[decryptKey]!!.toCharArray()
                val offset = DECODE_TABLE[cipherTextChars[0].code and 0xFF]

                val plainTextChars = IntArray(cipherTextChars.size)
                for (i in cipherTextChars.indices) {
                    plainTextChars[i] = cipherTextChars[i].code

                }

                // The even key is the low byte of `key2` minus the offset, wrapped into 0..255;
                // the odd key is the high byte treated the same way. For example, key2 0x1234 with
                // offset 0x40 gives 0x34-0x40 = -12 -> 244, and 0x12-0x40 = -46 -> 210.
                var xorKeyEven = key2 and 0xFF
                xorKeyEven -= offset
                if (xorKeyEven < 0) {
                    xorKeyEven += 256
                }
                var xorKeyOdd = (key2 and 0xFFFF) ushr 8
                xorKeyOdd -= offset
                if (xorKeyOdd < 0) {
                    xorKeyOdd += 256
                }
                // Even and odd positions use separate keys. After each character is xored, its key
                // is rotated left by 5 within 8 bits and mixed with the decoded character, so
                // every output depends on the earlier characters of the same parity.
                for (i in plainTextChars.indices) {
                    if (i % 2 == 0) {
                        plainTextChars[i] = plainTextChars[i] xor xorKeyEven
                        xorKeyEven = xorKeyEven shl 5 or (xorKeyEven ushr 3)
                        xorKeyEven = xorKeyEven xor plainTextChars[i]
                        xorKeyEven = xorKeyEven and 0xFF
                    } else {
                        plainTextChars[i] = plainTextChars[i] xor xorKeyOdd
                        xorKeyOdd = xorKeyOdd shl 5 or (xorKeyOdd ushr 3)
                        xorKeyOdd = xorKeyOdd xor plainTextChars[i]
                        xorKeyOdd = xorKeyOdd and 0xFF
                    }
                }
                val result = CharArray(plainTextChars.size)

                plainTextChars.forEachIndexed { index, c -> result[index] = c.toChar() }
                // Each index is decoded once and interned. Later calls return the cached string
                // without decoding again.
                decryptCache[decryptKey] = String(result).intern()
            }
            return decryptCache[decryptKey]!!
        }
    }
}
