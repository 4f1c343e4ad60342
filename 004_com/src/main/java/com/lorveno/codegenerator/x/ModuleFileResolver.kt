/*
 * Collects a module's test, test-resource, source and resource root directories, and matches path
 * text against a shared prefix. Each root method streams the module's content entries and expands
 * them into source folders of one kind. It then drops generated folders, maps the rest to virtual
 * files and filters those. getResourceRoots may also switch the prefix once ConfigHolder has
 * holders. findSuffixAfterPrefix reads that prefix, so its result depends on whether
 * getResourceRoots or setPrefix ran before it.
 */
package com.lorveno.codegenerator.x

import com.lorveno.codegenerator.myconfigurable.ConfigHolder
import com.google.common.collect.Lists
import com.intellij.openapi.module.Module
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.roots.SourceFolder
import com.intellij.openapi.vfs.VirtualFile
import java.util.Arrays
import java.util.function.Predicate
import java.util.stream.Collectors

object ModuleFileResolver {

    // 字符串表，加载时解码
    private val strings: List<String> = decodeStrings("", 6, 66) + decodeStrings("", 10, 120)

    fun computeTestRoots(testModule: Module): List<VirtualFile> {
        val generatedFilter: Predicate<SourceFolder> = GeneratedTestFolderFilter
        val moduleRootManager = ModuleRootManager.getInstance(testModule)
        // Negating the filter removes every folder it accepts before mapping, so only
        // non-generated test folders reach TestRootFile.
        val walk = Arrays.stream(moduleRootManager.contentEntries)
            .flatMap(TestSourceFolderMapper)
            .filter(generatedFilter.negate())
            .map(TestRootFile)
            .filter(TestRootFilter)
        return walk.collect(Collectors.toList())
    }

    fun getTestResourceRoots(module: Module): List<VirtualFile> {
        val generatedFilter: Predicate<SourceFolder> = GeneratedTestResourceFilter
        val moduleRootManager = ModuleRootManager.getInstance(module)
        val collect = Arrays.stream(moduleRootManager.contentEntries)
            .flatMap(TestResourceFolderMapper)
            .filter(generatedFilter.negate())
            .map(TestResourceRootFile)
            .filter(TestResourceRootFilter)
            .collect(Collectors.toList())
        return collect
    }

    fun getSourceRoots(module: Module): List<VirtualFile> {
        val generatedFilter: Predicate<SourceFolder> = GeneratedTestSourceFilter
        val moduleRootManager = ModuleRootManager.getInstance(module)
        val collect = Arrays.stream(moduleRootManager.contentEntries)
            .flatMap(SourceFolderMapper)
            .filter(generatedFilter.negate())
            .map(SourceRootFile)
            .filter(SourceRootFilter)
            .collect(Collectors.toList())
        return collect
    }

    fun getResourceRoots(module: Module): List<VirtualFile?> {
        getPrefix()
        val generatedFilter: Predicate<SourceFolder> = GeneratedSourceFilter
        val moduleRootManager = ModuleRootManager.getInstance(module)
        val collect = Arrays.stream(moduleRootManager.contentEntries)
            .flatMap(ResourceFolderMapper)
            .filter(generatedFilter.negate())
            .map(ResourceRootFile)
            .filter(ResourceRootFilter)
            .collect(Collectors.toList())
        // Runs after the list is built, so changing the prefix affects later findSuffixAfterPrefix
        // calls, not this result.
        if (ConfigHolder.getHolders() != null) {
            setPrefix(strings[0])
        }
        return collect
    }

    /**
     * Returns the rest of text after the first list entry it starts with, otherwise the part after
     * the strings[1] marker, otherwise null.
     */
    fun findSuffixAfterPrefix(list: List<String>, text: String): String? {
        var test = text
        val mutableListOf = Lists.newArrayList<String>()
        val prefix = getPrefix()
        val replaced = ArrayList<String>(list.size)
        for (item in list) {
            replaced.add(item.replace("", ""))
            // With a null prefix, ConfigHolder's holders are replaced by five nulls and the loop
            // stops after copying the first entry, so only that entry is tried.
            if (prefix == null) {
                ConfigHolder.setHolders(arrayOfNulls<ConfigHolder>(5))
                break
            }
        }
        mutableListOf.addAll(replaced)
        val targetText = test.replace("", "")
        for (tr in mutableListOf) {
            if (targetText.startsWith(tr)) {
                val suffix = targetText.substring(tr.length).let {
                    if (it.startsWith("")) it.substring(1) else it
                }.replace("", "")
                return suffix
            }
            // Same null-prefix rule: only the first candidate is compared before falling through
            // to the marker search.
            if (prefix == null) {
                break
            }
        }
        if (targetText.contains(strings[1])) {
            val indexOf = targetText.indexOf(strings[1])
            // Skips the marker plus one more character: a marker found at index 4 with length 3
            // makes the result start at index 8.
            test = targetText.substring(indexOf + strings[1].length).substring(1)
            return test.replace("", "")
        }

        return null
    }

    /**
     * Shared between getResourceRoots, which may overwrite it, and findSuffixAfterPrefix, where
     * null narrows matching to the first list entry.
     */
    private var prefix: String? = null

    init {
        // Keeps the prefix non-null from load time until setPrefix(null) is called.
        setPrefix("")
    }

    @JvmStatic
    fun getPrefix(): String? {
        return prefix
    }

    @JvmStatic
    fun setPrefix(prefix: String?) {
        this.prefix = prefix
    }

    /**
     * Splits packed into chunks and XORs each char with seed xor keys[i % 7], where i is the
     * char's index within its chunk; the first chunk is firstLength chars long and each later
     * chunk's length is the char value just before it.
     */
    private fun decodeStrings(packed: String, firstLength: Int, seed: Int): List<String> {
        val keys = intArrayOf(43, 36, 110, 52, 43, 66, 17)
        val result = ArrayList<String>()
        var length = firstLength
        var index = 0
        while (true) {
            val chars = packed.substring(index, index + length).toCharArray()
            for (i in chars.indices) {
                chars[i] = (chars[i].toInt() xor (seed xor keys[i % 7])).toChar()
            }
            result.add(String(chars).intern())
            index += length
            // Stops once the read position reaches or passes the end of packed, after the last
            // chunk is added.
            if (index >= packed.length) break
            length = packed[index].toInt()
            index++
        }
        return result
    }

}
