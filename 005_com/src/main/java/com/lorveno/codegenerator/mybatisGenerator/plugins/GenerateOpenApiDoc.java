package com.lorveno.codegenerator.mybatisGenerator.plugins;

/**
 * MicroProfile OpenAPI documentation on the model: the same @Schema(description = …) as
 * GenerateSwagger3Doc, from org.eclipse.microprofile.openapi.
 */
public class GenerateOpenApiDoc extends GenerateSwagger3Doc {

    @Override
    protected String schemaType() {
        return "org.eclipse.microprofile.openapi.annotations.media.Schema";
    }
}
