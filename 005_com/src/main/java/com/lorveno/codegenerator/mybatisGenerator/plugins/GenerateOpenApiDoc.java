package com.lorveno.codegenerator.mybatisGenerator.plugins;

/**
 * OpenAPI documentation on the model (the panel's "openapi swagger3" box): the same
 * @Schema(description = …) as GenerateSwagger3Doc, from io.swagger.v3.
 */
public class GenerateOpenApiDoc extends GenerateSwagger3Doc {

    /**
     * This is the same class as the parent's, so this box and GenerateSwagger3Doc write identical
     * annotations.
     */
    @Override
    protected String schemaType() {
        return "io.swagger.v3.oas.annotations.media.Schema";
    }
}
