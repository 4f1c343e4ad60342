/*
 * Adds custom query methods to MyBatis Generator output: the plugin reads a list of method names
 * and a database value from its properties, and for each table runs GeneratorRunner once per
 * method name. Each successful result becomes both an abstract method on the mapper interface and
 * a SQL element in the XML mapper. Property keys, template names and annotation text come from a
 * companion-object string table that is unpacked once at class load and then decoded lazily by
 * index with caching. setProperties must run before the generation callbacks, because both
 * callbacks read the method names it collects and each one calls buildMethodInfos separately.
 */
package com.lorveno.codegenerator.mybatisGenerator.plugins

import com.lorveno.codegenerator.model.GenerateRequest
import com.lorveno.codegenerator.model.Settings
import com.lorveno.codegenerator.completion3.NameUtils
import com.lorveno.codegenerator.context.MethodInfo
import com.lorveno.codegenerator.mybatisGenerator.ProjectHolder
import com.lorveno.codegenerator.mybatisGenerator.plugins.helpers.GeneratorUtils
import com.lorveno.codegenerator.table.TextUtil
import com.lorveno.codegenerator.generate.GeneratorRunner
import org.apache.commons.lang3.StringUtils
import org.mybatis.generator.api.IntrospectedTable
import org.mybatis.generator.api.PluginAdapter
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType
import org.mybatis.generator.api.dom.java.Interface
import org.mybatis.generator.api.dom.java.Method
import org.mybatis.generator.api.dom.java.Parameter
import org.mybatis.generator.api.dom.java.TopLevelClass
import org.mybatis.generator.api.dom.xml.Document
import java.util.Locale
import java.util.Properties

class MethodGenerateSqlPlugin : PluginAdapter(){


    /**
     * Starts from a decoded default and is replaced in setProperties only when the database
     * property holds a String.
     */
    private var database = init(-5944, 27015)
    companion object {
        // per-position masks used when unpacking the string table
        private val MASK: IntArray = intArrayOf(50, 60, 40, 81, 56, 105, 94);

        // Indexed by the low byte of an entry's first char, so any value 0..255 selects one of its
        // 256 entries as the seed.
        private val K: IntArray = intArrayOf(
            89, 172, 138, 117, 251, 24, 120, 165, 42, 34,
            110, 185, 9, 61, 4, 200, 178, 109, 140, 202,
            30, 111, 191, 153, 63, 155, 31, 52, 195, 5,
            93, 37, 146, 45, 173, 0, 15, 100, 171, 159,
            181, 129, 85, 182, 218, 184, 94, 99, 219, 162,
            135, 77, 33, 236, 3, 13, 58, 44, 79, 46,
            156, 41, 65, 143, 150, 230, 35, 70, 131, 229,
            92, 22, 248, 176, 139, 217, 207, 151, 203, 249,
            78, 20, 83, 54, 196, 12, 238, 235, 175, 36,
            170, 180, 145, 105, 246, 19, 149, 187, 163, 50,
            247, 142, 102, 243, 198, 201, 121, 23, 112, 204,
            240, 88, 193, 210, 68, 227, 64, 152, 26, 113,
            86, 169, 167, 244, 147, 84, 66, 14, 16, 157,
            91, 48, 212, 250, 6, 80, 174, 231, 186, 166,
            148, 72, 252, 47, 253, 255, 209, 81, 75, 116,
            8, 90, 213, 11, 220, 124, 62, 69, 1, 137,
            29, 55, 106, 189, 126, 245, 241, 57, 179, 71,
            226, 108, 237, 128, 95, 119, 118, 51, 233, 21,
            53, 228, 115, 98, 67, 141, 125, 188, 222, 136,
            134, 192, 254, 103, 161, 232, 206, 104, 224, 32,
            49, 74, 223, 114, 133, 73, 183, 76, 97, 164,
            123, 60, 214, 27, 56, 190, 211, 199, 82, 234,
            205, 101, 107, 239, 59, 28, 216, 2, 242, 87,
            130, 160, 158, 154, 10, 177, 39, 215, 18, 25,
            194, 7, 144, 40, 43, 38, 96, 122, 132, 168,
            17, 208, 197, 221, 225, 127
        );

        // Both arrays share one index space of 23 slots: packedStrings is filled by the init
        // block, and stringCache is filled on demand by init(id, key).
        private val packedStrings: Array<String?> = arrayOfNulls<String>(23);
        private val stringCache: Array<String?> = arrayOfNulls<String>(23);

        // Expose the decoded property key names used by setProperties.
        fun getDATABASE(): String {
            return DATABASE
        }
        fun getMETHODNAME(): String {
            return METHODNAME
        }

        private var DATABASE: String = ""
        private var METHODNAME: String = ""

        init {
            // two blocks of length-prefixed entries, each masked with its own key
            val blocks = arrayOf("", "");
            // Only the first entry of each block has a fixed length; each later length is read
            // from the char that follows the previous entry.
            val firstLengths = intArrayOf(4, 9);
            val blockKeys = intArrayOf(20, 6);
            var count = 0;
            for (block in blocks.indices) {
                val data = blocks[block];
                var length = firstLengths[block];
                var pos = -1;
                while (true) {
                    pos++;
                    val chars = data.substring(pos, pos + length).toCharArray();
                    var n = 0;
                    do {
                        // The per-char key mixes the block key with a mask that repeats every 7
                        // chars; for block 0 at n = 8 it is 20 xor MASK[1] = 20 xor 60 = 40.
                        chars[n] = (chars[n].code xor (blockKeys[block] xor MASK[n % 7])).toChar();
                        n++;
                    } while (n < chars.size);
                    // count carries over between blocks, so the second block's entries follow the
                    // first block's in packedStrings.
                    packedStrings[count++] = String(chars).intern();
                    // pos now sits on the length char of the next entry, and the pos++ at the top
                    // of the loop steps past it.
                    pos += length;
                    if (pos >= data.length) {
                        break;
                    }
                    length = data[pos].code;
                }
            }

            // Each call resolves an entry through init; setProperties reads the values left by the
            // last two assignments.
            DATABASE = init(-5929, -6911);
            METHODNAME = init(-5935, -20668);
            DATABASE = init(-5942, 11963);
            METHODNAME = init(-5935, -20668);
        }

        private fun init(id: Int, key: Int): String {
            // Maps the id to a slot; for example, -5929 xor -5924 is 0x1728 xor 0x1723, which
            // gives index 11.
            val index: Int = (id xor -0x1724) and 0xffff;
            if (stringCache[index] == null) {
                val chars: CharArray = packedStrings[index]!!.toCharArray();
                val seed: Int = K[chars[0].code and 0xff];
                // The key's low byte seeds even positions and bits 8 to 15 seed odd positions,
                // each reduced by the seed modulo 256; key 2005 (0x07D5) starts from 213 and 7.
                var evenKey: Int = (key and 0xff) - seed;
                if (evenKey < 0) {
                    evenKey += 256;
                }
                var oddKey: Int = ((key and 0xffff) ushr 8) - seed;
                if (oddKey < 0) {
                    oddKey += 256;
                }
                for (i in chars.indices) {
                    val c: Char = chars[i];
                    if (i % 2 == 0) {
                        chars[i] = (c.code xor evenKey).toChar();
                        // The key is rotated right by 3 within 8 bits and mixed with the
                        // just-decoded char, so the chars of one parity must be decoded in order.
                        evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 0xff;
                    } else {
                        chars[i] = (c.code xor oddKey).toChar();
                        oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 0xff;
                    }
                }
                // After the first call for an index, later calls return this cached value whatever
                // key they pass.
                stringCache[index] = String(chars).intern();
            }
            return stringCache[index]!!;
        }
    }


    /**
     * Accepts the plugin unconditionally and never adds warnings to the list.
     */
    override fun validate(list: List<String>): Boolean {
        return true
    }

    /**
     * Filled only by setProperties; while it is empty, clientGenerated adds nothing.
     */
    private val methodNames = ArrayList<String>()

    override fun clientGenerated(interfaze: Interface?, topLevelClass: TopLevelClass?, introspectedTable: IntrospectedTable?):Boolean {
        if(methodNames.isEmpty()){
            return true
        }
        // Fails with an exception if the table is null; the signature of each returned info is
        // already the requested method name.
        val methodInfos = buildMethodInfos(introspectedTable!!, introspectedTable.baseRecordType);
        for (methodInfo in methodInfos) {
            val method = Method();
            method.name = methodInfo.signature;
            method.returnType = FullyQualifiedJavaType(methodInfo.returnType);
            for (param in methodInfo.params) {
                val paramType = param.paramType;
                var parameter:Parameter;
                if(!paramType.contains("")){
                    parameter = Parameter(FullyQualifiedJavaType(param.paramFullType), param.paramValue);
                }else{
                    val idx = paramType.indexOf("");
                    parameter = Parameter(FullyQualifiedJavaType(paramType.substring(0, idx)+""+param.paramFullType+""), param.paramValue);
                }
                if(param.paramAnno!=null){
                    // The annotation text is the parameter's annotation wrapped between two
                    // decoded fragments.
                    parameter.addAnnotation(init(-5930, -22014)+param.paramAnno+init(-5936, -26373));
                }
                method.addParameter(parameter);
            }
            for (i in methodInfo.imports) {
                // The interface is dereferenced only when a method carries imports.
                interfaze!!.addImportedType(FullyQualifiedJavaType(i))
            }
            GeneratorUtils.addMethod(interfaze, method)
        }

        return super.clientGenerated(interfaze, topLevelClass, introspectedTable)
    }

    /**
     * Builds one fresh GenerateRequest and Settings per method name, so no column maps are shared
     * between methods; results that fail are dropped without error.
     */
    private fun buildMethodInfos(introspectedTable: IntrospectedTable, baseRecordType: String): List<MethodInfo> {
        val projectInner = ProjectHolder.current.get();
        val result = ArrayList<MethodInfo>()
        // Sets shared static state on NameUtils before any request runs.
        NameUtils.filler = init(-5927, 2005)

        for (methodName1 in this.methodNames) {
            val generateRequest = GenerateRequest();
            generateRequest.tableName = introspectedTable.fullyQualifiedTableNameAtRuntime
            generateRequest.database = this.database;

            val setting = Settings();
            setting.useAlias = true;
            setting.useIdentity = true;
            // Linked maps keep the table's column order, which labelList also follows.
            setting.columnMap = LinkedHashMap();
            setting.lowerCaseMap = LinkedHashMap();
            setting.jdbcTypeMap = LinkedHashMap();

            generateRequest.typeMap = LinkedHashMap();
            val labelList = ArrayList<String>()
            for (column in introspectedTable.allColumns) {
                setting.columnMap.put(column.javaProperty, column.actualColumnName);
                // Keys are lowercased with the default locale, so any lookup must use the same
                // locale to match.
                setting.lowerCaseMap.put(column.javaProperty.lowercase(Locale.getDefault()), column.actualColumnName);
                setting.jdbcTypeMap.put(column.javaProperty.lowercase(Locale.getDefault()), column.jdbcTypeName);
                generateRequest.typeMap.put(column.javaProperty, column.fullyQualifiedJavaType.fullyQualifiedName);
                labelList.add(column.javaProperty)
            }
            setting.templateName = init(-5932, -2086);
            generateRequest.setting = setting

            generateRequest.methodType = init(-5934, 8742)
            generateRequest.entityClass = baseRecordType

            // The short name is taken from the text after the last separator of the full name.
            generateRequest.setShortName(TextUtil.afterLastSeparator(generateRequest.getFullName()))
           generateRequest.project = projectInner;
            generateRequest.methodName = methodName1

            val generate = GeneratorRunner.run(labelList, generateRequest)

            // A null or unsuccessful result is skipped; otherwise the signature is overwritten so
            // the interface method takes the requested name.
            if (generate != null && generate.isSuccess) {
                val code = generate.getMethodInfo();
                code.signature = methodName1
                result.add(code);
            }
        }
        return result;
    }

      override fun sqlMapDocumentGenerated(document: Document?, introspectedTable: IntrospectedTable?): Boolean {
        // Runs generation again for the same table, independently of clientGenerated, and appends
        // the elements to the root in result order.
        val methodInfos = buildMethodInfos(introspectedTable!!, introspectedTable.baseRecordType);
        val project = ProjectHolder.current.get();
        for (methodInfo in methodInfos) {
            document!!.rootElement.addElement(MethodSqlElement(project, methodInfo))
        }
        return super.sqlMapDocumentGenerated(document, introspectedTable);
    }

    override fun setProperties(properties: Properties?) {
        // Names are split, blanks dropped and trimmed, then appended, so a second call adds to the
        // names already collected.
        val `object` = properties!!.get(METHODNAME)
        if (`object` is String) {
            val split = `object`.split("");
            for (s in split) {
                if (StringUtils.isNotBlank(s)) {
                    this.methodNames.add(s.trim())
                }
            }
        }
        // A missing database property leaves the default; a value that is not a String is ignored.
        val `object1` = properties.get(DATABASE) ?: return
        if (`object1` is String) {
            this.database = `object1`
        }
    }
}
