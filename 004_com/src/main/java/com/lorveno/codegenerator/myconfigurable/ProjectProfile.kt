/*
 * Holds one project's code-generation settings: target packages and paths, switches for each CRUD
 * artifact and mapper method, Lombok and MyBatis options, per-table configs and per-module package
 * and path info, all as mutable properties. Some string defaults are read from STRINGS, which the
 * companion builds once, before any instance uses it. clone hands the whole object to CloneUtil's
 * deepClone.
 */
package com.lorveno.codegenerator.myconfigurable

import com.lorveno.codegenerator.util.CloneUtil
import com.google.common.collect.Lists
import com.google.common.collect.Maps

class ProjectProfile : ConfigHolder(), Cloneable {

    var methodNameForProjectList: MutableList<String> = mutableListOf()

    var javaModelPackage: String? = null

    var javaMapperPackage: String? = null

    var xmlMapperPackage: String? = null

    var javaModelPath: String? = null

    var javaMapperPath: String? = null

    var xmlMapperPath: String? = null

    var genJavaMapperPath: String? = null

    var genMapperXmlPath: String? = null

    var genServiceInterfacePath: String? = null

    var genServicePath: String? = null

    var genSqlFilePath: String? = null

    var javaToCurdShouldGenerateSql: Boolean = true

    var javaToCurdShouldGenerateMapperXml: Boolean = true

    var javaToCrudShouldGenerateServiceInterface: Boolean = true

    var javaToCrudShouldGenerateService: Boolean = true

    var javaToCurdShouldGenerateJavaMapper: Boolean = true

    var genComment: Boolean = true

    var useActualColumnNames: Boolean = false

    var tableGenerateConfigs: MutableMap<String, TableGenerateConfig> = Maps.newHashMap()

    var mapperFilesFolder: String? = null

    var database: String? = null

    var mapperFilesFolderList = Lists.newArrayList<String>()

    var generatedClassPathList = Lists.newArrayList<String>()

    var mapperAnnotaion: Boolean = false

    var useLomBokOnModel: Boolean = false

    var modelAddToString: Boolean = false

    var modelAddEqualHashCode: Boolean = false

    var javaModelTrimString: Boolean = false

    var lastDatabaseCrudChooseModuleName: String? = null

    var useExample: Boolean = false

    var jpaAnnotation: Boolean = false

    var useSwagger: Boolean = false

    var updateBatch: Boolean = false

    var updateBatchSelective: Boolean = false

    var insertOnDuplicateKey: Boolean = false

    var batchInsert: Boolean = false

    var useCommonMapper: Boolean = false

    var commonMapperBaseClass: String = STRINGS[2]

    var userMybatisPlus: Boolean = false

    var useMybatisPlus2: Boolean = false

    var mybatisPlusStaticField: Boolean = true

    var addSerializeUid : Boolean = false

    var generateService: Boolean = false

    var addSchemaName: Boolean = false

    var moduleNameToPackageAndPathMap: MutableMap<String, UserPackageAndPathInfoByModule> = Maps.newHashMap()

    var noJdbcType: Boolean = false

    var generateServiceInterface: Boolean = false

    var lombokAnnotation: String = STRINGS[4]

    /**
     * Kotlin runs property initializers in declaration order, so useLomBokOnModel is still false
     * here and this starts false. Later changes to useLomBokOnModel or lombokAnnotation do not
     * recompute it.
     */
    var lombokDataAnnotation: Boolean = useLomBokOnModel && lombokAnnotation == STRINGS[4]

    /**
     * For the same reason this also starts false and is not kept in step with the two fields it is
     * built from.
     */
    var lombokGetterSetterAnnotation: Boolean = useLomBokOnModel && lombokAnnotation == STRINGS[1]

    var lombokBuilderAnnotation: Boolean = false

    var lombokAllArgConstructor: Boolean = false

    var lombokNoArgsConstructor: Boolean = false

    var modelSuperClass: String? = null

    var mapperSuperClass: String? = null

    var p3CComment: Boolean = false

    var insertMethodEnabled: Boolean = true

    var insertSelectiveMethodEnabled: Boolean = true

    var selectByPrimaryKeyEnabled : Boolean = true

    var deleteByPrimayKeyEnabled : Boolean = true

    var updateByPrimaykeyEnabled : Boolean = true

    var updateByPrimaryKeySelectiveEnabled : Boolean = true

    var checkBlobColumn : Boolean = false

    var javaMethodProfiles : MutableMap<String, String> = Maps.newHashMap()

    var useJavaMethod : Boolean = false

    var lastUsedJavaMethodProfileName : String = ""

    @ProfileFlag
    var removeTablePreName : String = ""

    var typeAliasPackages : String = ""

    @ProfileFlag
    var baseClassSearchXml : Boolean = false

    /**
     * Overriding with public access and a ProjectProfile return type lets callers clone without a
     * cast. Copying is delegated to CloneUtil rather than Object.clone.
     */
    public override fun clone(): ProjectProfile {
        return CloneUtil.getInstance().deepClone(this)
    }

    companion object {
        // Each chunk is preceded by its length; its chars are XORed with the segment key and a seven-step mask
        private val STRINGS: Array<String> = run {
            // There are six slots, and count fills them in order across both segment calls. The
            // unchecked cast at the end therefore relies on the two segments yielding six chunks
            // together.
            val decoded = arrayOfNulls<String>(6)
            var count = 0
            // The first chunk's length comes from the argument, and each later chunk's length is
            // the char code just before it. For example, with firstLength 3 the first chunk is
            // chars 0 to 2, data[3] holds the next length, and that chunk starts at 4.
            fun decodeSegment(data: String, firstLength: Int, key: Int) {
                var length = firstLength
                var pos = 0
                while (true) {
                    val chars = data.substring(pos, pos + length).toCharArray()
                    for (index in chars.indices) {
                        // The index restarts at 0 for each chunk, so the mask cycle does too.
                        // Since XOR is associative, each char is XORed with key xor mask; for key
                        // 73 at index 0 that is 73 xor 39, which is 110.
                        val mask = when (index % 7) {
                            0 -> 39
                            1 -> 17
                            2 -> 54
                            3 -> 38
                            4 -> 82
                            5 -> 39
                            else -> 45
                        }
                        chars[index] = (chars[index].toInt() xor (key xor mask)).toChar()
                    }
                    // Interning makes equal decoded values share one String instance.
                    decoded[count++] = String(chars).intern()
                    pos += length
                    // Reaching the end of data right after a chunk ends the segment; otherwise the
                    // next char is read as a length, not as content.
                    if (pos >= data.length) return
                    length = data[pos].toInt()
                    pos++
                }
            }
            // Each segment has its own key, and its chunks are stored after those of the previous
            // call.
            decodeSegment("", 7, 73)
            decodeSegment("", 5, 25)
            @Suppress("UNCHECKED_CAST")
            decoded as Array<String>
        }
    }
}
