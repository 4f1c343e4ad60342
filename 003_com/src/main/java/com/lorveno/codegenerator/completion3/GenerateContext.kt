/*
 * Bundles the templates, settings, profile and flags for one generation run, with value-style
 * copy, equality and hashing. The companion's init runs once when the class loads and XOR-decodes
 * packed character chunks into stringTable. decodeString later turns one table slot into the final
 * label text on first use and caches it. toString depends on that order, because decodeString
 * reads entries that init has already built.
 */
package com.lorveno.codegenerator.completion3

import com.lorveno.codegenerator.generate.template.node.TemplateNode
import com.lorveno.codegenerator.generate.template.node.TypeDescriptor
import com.lorveno.codegenerator.myconfigurable.Profile
import com.lorveno.codegenerator.setting.Settings

/**
 * template, overwrite, secondaryTemplate, config and options are var and can be reassigned after
 * construction, while settings, profile, enabled and name stay fixed.
 */
class GenerateContext(var template :TemplateNode,
                      var overwrite : Boolean,
                      var secondaryTemplate: TemplateNode?,
                      var config: Settings,
                      var options: MutableMap<String, String>,
                      val settings: TypeDescriptor,
                      val profile: Profile,
                      val enabled: Boolean,
                      val name: String)
{
    /**
     * The peek accessors return the stored references as they are, so peekOptions hands out the
     * live mutable map that callers can change.
     */
    fun peekTemplate(): TemplateNode { return template }

    fun peekOverwrite() = overwrite

    fun peekSecondaryTemplate() = secondaryTemplate

    fun peekConfig() = config

    fun peekOptions() = options

    fun peekSettings() = settings

    fun peekProfile() = profile

    fun peekEnabled() = enabled

    fun peekName() = name

    /**
     * Each parameter defaults to the current field, so the new context shares the same options map
     * instance unless another map is passed, and a change made through either context shows in
     * both.
     */
    fun copy(template: TemplateNode = this.template,
             overwrite: Boolean = this.overwrite,
             secondaryTemplate: TemplateNode? = this.secondaryTemplate,
             config: Settings = this.config,
             options: MutableMap<String, String> = this.options,
             settings: TypeDescriptor = this.settings,
             profile: Profile = this.profile,
             enabled: Boolean = this.enabled,
             name: String = this.name
    ) =
            GenerateContext(template, overwrite, secondaryTemplate, config, options, settings, profile, enabled, name)

    /**
     * Each field value is preceded by a label that decodeString builds from its slot on first use.
     */
    override fun toString(): String {
        return decodeString(25738, 5479) +
                template +
                decodeString(25735, -22788) +
                overwrite +
                decodeString(25731, -27476) +
                secondaryTemplate +
                decodeString(25729, 9439) +
                config +
                decodeString(25740, -27999) +
                options +
                decodeString(25734, -23421) +
                settings +
                decodeString(25737, -21480) +
                profile +
                decodeString(25733, -27695) +
                enabled +
                decodeString(25730, -21994) +
                name +
                ""
    }

    /**
     * Uses the usual 31-multiplier fold over all nine fields, with booleans as 1 or 0 and a null
     * secondaryTemplate as 0, which matches equals. The hash reads the var fields, so reassigning
     * one changes the result.
     */
    override fun hashCode(): Int {
        var result = template.hashCode()
        result = 31 * result + (if (overwrite) 1 else 0)
        result = 31 * result + (secondaryTemplate?.hashCode() ?: 0)
        result = 31 * result + config.hashCode()
        result = 31 * result + options.hashCode()
        result = 31 * result + settings.hashCode()
        result = 31 * result + profile.hashCode()
        result = 31 * result + (if (enabled) 1 else 0)
        result = 31 * result + name.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GenerateContext) return false
        if (template != other.template) return false
        if (overwrite != other.overwrite) return false
        if (secondaryTemplate != other.secondaryTemplate) return false
        if (config != other.config) return false
        if (options != other.options) return false
        if (settings != other.settings) return false
        if (profile != other.profile) return false
        if (enabled != other.enabled) return false
        if (name != other.name) return false
        return true
    }

    companion object {
        /**
         * This 256-entry table is indexed by the low byte of a table entry's first character, and
         * decodeString subtracts the value it finds from both starting keys.
         */
        private val SWITCH_TABLE = intArrayOf(
                0x93, 0xd8, 0xcc, 0x2f, 0xdf, 0x92, 0x9a, 0xa6,
                0x6b, 0x40, 0xe8, 0x62, 0xf5, 0x99, 0x42, 0x6a,
                0x55, 0xf7, 0xe6, 0x1e, 0x07, 0x3c, 0x00, 0x33,
                0x9f, 0x52, 0x3f, 0x05, 0xfc, 0x38, 0xd2, 0x26,
                0xe5, 0xe9, 0x71, 0xd1, 0xd0, 0x1d, 0x70, 0x60,
                0x94, 0x1f, 0x89, 0x21, 0xf0, 0xc0, 0x69, 0x02,
                0x80, 0xd9, 0x77, 0x5d, 0xe4, 0xca, 0x73, 0xe1,
                0x4a, 0xe3, 0xed, 0xbe, 0xb5, 0xa4, 0xc5, 0xd4,
                0xcb, 0xdb, 0x4c, 0x7e, 0x03, 0x9d, 0xd5, 0x95,
                0xb4, 0xa5, 0x6f, 0xac, 0xa9, 0xf4, 0x7d, 0x4e,
                0x6d, 0x24, 0xbb, 0x11, 0xcd, 0x23, 0x64, 0xf6,
                0xef, 0x61, 0x5a, 0x18, 0xee, 0x78, 0x04, 0xb8,
                0xce, 0xa1, 0x06, 0xc3, 0x72, 0xbc, 0xcf, 0x17,
                0x37, 0x8d, 0x15, 0x34, 0xad, 0xb1, 0xc6, 0x0f,
                0x0e, 0x48, 0x8a, 0x8b, 0xa3, 0x6c, 0xae, 0xa7,
                0x5e, 0xc1, 0xa2, 0x25, 0x47, 0x45, 0x0c, 0xc9,
                0x39, 0xd6, 0xaa, 0xf3, 0x19, 0x91, 0x4b, 0xd7,
                0x22, 0x8e, 0x1a, 0x1c, 0xa8, 0xde, 0x58, 0xba,
                0xbd, 0xfb, 0x9b, 0x84, 0x6e, 0x35, 0xb7, 0xeb,
                0x82, 0x49, 0x67, 0xb9, 0x97, 0x29, 0x20, 0x0d,
                0x31, 0x08, 0x9c, 0x81, 0x16, 0x8c, 0x0b, 0xc7,
                0xc4, 0x75, 0x59, 0x74, 0x68, 0x2b, 0x90, 0xf2,
                0xdd, 0x30, 0x10, 0x50, 0x32, 0x86, 0x09, 0xff,
                0x27, 0xda, 0xc8, 0x5f, 0x5b, 0x88, 0xb2, 0x46,
                0x2d, 0xbf, 0x66, 0x9e, 0x98, 0x5c, 0xfe, 0xe0,
                0xa0, 0x01, 0xaf, 0x7a, 0x4d, 0x14, 0x43, 0x76,
                0x36, 0xf9, 0xea, 0x65, 0x54, 0x3b, 0x0a, 0x96,
                0x13, 0x79, 0x7b, 0xd3, 0x57, 0xe7, 0xec, 0x3e,
                0x51, 0xdc, 0x2c, 0xb6, 0xc2, 0xfd, 0x87, 0xe2,
                0x85, 0xb0, 0x83, 0x44, 0x53, 0x7c, 0x56, 0x41,
                0x3a, 0x1b, 0x4f, 0x28, 0x2e, 0x12, 0xfa, 0x3d,
                0xab, 0x63, 0x8f, 0xf1, 0x2a, 0xb3, 0xf8, 0x7f)

        // per-character keys of the first decoding stage, cycled every 7 characters
        private val CHUNK_KEYS = intArrayOf(4, 30, 101, 54, 119, 33, 103)

        /**
         * Holds the first-stage output from init, at most 16 entries, and decodeString indexes it
         * by the slot it derives.
         */
        private val stringTable: Array<String?>
        private val stringCache = arrayOfNulls<String>(16)

        init {
            val table = arrayOfNulls<String>(16)
            var count = 0
            var source = ""
            var length = source.length
            // The first chunk's length is preset. Every later length is read from the character
            // that follows the previous chunk.
            var chunkLength = 9
            var pos = -1
            var salt = 23
            var secondSource = false
            // each source holds length-prefixed chunks; every chunk is XOR-decoded into one table entry
            while (true) {
                // pos starts at -1, so this step lands on 0 for the first chunk and skips the
                // length character before each later chunk.
                pos++
                val chars = source.substring(pos, pos + chunkLength).toCharArray()
                var j = 0
                do {
                    // Each character is XORed with the source salt combined with CHUNK_KEYS[j %
                    // 7], so key index 7 wraps back to CHUNK_KEYS[0].
                    chars[j] = (chars[j].toInt() xor (salt xor CHUNK_KEYS[j % 7])).toChar()
                    j++
                } while (j < chars.size)
                // count is never reset between the two sources, so the combined number of chunks
                // must stay within the 16 slots.
                table[count++] = String(chars).intern()
                pos += chunkLength
                if (pos < length) {
                    chunkLength = source[pos].toInt()
                    continue
                }
                // Once the first source is exhausted, the loop restarts on the second source with
                // its own preset length of 18 and salt of 34, then stops after that source ends.
                if (secondSource) {
                    break
                }
                secondSource = true
                source = ""
                length = source.length
                chunkLength = 18
                pos = -1
                salt = 34
            }
            stringTable = table
        }

        // second decoding stage: rolling XOR keyed by the seed, result cached per slot
        private fun decodeString(x:Int ,y:Int):String{
            // The slot comes from the low bits of x. For example, 25738 is 0x648A, and 0x648A xor
            // 0x648D gives 7. Every caller here maps to slots 1 through 12.
            val key=(x xor 0x648d) and 0xffff
            if(null==stringCache[key]){
                val chars = stringTable[key]!!.toCharArray()

                // dz is read from the first character before any decoding, so it depends only on
                // the stored entry.
                val dz=SWITCH_TABLE[0xff and chars[0].toInt()]

                // The even key comes from the low byte of y and the odd key from its next byte.
                // For y = -22788, masking gives 0xA6FC, so the keys start from 252 and 166, each
                // minus dz and wrapped into 0..255.
                var evenKey = (0xff and y) - dz
                if (evenKey < 0) {
                    evenKey += 256
                }

                var oddKey = ((0xffff and y) ushr 8) - dz
                if (oddKey < 0) {
                    oddKey += 256
                }

                for(j in chars.indices){
                    if(j%2 ==0){
                        val lt=evenKey
                        chars[j] = (chars[j].toInt() xor evenKey).toChar()
                        val yy = chars[j].toInt()
                        // The key rotates right by 3 within 8 bits and is XORed with the character
                        // just decoded. Each following even position therefore depends on the text
                        // already produced.
                        evenKey = lt ushr 3
                        evenKey = evenKey or (lt shl 5)
                        evenKey = evenKey xor yy
                        evenKey = evenKey and 0xff

                    }else{
                        val vt = oddKey
                        chars[j] = (chars[j].toInt() xor oddKey).toChar()
                        val yy = chars[j].toInt()
                        oddKey = vt ushr 3
                        oddKey = oddKey or (vt shl 5)
                        oddKey = oddKey xor yy
                        oddKey = oddKey and 0xff
                    }
                }

                // The decoded string is stored in the cache, so later calls with the same slot
                // skip decoding and ignore y.
                stringCache[key]= String(chars).intern()
            }

            return stringCache[key]!!
        }
    }
}
