package com.lorveno.codegenerator.log.handler

import com.lorveno.codegenerator.validation.error.ErrorReport
import com.lorveno.codegenerator.validation2.LicenseService

/**
 * Sends error records to the plugin's server (the licence server setting), through
 * [LicenseService.sendRawLog], which uploads in the background.
 */
class SendToServerHandler(next: LoggerHandler?) : LoggerHandler(next) {
    override fun process(record: LogRecord) {
        if (record.level == LogLevel.ERROR) {
            val report = ErrorReport()
            // The logger name goes in the report's message field, and the logged text goes in its
            // log field.
            report.message = record.name
            report.log = record.message
            LicenseService.sendRawLog(report)
        }
    }
}
