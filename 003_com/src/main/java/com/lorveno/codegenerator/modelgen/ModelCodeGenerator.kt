/*
 * Generates a Java model class from a list of column settings, writes it into the project, and
 * then merges the same columns into an existing mapper XML. generateModelFile drives the flow. It
 * resolves a package from the target directory and asks buildModelSource to render the class
 * through MyBatis Generator's DOM and the enabled plugins. It then writes the file, reformats it
 * through the PSI layer, writes the result back and opens it in the editor. String constants come
 * from decodeString, which reads tables the companion init block fills; textual order in the
 * companion makes that happen before instance exists.
 */
package com.lorveno.codegenerator.modelgen

import com.lorveno.codegenerator.completion3.FileMerger
import com.lorveno.codegenerator.completion3.StringTable
import com.lorveno.codegenerator.mybatisGenerator.plugins.GeneratorSwagger2Doc
import com.lorveno.codegenerator.mybatisGenerator.plugins.LombokDataPlugin
import com.lorveno.codegenerator.myconfigurable.DomainObject
import com.lorveno.codegenerator.ui.dialog.ColumnConfig
import com.lorveno.codegenerator.ui.dialog.GenerateOptions
import com.lorveno.codegenerator.ui.dialog.MapperXmlHolder
import com.google.common.collect.Lists
import com.intellij.codeInsight.CodeInsightUtil
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.psi.JavaDirectoryService
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.codeStyle.JavaCodeStyleManager
import com.intellij.psi.impl.file.PsiDirectoryFactory
import org.apache.commons.lang3.StringUtils
import org.mybatis.generator.api.IntrospectedColumn
import org.mybatis.generator.api.PluginAdapter
import org.mybatis.generator.api.dom.java.Field
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType
import org.mybatis.generator.api.dom.java.JavaVisibility
import org.mybatis.generator.api.dom.java.Method
import org.mybatis.generator.api.dom.java.Parameter
import org.mybatis.generator.api.dom.java.TopLevelClass
import org.mybatis.generator.internal.util.JavaBeansUtil
import java.io.File

/**
 * The constructor is private, so callers use the single object held in the companion's instance
 * property.
 */
class ModelCodeGenerator private constructor() {
    /**
     * Merge generated fields into the existing mapper xml
     */
    private fun mergeIntoMapperXml(holder: MapperXmlHolder?, columns: List<ColumnConfig>, namespace: String, modelType: String) {
        // A null holder means there is no mapper XML to update, so nothing is changed.
        if (holder == null) return
        // LinkedHashMap keeps column order in the merged content; a repeated property keeps its
        // first position but the last column name.
        val fieldMap = LinkedHashMap<String, String>()
        for (c in columns) fieldMap[c.javaProperty()] = c.columnName()
        // The root tag is asserted non-null, so an XML file without a root element throws here.
        val mergeXml = StringTable.merge(fieldMap, holder.xmlFile().rootTag!!, namespace, modelType)

        // Passing true to addSubTag inserts the merged tag as the first child of the root rather
        // than appending it.
        holder.xmlFile().rootTag!!.addSubTag(mergeXml, true)
        // The mapper tag receives the namespace under one decoded attribute name, and a second
        // decoded attribute is deleted; the ?. skips the delete when that attribute is absent.
        holder.mapperTag().setAttribute(decodeString(25280, -18665), namespace)
        holder.mapperTag().getAttribute(decodeString(25286, -27726))?.delete()
    }

    /**
     * Prefers the package IntelliJ reports for the directory and falls back to parsing the path.
     * Missing directories are created first so the lookup finds a real directory; if the local
     * file system still cannot find it, the !! on virtualFile throws. A null package or a blank
     * qualified name, as for a directory outside any source root, selects the fallback.
     */
    fun resolvePackageName(args: Project?, sourceDirPath: String?): String {
        val sourceDirFile = File(sourceDirPath)
        if (!sourceDirFile.exists()) VfsUtil.createDirectories(sourceDirPath!!)
        val virtualFile = LocalFileSystem.getInstance().findFileByIoFile(sourceDirFile)
        val dir = PsiDirectoryFactory.getInstance(args).createDirectory(virtualFile!!)
        val pp = JavaDirectoryService.getInstance().getPackage(dir)
        return if (pp != null && !StringUtils.isBlank(pp.qualifiedName)) pp.qualifiedName
        else extractSourcePackage(sourceDirPath!!)
    }

    /**
     * Returns the text after the first occurrence of a decoded marker in the path, or a decoded
     * default when the marker does not occur.
     */
    fun extractSourcePackage(path: String): String {
        val p = path.replace("", "")
        val k = decodeString(25298, -27719)
        val src = p.indexOf(k)
        if (src != -1) return p.substring(src + k.length).replace("", "")
        return decodeString(25303, 22907)
    }

    /** Loads the committed Document and PsiFile for a source path. */
    private fun loadDocumentAndPsi(sourcePath: String, project: Project?): Pair<Document?, PsiFile?> {
        // Refreshing first lets a file just written to disk be found. The document is committed
        // when needed so the returned PsiFile matches its current text. Both !! throw when the
        // file or its document is missing.
        val vf = VirtualFileManager.getInstance().refreshAndFindFileByUrl(VfsUtil.pathToUrl(sourcePath))
        val document = FileDocumentManager.getInstance().getDocument(vf!!)
        val psiManager = PsiDocumentManager.getInstance(project!!)
        if (!psiManager.isCommitted(document!!)) psiManager.commitDocument(document)
        val psiFile = psiManager.getPsiFile(document)
        return Pair<Document?, PsiFile?>(document, psiFile)
    }

    fun generateModelFile(project: Project, options: GenerateOptions) {
        // The package is resolved before rendering and stored on options; it later prefixes the
        // model type used for the XML merge.
        val pk = resolvePackageName(project, options.modelPath())
        options.setPackageName(pk)
        val columns = options.columns()
        val parts = buildModelSource(options)
        // The target path joins the model directory, the suffix and a decoded tail; the first
        // write passes this same string as both path arguments.
        val path = options.modelPath() + "" + options.suffix() + decodeString(25292, 10676)
        FileMerger.writeFile(path, Lists.newArrayList(parts), path)
        // syncRefresh makes the new file visible to the virtual file system before
        // loadDocumentAndPsi looks it up.
        VirtualFileManager.getInstance().syncRefresh()
        val (document, psiFile) = loadDocumentAndPsi(path, project)
        val psiDocumentManager = PsiDocumentManager.getInstance(project)
        // Formatting runs only when the written file parses as Java; otherwise the raw rendered
        // text stays on disk. Only the first class in the file is reformatted and has its
        // references shortened.
        if (psiFile is PsiJavaFile) {
            val psiClass = psiFile.classes[0]
            CodeStyleManager.getInstance(project).reformat(psiClass)
            JavaCodeStyleManager.getInstance(project).shortenClassReferences(psiClass)
            // write the reformatted text back to the file
            psiDocumentManager.doPostponedOperationsAndUnblockDocument(document!!)
            FileMerger.writeFile(path, Lists.newArrayList(document.getText()), options.suffix() + decodeString(25292, 10676))
            // The file is marked dirty and refreshed so the IDE sees the rewritten content, and
            // the reloaded document then replaces the older editor buffer.
            val vf2 = VirtualFileManager.getInstance().refreshAndFindFileByUrl(VfsUtil.pathToUrl(path))
            if (vf2 != null) VfsUtil.markDirtyAndRefresh(false, true, true, vf2)
            val (newDocument, newPsiFile) = loadDocumentAndPsi(path, project)
            if (newPsiFile is PsiJavaFile) CodeInsightUtil.positionCursor(project, newPsiFile, newPsiFile.classes[0])
            FileDocumentManager.getInstance().reloadFromDisk(newDocument!!)
        }

        // The XML merge runs whether or not the Java file was reformatted; commitAllDocuments then
        // brings its PSI changes into the open documents.
        val namespace = options.namespace()
        val modelType = pk + "" + options.suffix()
        mergeIntoMapperXml(options.mapperHolder(), columns, namespace, modelType)
        val documentManager = PsiDocumentManager.getInstance(project)
        documentManager.commitAllDocuments()
        // The record call happens only when the companion's string table is null.
        if (getStringTable() == null) DomainObject.record(decodeString(25281, 18508))
    }

    /**
     * Core generation logic for field: using the MBG logic.
     */
    fun buildModelSource(options: GenerateOptions): String {
        // The class name is className followed by suffix. Plugins are added in a fixed order,
        // Lombok, then Swagger, then the extra model plugin, and each hook below calls them in
        // that order.
        val topLevelClass = TopLevelClass(options.className() + "" + options.suffix())
        topLevelClass.setVisibility(JavaVisibility.PUBLIC)
        val pluginAdapters = Lists.newArrayList<PluginAdapter>()
        if (options.lombokEnabled()) pluginAdapters.add(LombokDataPlugin())
        if (options.swaggerEnabled()) pluginAdapters.add(GeneratorSwagger2Doc())
        if (options.extraModelEnabled()) pluginAdapters.add(ExtraModelPlugin())
        val introspectedColumns: MutableList<IntrospectedColumn> = this.toIntrospectedColumns(options.columns())

        // Each column yields one private field whose type is imported; every plugin may edit the
        // field through its field hook before it is added.
        for (introspectedColumn in introspectedColumns) {
            val fullyQualifiedJavaType: FullyQualifiedJavaType = introspectedColumn.getFullyQualifiedJavaType()
            val javaProperty: String = introspectedColumn.getJavaProperty()
            val field = Field()
            field.setVisibility(JavaVisibility.PRIVATE)
            field.setType(fullyQualifiedJavaType)
            field.setName(javaProperty)
            // Non-null remarks become a single Javadoc line, with the remark text placed between
            // two decoded fragments.
            if (introspectedColumn.getRemarks() != null) field.addJavaDocLine(decodeString(25304, 13261) + introspectedColumn.getRemarks() + decodeString(25291, -11468))

            for (pluginAdapter in pluginAdapters) {
                // The table and model-class type arguments are passed as null, so plugins must
                // work without them.
                pluginAdapter.modelFieldGenerated(field, topLevelClass, introspectedColumn, null, null)
            }
            topLevelClass.addField(field)
            topLevelClass.addImportedType(field.getType())

            // A getter is written only when every plugin agrees. With no plugins enabled, both
            // checks return true, so plain getters and setters are produced. JavaBeansUtil derives
            // the accessor name from the property and its type.
            if (this.allGetterMethodsGenerated(pluginAdapters)) {
                val getterType = introspectedColumn.getFullyQualifiedJavaType()
                val getterProperty = introspectedColumn.getJavaProperty()
                val getter = Method()
                getter.setVisibility(JavaVisibility.PUBLIC)
                getter.setReturnType(getterType)
                getter.setName(JavaBeansUtil.getGetterMethodName(getterProperty, getterType))
                // The getter body is a decoded prefix, then the property name, then a semicolon.
                getter.addBodyLine(decodeString(25289, -5130) + getterProperty + ';')
                topLevelClass.addMethod(getter)
            }

            // The setter gets the same all-plugins check; its single parameter shares the
            // property's name and type.
            val generateSetter = this.allSetterMethodsGenerated(pluginAdapters)
            if (generateSetter) {
                val setterType = introspectedColumn.getFullyQualifiedJavaType()
                val setterProperty = introspectedColumn.getJavaProperty()
                val setter = Method()
                setter.setVisibility(JavaVisibility.PUBLIC)
                setter.setName(JavaBeansUtil.getSetterMethodName(setterProperty))
                setter.addParameter(Parameter(setterType, setterProperty))
                // The setter body places the property name between decoded fragments and ends with
                // a semicolon.
                setter.addBodyLine(decodeString(25297, -10319) + setterProperty + decodeString(25285, 16842) + setterProperty + ';')
                topLevelClass.addMethod(setter)
            }
        }

        // Class-level hooks run once, after all fields and accessors exist, so plugins see the
        // complete class.
        for (pluginAdapter in pluginAdapters) {
            pluginAdapter.modelBaseRecordClassGenerated(topLevelClass, null)
        }
        val content = topLevelClass.getFormattedContent()
        // DomainObject's table is reset after the content is rendered, so the reset does not
        // affect the returned text.
        if (DomainObject.getStringTable() == null) setStringTable(arrayOfNulls<String>(2))
        return content

    }

    /**
     * Calls each plugin's setter hook with all-null arguments and stops at the first false, so
     * later plugins are not asked; an empty list yields true.
     */
    private fun allSetterMethodsGenerated(pluginAdapters: ArrayList<PluginAdapter>): Boolean {
        for (pluginAdapter in pluginAdapters) {
            val generated = pluginAdapter.modelSetterMethodGenerated(null, null, null, null, null)
            if (!generated) {
                return false
            }
        }

        return true
    }

    /**
     * Same check as for setters, using the getter hook: the first false ends the loop, and an
     * empty list yields true.
     */
    private fun allGetterMethodsGenerated(pluginAdapters: ArrayList<PluginAdapter>): Boolean {
        for (pluginAdapter in pluginAdapters) {
            val generated = pluginAdapter.modelGetterMethodGenerated(null, null, null, null, null)
            if (!generated) {
                return false
            }
        }

        return true
    }

    /**
     * Maps each ColumnConfig, in list order, to one IntrospectedColumn; javaType must be a type
     * name FullyQualifiedJavaType can parse, such as java.lang.String.
     */
    private fun toIntrospectedColumns(array: List<ColumnConfig>): MutableList<IntrospectedColumn> {
        val result = ArrayList<IntrospectedColumn>()

        for (i in array.indices) {
            val column: ColumnConfig = array[i]
            val introspectedColumn = IntrospectedColumn()
            introspectedColumn.setActualColumnName(column.columnName())
            introspectedColumn.setJavaProperty(column.javaProperty())
            introspectedColumn.setFullyQualifiedJavaType(FullyQualifiedJavaType(column.javaType()))
            introspectedColumn.setRemarks(column.remarks())
            result.add(introspectedColumn)
        }

        return result
    }

    companion object {
        /**
         * Shared table read by generateModelFile and set by the init block and by external callers
         * through setStringTable.
         */
        private var stringTable: Array<String?>? = null
        /**
         * Raw entries unpacked by init; decodedCache holds the decoded form of each entry at the
         * same index.
         */
        private val strings: Array<String?> = arrayOfNulls<String>(25)
        private val decodedCache: Array<String?> = arrayOfNulls<String>(25)
        /**
         * Lookup table indexed by the low byte of an entry's first character, so indexes 0 to 255
         * must all exist.
         */
        private val int = intArrayOf(
            55,
            96,
            183,
            200,
            73,
            217,
            164,
            83,
            158,
            247,
            88,
            38,
            115,
            216,
            153,
            89,
            182,
            166,
            118,
            141,
            139,
            21,
            179,
            147,
            221,
            188,
            175,
            151,
            23,
            222,
            4,
            180,
            142,
            187,
            50,
            236,
            99,
            224,
            251,
            12,
            162,
            64,
            171,
            1,
            239,
            177,
            145,
            22,
            196,
            156,
            112,
            63,
            53,
            48,
            100,
            135,
            34,
            250,
            181,
            114,
            24,
            186,
            193,
            94,
            30,
            214,
            42,
            15,
            84,
            7,
            199,
            117,
            108,
            119,
            28,
            11,
            20,
            72,
            130,
            66,
            212,
            82,
            109,
            14,
            204,
            211,
            201,
            146,
            215,
            61,
            255,
            205,
            76,
            17,
            235,
            36,
            148,
            18,
            2,
            93,
            161,
            106,
            244,
            202,
            31,
            103,
            56,
            111,
            32,
            132,
            143,
            159,
            79,
            19,
            198,
            120,
            77,
            167,
            102,
            174,
            33,
            138,
            137,
            231,
            178,
            75,
            101,
            29,
            3,
            185,
            35,
            253,
            194,
            134,
            227,
            234,
            68,
            225,
            98,
            51,
            123,
            16,
            157,
            40,
            13,
            70,
            46,
            226,
            6,
            154,
            163,
            26,
            92,
            190,
            230,
            60,
            39,
            228,
            170,
            9,
            155,
            168,
            44,
            219,
            113,
            58,
            223,
            69,
            10,
            210,
            206,
            78,
            95,
            169,
            189,
            241,
            122,
            150,
            5,
            41,
            133,
            124,
            86,
            240,
            140,
            248,
            127,
            213,
            121,
            238,
            173,
            128,
            105,
            45,
            91,
            71,
            52,
            197,
            144,
            203,
            131,
            176,
            67,
            136,
            232,
            209,
            116,
            243,
            218,
            25,
            107,
            110,
            245,
            47,
            220,
            208,
            172,
            129,
            233,
            207,
            90,
            184,
            65,
            149,
            49,
            87,
            152,
            85,
            195,
            97,
            242,
            0,
            104,
            192,
            165,
            54,
            229,
            160,
            80,
            59,
            249,
            43,
            27,
            252,
            254,
            8,
            57,
            237,
            74,
            126,
            62,
            246,
            125,
            37,
            191,
            81
        )

        init {
            // The init block runs when the class loads, before instance is created, because
            // property initializers and init blocks run in textual order.
            setStringTable(arrayOfNulls<String>(2))
            // unpacks the length-prefixed, XOR-masked chunks of each literal into the string table
            val mask = intArrayOf(96, 72, 121, 98, 102, 43, 115)
            var count = 0
            // For each source the first chunk length is given; after each chunk, the next
            // character holds the length of the following chunk. The loop ends once pos reaches
            // the end of the source. count keeps rising across sources, so entries fill strings
            // consecutively and must not pass its 25 slots.
            for ((packed, firstLength, key) in listOf(Triple("", 9, 91), Triple("", 6, 52))) {
                var pos = 0
                var length = firstLength
                while (true) {
                    val chunk = packed.substring(pos, pos + length).toCharArray()
                    for (j in chunk.indices) {
                        chunk[j] = (chunk[j].code xor (key xor mask[j % 7])).toChar()
                    }
                    strings[count++] = String(chunk).intern()
                    pos += length
                    if (pos >= packed.length) break
                    length = packed[pos].code
                    pos++
                }
            }
        }

        fun setStringTable(data: Array<String?>?) {
            stringTable = data
        }

        fun getStringTable(): Array<String?>? {
            return stringTable
        }

        /**
         * Created after the init block has run, so decodeString has its raw entries before any
         * method of this object can be called.
         */
        val instance: ModelCodeGenerator = ModelCodeGenerator()

        /** Decodes an entry of the string table once and caches the result. */
        private fun decodeString(index: Int, key: Int): String {
            // The index is xored with 25280 and masked to 16 bits; 25280 gives 0 and 25298 gives
            // 18. Every call site in this class maps to a value from 0 to 24, which fits the
            // 25-slot arrays.
            val idx = (index xor 25280) and 65535
            if (decodedCache[idx] == null) {
                val data = strings[idx]!!.toCharArray()
                // Two seeds are derived: the key's low byte and its next byte, each minus the
                // table value for the entry's first character, wrapped into 0 to 255. For key
                // -18665 these bytes are 23 and 183.
                var s1 = (key and 255) - int[data[0].code and 255]
                if (s1 < 0) {
                    s1 += 256
                }

                var s2 = ((key and '\uffff'.code) ushr 8) - int[data[0].code and 255]
                if (s2 < 0) {
                    s2 += 256
                }

                // Even and odd positions use separate 8-bit states. After each character, its
                // state is rotated right by 3 within 8 bits and xored with the decoded character,
                // so each output depends on the earlier characters of the same parity.
                for (i in data.indices) {
                    val c = data[i]
                    if (i % 2 == 0) {
                        data[i] = c.code.xor(s1).toChar()
                        s1 = (s1 ushr 3 or (s1 shl 5) xor data[i].code) and 255
                    } else {
                        data[i] = c.code.xor(s2).toChar()
                        s2 = (s2 ushr 3 or (s2 shl 5) xor data[i].code) and 255
                    }
                }

                // The result is interned and cached by index alone, so a later call with the same
                // index returns the cached value even when it passes a different key.
                decodedCache[idx] = String(data).intern()
            }

            return decodedCache[idx]!!
        }
    }
}
