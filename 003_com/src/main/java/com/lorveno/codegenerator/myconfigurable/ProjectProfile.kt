/*
 * Holds per-project settings for code generation: packages and paths for models, mappers, services
 * and controllers, flags that pick which CRUD methods, annotations and libraries to emit, and
 * per-module and per-table maps. Several string defaults are not written as literals; decodeString
 * produces them at construction from a pair of integers. It looks up an entry of a companion table
 * that the static initializer fills once, and caches the result. The companion also keeps a static
 * profileState that profileStateCode reads. Copies are made through clone, which hands the work to
 * DeepCloner.
 */
package com.lorveno.codegenerator.myconfigurable

import com.lorveno.codegenerator.completion3.DeepCloner
import com.google.common.collect.Lists
import com.google.common.collect.Maps

class ProjectProfile : DomainObject(), Cloneable {
    companion object {
        /**
         * Holds the 14 segments produced by the init loop; decodeString treats each one as still
         * encoded and picks it by its first argument.
         */
        private val encryptedStrings: Array<String?>
        /**
         * Filled lazily, one slot per table entry; a non-null slot is returned without being
         * computed again.
         */
        private val decryptedCache: Array<String?>
        /**
         * Indexed by the first character code of an entry, masked to 0..255, to get the base
         * subtracted from both key bytes; it has 255 entries, so index 255 falls back to 0xF8 in
         * decodeString.
         */
        private val shiftValues: IntArray

        init {
            shiftValues = intArrayOf(
                0x5a, 0x18, 0x68, 0xca, 0x01, 0x1b, 0x32, 0x43, 0x4b, 0xd7, 0xf2, 0xa6, 0x2a, 0x07, 0xd1, 0x37,
                0x99, 0x05, 0x74, 0x92, 0xe3, 0xcf, 0x22, 0x54, 0x02, 0x6d, 0x72, 0xc2, 0x7c, 0x28, 0x9b, 0xaa,
                0x4a, 0xdf, 0xb1, 0xcd, 0x8e, 0x61, 0x60, 0x9a, 0xd2, 0xf3, 0xe7, 0xb7, 0x6c, 0x71, 0xb0, 0xfa,
                0x70, 0x48, 0x5f, 0x90, 0x1a, 0x41, 0x5b, 0xdb, 0x7a, 0xc9, 0x9d, 0xc3, 0x67, 0xa0, 0x4d, 0x25,
                0x4c, 0xb8, 0x1e, 0x20, 0x1d, 0xa8, 0xf9, 0x23, 0x50, 0xb6, 0xe9, 0x12, 0xd8, 0x46, 0x88, 0x87,
                0x93, 0xbf, 0xba, 0xf5, 0xc6, 0x7e, 0x17, 0x76, 0xd4, 0x5c, 0x7d, 0xef, 0xff, 0x33, 0xb2, 0x0e,
                0x44, 0x1c, 0x2d, 0x45, 0x5d, 0x4f, 0xfd, 0xdd, 0x7f, 0xc8, 0x66, 0x10, 0xd5, 0x82, 0xe0, 0xf1,
                0x13, 0x6b, 0xe4, 0x40, 0x65, 0xf7, 0xce, 0x6e, 0x0c, 0x62, 0xb3, 0x24, 0xae, 0x83, 0xad, 0x47,
                0x51, 0x53, 0x75, 0x21, 0xe2, 0xa4, 0xf4, 0x1f, 0x34, 0x55, 0xbe, 0x14, 0xe1, 0xd6, 0xfe, 0x56,
                0x49, 0x3e, 0x8a, 0x8f, 0x4e, 0x08, 0xc0, 0x79, 0x9f, 0x0a, 0x9e, 0xab, 0x3c, 0xeb, 0x85, 0x97,
                0xf6, 0x06, 0x16, 0x04, 0x80, 0x0b, 0x8b, 0xa9, 0xa1, 0x2f, 0xfc, 0x8d, 0x19, 0x81, 0xe8, 0xac,
                0x3a, 0xee, 0x36, 0x84, 0xa2, 0x6a, 0x58, 0x42, 0xb5, 0xc7, 0xe6, 0xfb, 0x57, 0x89, 0x00, 0x0f,
                0x52, 0xbd, 0xd9, 0x09, 0x26, 0xbb, 0xaf, 0x2b, 0x69, 0x6f, 0xd3, 0x2c, 0xcc, 0x77, 0x2e, 0x59,
                0x31, 0xb4, 0x3d, 0x91, 0xc4, 0x39, 0x7b, 0xc5, 0x96, 0xda, 0x3f, 0xa5, 0x63, 0x27, 0x9c, 0x64,
                0x0d, 0x30, 0xa7, 0x95, 0x94, 0xd0, 0x11, 0xec, 0xbc, 0xb9, 0x03, 0x98, 0x38, 0x29, 0x15, 0xea,
                0xe5, 0x3b, 0xed, 0xa3, 0x73, 0x86, 0xf0, 0x5e, 0xde, 0x78, 0xdc, 0xc1, 0xcb, 0x8c, 0x35
            )
            val strings = arrayOfNulls<String>(14)
            var index = 0
            var source = ""
            var sourceLength = source.length
            var offset = -1
            var length = 5
            var key = 122
            var lastPart = false
            // Cycled by position as mask[i % 7], so the value each character is xored with changes
            // across a segment and repeats every seven characters.
            val mask = intArrayOf(102, 11, 62, 111, 118, 9, 113)
            setProfileState(0)
            // 字符串表分两段，第二段使用另一个密钥
            loop@ while (true) {
                offset++
                val chars = source.substring(offset, offset + length).toCharArray()
                for (i in chars.indices) {
                    // Example for the first character of a first-part segment: key 122 xor mask[0]
                    // 102 gives 28, which is xored with the character code.
                    chars[i] = (chars[i].code xor (key xor mask[i % 7])).toChar()
                }
                strings[index++] = String(chars).intern()
                offset += length
                // After a segment, the character at offset holds the length of the next one; the
                // next pass increments offset past that length character before slicing.
                if (offset < sourceLength) {
                    length = source[offset].code
                    continue@loop
                }
                // The second part is entered exactly once; after it runs out, the loop ends with
                // whatever index it reached.
                if (lastPart) {
                    break@loop
                }
                // Switches to the second source with key 44 and a fixed first length of 36, while
                // index keeps counting into the same array.
                source = ""
                sourceLength = source.length
                length = 36
                offset = -1
                key = 44
                lastPart = true
            }
            encryptedStrings = strings
            decryptedCache = arrayOfNulls(14)
        }

        private var profileState: Int = 0

        @JvmStatic
        fun setProfileState(value: Int) {
            profileState = value
        }

        @JvmStatic
        fun getProfileState(): Int {
            return profileState
        }

        @JvmStatic
        fun profileStateCode(): Int {
            val state = getProfileState()
            // Maps state 0 to 99 and every other value to 0.
            return when (state) {
                0 -> 99
                else -> 0
            }
        }

        private fun decodeString(byte1: Int, byte2: Int): String {
            // 首先，解码byte1以获取索引
            val index = (byte1 xor 0x3544) and 0xFFFF
            if (decryptedCache[index] == null) {
                val asc = encryptedStrings[index]!!.toCharArray()
                // The first character's code, masked to a byte, selects the base offset for both
                // keys.
                val indexFirstChar = asc[0].code and 0xFF
                val baseOffset = if (indexFirstChar < shiftValues.size) shiftValues[indexFirstChar] else 0xF8
                // key1 comes from the low byte of byte2 and key2 from bits 8 to 15; e.g. 7139 is
                // 0x1BE3, giving 227 and 27 before the base is subtracted, and a negative value
                // such as -20013 is read as its low 16 bits, 0xB1D3.
                var key1 = (byte2 and 0xFF) - baseOffset
                // Wraps the difference into 0..255, so the subtraction acts modulo 256.
                if (key1 < 0) key1 += 256
                var key2 = ((byte2 and 0xFFFF) ushr 8) - baseOffset
                if (key2 < 0) key2 += 256
                for (i in 0..<asc.size) {
                    val sourceChar = asc[i]
                    // Even positions are decoded with key1 and odd positions with key2, so the two
                    // keys advance independently.
                    asc[i] = if (i % 2 == 0) {
                        (sourceChar.code xor key1).toChar()
                    } else {
                        (sourceChar.code xor key2).toChar()
                    }
                    if ((i % 2) == 0) {
                        // Rotates key1 right by 3 within 8 bits (0x01 becomes 0x20), then mixes in
                        // the character just decoded. Each key therefore depends on earlier
                        // output, and characters must be processed front to back.
                        key1 = (key1 ushr 3) or (key1 shl 5)
                        key1 = key1 and 0xFF
                        key1 = key1 xor asc[i].code
                        key1 = key1 and 0xFF
                    } else {
                        key2 = (key2 ushr 3) or (key2 shl 5)
                        key2 = key2 and 0xFF
                        key2 = key2 xor asc[i].code
                        key2 = key2 and 0xFF
                    }
                }
                // Interned and stored so later calls with the same index return the cached string;
                // byte2 is not checked again once the slot is filled.
                decryptedCache[index] = String(asc).intern()
            }
            return decryptedCache[index]!!
        }
    }

    var methodNameForProjectList: MutableList<String> = ArrayList()
    var javaModelPackage: String? = null
    var javaMapperPackage: String? = null
    var xmlMapperPackage: String? = null

    var javaModelPath: String? = null
    var javaMapperPath: String? = null
    var xmlMapperPath: String? = null
    var supportIncludeWithBinds: Boolean = false
    /**
     * Default taken from table entry 10.
     */
    var javaControllerPackage: String = decodeString(13646, -20013)
    var serviceOgnlName: String = ""
    var genJavaMapperPath: String? = null
    var genMapperXmlPath: String? = null
    var genServiceInterfacePath: String? = null
    var genServicePath: String? = null
    var genSqlFilePath: String? = null

    private fun passException(e: TypeCastException): TypeCastException {
        return e
    }

    var javaToCurdShouldGenerateSql: Boolean = true
    var useJakataAnnotation: Boolean = false
    var javaToCurdShouldGenerateMapperXml: Boolean = true
    var javaToCrudShouldGenerateServiceInterface: Boolean = true
    var javaToCrudShouldGenerateService: Boolean = true
    var javaToCurdShouldGenerateJavaMapper: Boolean = true
    var genComment: Boolean = true
    var modelAutoMerge: Boolean = true
    var useActualColumnNames: Boolean = false
    /**
     * Declared as a read-only Map, so code holding this type changes it by assigning a new map.
     */
    var tableGenerateConfigs: Map<String, TableGenerateConfig> = Maps.newHashMap()
    var mapperFilesFolder: String? = null
    var mapperFilesFolderList = Lists.newArrayList<String>()
    var generatedClassPathList = Lists.newArrayList<String>()
    var mapperAnnotaion: Boolean = false
    var useLomBokOnModel: Boolean = false
    var modelAddToString = false
    var modelAddEqualHashCode = false
    var javaModelTrimString: Boolean = false
    var mybatisGeneratorMapperSuffix: String = decodeString(13638, 7139)
    var mybatisXmlSuffix: String = ""
    var lastDatabaseCrudChooseModuleName: String? = null
    var useExample = false
    var jpaAnnotation = false
    var useSwagger = false
    var useSwagger3 = false
    var useOpenApi = false
    var updateBatch = false
    var updateBatchSelective = false
    var insertOnDuplicateKey = false
    var batchInsert = false
    var useCommonMapper = false
    var commonMapperBaseClass: String = decodeString(13635, 1869)
    var userMybatisPlus = false
    var useMybatisPlus2 = false
    var mybatisPlusStaticField = false
    var mybatisplusGenerateUpdateSelective = false
    var addSerializeUid = false
    var generateService = false
    var addSchemaName = false
    var removeIsPrefix = false
    var regexString: String = decodeString(13647, 31645)
    var replacement: String = ""
    var mybatisAnnotationSupport: Boolean = true
    /**
     * Keyed by module name; holds the package and path choices made per module.
     */
    var moduleNameToPackageAndPathMap: MutableMap<String, UserPackageAndPathInfoByModule> = Maps.newHashMap()
    var noJdbcType = false
    var generateServiceInterface = false
    //注解
    var lombokAnnotation: String = decodeString(13636, 18675)
    var customizedLombokAnnotation = false
    var customizedLombokValue: String = decodeString(13641, 3096)
    /**
     * useLomBokOnModel is still false when this initializer runs, so this and the next flag both
     * start false. They are not recomputed when useLomBokOnModel or lombokAnnotation change later.
     */
    var lombokDataAnnotation = useLomBokOnModel && lombokAnnotation == decodeString(13636, 18675)
    var lombokGetterSetterAnnotation = useLomBokOnModel && lombokAnnotation == decodeString(13645, -5028)
    var lombokBuilderAnnotation = false
    var lombokAllArgConstructor = false
    var lombokNoArgsConstructor = false
    var modelSuperClass: String? = null
    var mapperSuperClass: String? = null

    var p3CComment: Boolean = false
    var insertMethodEnabled: Boolean = true
    var insertSelectiveMethodEnabled: Boolean = true
    var selectByPrimaryKeyEnabled: Boolean = true
    var deleteByPrimayKeyEnabled: Boolean = true
    var updateByPrimaykeyEnabled: Boolean = true
    var updateByPrimaryKeySelectiveEnabled: Boolean = true
    var checkBlobColumn = false
    var javaxValidation: Boolean = false
    var javaMethodProfiles: MutableMap<String, String> = Maps.newHashMap()
    var mybatisPlusIdType: String = decodeString(13633, 25729)

    var useJavaMethod: Boolean = false;
    var lastUsedJavaMethodProfileName: String = ""
    var database: String = decodeString(13644, 17272)
    @ProjectConfig
    var removeTablePreName: String = "";
    var typeAliasPackages: String = ""
    @ProjectConfig
    var baseClassSearchXml: Boolean = false
    /**
     * Stored as the enum constant's name string rather than the enum itself.
     */
    var searchScope: String = SearchScopeEnum.PROJECT.name
    var testcaseAdditionalConfiguration: String = ""
    var supressSqlTagReferenceError = false
    var testCasePlatForm: String = decodeString(13634, 13105)
    var supportSqlSessionSelect = false
    var sqlSessionQuatifiedName: String = decodeString(13640, -30464)
    var generateController = false
    var controllerFolderPath: String = ""
    var autoInjectPrefixAndSuffixForSqlTag : Boolean = false
    var controllerTemplateString: String = ""
    public override fun clone(): ProjectProfile {
        // The cast throws ClassCastException if deepClone returns something other than a
        // ProjectProfile.
        val obj = DeepCloner.getInstance().deepClone(this)
        return obj as ProjectProfile
    }
}
