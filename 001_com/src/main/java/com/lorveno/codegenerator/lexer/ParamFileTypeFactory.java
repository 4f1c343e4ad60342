/*
 * Registers the shared ParamFileType with the platform without extra extensions or patterns, so
 * the type's default extension is used.
 */
package com.lorveno.codegenerator.lexer;

import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;

import org.jetbrains.annotations.NotNull;

public class ParamFileTypeFactory extends FileTypeFactory {
    @Override
    public void createFileTypes(@NotNull FileTypeConsumer consumer) {
        consumer.consume(ParamFileType.INSTANCE);
    }
}
