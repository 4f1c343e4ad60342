/*
 * Runs the code-generation writers for one export in parallel, with one runTarget call per key of
 * the settings' field-type map on a pool sized to that map, then logs the elapsed milliseconds.
 * runTarget builds a TableData from the settings and the plugin's default profile, then picks
 * writer objects by file type. The shared mode field steers both: at 0 only the first key is
 * submitted and runTarget falls through to every later writer, otherwise each target runs at most
 * one writer.
 */
package com.lorveno.codegenerator.generate

import com.lorveno.codegenerator.config.ColumnSpec
import com.lorveno.codegenerator.config.ExportSettings
import com.lorveno.codegenerator.config.FileType2
import com.lorveno.codegenerator.config.FileType2.DAO
import com.lorveno.codegenerator.config.FileType2.MAPPER_XML
import com.lorveno.codegenerator.config.FileType2.SERVICE
import com.lorveno.codegenerator.config.FileType2.SERVICE_INTERFACE
import com.lorveno.codegenerator.config.FileType2.SQL
import com.lorveno.codegenerator.generate.model.TableData
import com.lorveno.codegenerator.logging.Logger
import com.lorveno.codegenerator.logging.LoggerFactory
import com.lorveno.codegenerator.metadata.ClassInfoProvider
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.google.common.base.Stopwatch
import com.google.common.collect.Lists
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

object Exporter {
    @JvmStatic
    var mode: Int = 47

    private val MASK = intArrayOf(95, 110, 56, 24, 109, 58, 65)
    private val strings = Array(11) { "" }

    /**
     * Object initializers run in textual order, so MASK and strings must stay declared above this
     * block; the second call starts at the slot count returned by the first and appends after it.
     */
    init {
        val count = decodeStrings("", 30, 112, strings, 0)
        decodeStrings("", 14, 127, strings, count)
    }

    private val LOGGER : Logger = LoggerFactory.getLogger(Exporter::class.java)

    // Each chunk after the first is prefixed by its length; the chars are XOR-masked with seed and MASK.
    private fun decodeStrings(data: String, firstLength: Int, seed: Int, into: Array<String>, start: Int): Int {
        var count = start
        var length = firstLength
        var index = 0
        while (true) {
            val chars = data.substring(index, index + length).toCharArray()
            for (i in chars.indices) {
                // The mask position restarts at 0 for each chunk, since i indexes the chunk;
                // MASK's seven entries match the i % 7 here.
                chars[i] = (chars[i].code xor (seed xor MASK[i % 7])).toChar()
            }
            into[count++] = String(chars).intern()
            index += length
            if (index >= data.length) {
                return count
            }
            // The next chunk length is one char's numeric code, so a chunk holds at most 65535
            // chars; the returned count is the next free slot in into.
            length = data[index].code
            index++
        }
    }

    fun execute(exportSettings: ExportSettings) {
        val stopwatch = Stopwatch.createStarted()
        val fieldTypeMap = exportSettings.fieldTypes
        // newFixedThreadPool rejects a size of 0, so an empty field-type map throws
        // IllegalArgumentException before any target runs.
        val executorService = Executors.newFixedThreadPool(fieldTypeMap.size)
        try {
            val futureList = Lists.newArrayList<Future<*>>()
            for (type in fieldTypeMap.keys) {
                // Wrapping in Callable keeps any exception from runTarget in the Future, where get
                // rethrows it as ExecutionException.
                futureList.add(executorService.submit(Callable { runTarget(type, fieldTypeMap, exportSettings) }))
                if (mode == 0) {
                    break
                }
            }
            // Futures are awaited in submission order; the first failure is logged and rethrown,
            // so later results are not awaited, though finally still shuts the pool down.
            for (future in futureList) {
                try {
                    future.get()
                } catch (e: InterruptedException) {
                    throw RuntimeException(e)
                } catch (e: ExecutionException) {
                    LOGGER.error(strings[2], e)
                    throw RuntimeException(e)
                }
                if (mode == 0) {
                    break
                }
            }
        } finally {
            executorService.shutdown()
        }
        LOGGER.info(strings[7] +
            stopwatch.elapsed(TimeUnit.MILLISECONDS) +
            strings[8] +
            ClassInfoProvider.getDefaultDatabase())
    }

    private fun runTarget(fileType: FileType2, columnMap: Map<FileType2, ColumnSpec>, exportSettings: ExportSettings) {
        // The !! throws NullPointerException when the plugin state is absent, before any file is
        // written.
        val state = SettingsProvider.getInstance().pluginState!!
        val profile = state.defaultProfile
        val columns = exportSettings.columns
        val primaryColumn = exportSettings.primaryColumn
        val importGroups = exportSettings.importGroups
        val excludeGroups = exportSettings.excludeGroups
        val tableName = exportSettings.tableName
        val moduleConfiguration = exportSettings.context
        val tableData =
            TableData(columnMap, columns, primaryColumn, importGroups, excludeGroups, tableName, moduleConfiguration, profile)
        // With mode non-zero, SQL writes only SQL and returns, DAO skips straight to the DAO
        // writer, SERVICE skips to ServiceTask, and any type not listed returns with nothing
        // written.
        when (fileType) {
            SQL -> {
                SqlTask.writeSql(tableData)
                if (mode != 0) {
                    return
                }
            }
            DAO, MAPPER_XML, SERVICE, SERVICE_INTERFACE -> {}
            else -> {
                return
            }
        }
        if (fileType == SQL || fileType == DAO) {
            DaoTask.write(columnMap[fileType], exportSettings.context)
            if (mode != 0) {
                return
            }
        }
        if (fileType == SQL || fileType == DAO || fileType == MAPPER_XML) {
            MapperXmlTask.writeMapperXml(tableData)
            if (mode != 0) {
                return
            }
        }
        if (fileType != SERVICE_INTERFACE) {
            // The DAO and SERVICE_INTERFACE specs are looked up by key, so they are null when
            // those types are missing from the map.
            ServiceTask.write(columnMap[fileType], exportSettings.context, columnMap[DAO],
                columnMap[SERVICE_INTERFACE])
            if (mode != 0) {
                return
            }
        }
        ServiceInterfaceTask.write(columnMap[fileType],
            exportSettings.context)
    }

    @JvmStatic
    val exitCode: Int
        get() = if (mode == 0) {
            107
        } else 0
}
