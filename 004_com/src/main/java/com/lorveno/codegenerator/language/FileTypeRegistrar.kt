/*
 * Registers the shared CodeGenFileType instance with the IDE through the FileTypeFactory consumer.
 */
package com.lorveno.codegenerator.language

import com.intellij.openapi.fileTypes.FileTypeConsumer
import com.intellij.openapi.fileTypes.FileTypeFactory

class FileTypeRegistrar : FileTypeFactory() {
    override fun createFileTypes(consumer: FileTypeConsumer) {
        consumer.consume(CodeGenFileType.fileType)
    }
}
