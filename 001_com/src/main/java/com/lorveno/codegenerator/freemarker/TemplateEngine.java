package com.lorveno.codegenerator.freemarker;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

/**
 * Renders FreeMarker templates: a name ending in ".ftl" is a template shipped under /templates on
 * the class path, any other text is the template itself. Line breaks of the output are written as
 * lineSeparator.
 */
public final class TemplateEngine {

    /** Set from the project's code style before a generation run; stays in force until set again. */
    public static String lineSeparator = "\n";

    /**
     * One shared configuration for all renders; templates loaded by name are cached in it.
     */
    private static final Configuration CONFIGURATION = createConfiguration();

    private TemplateEngine() {
    }

    private static Configuration createConfiguration() {
        // Fixes FreeMarker's default behaviour at 2.3.33, whatever newer library is on the class
        // path.
        Configuration configuration = new Configuration(Configuration.VERSION_2_3_33);
        configuration.setClassForTemplateLoading(TemplateEngine.class, "/templates");
        configuration.setDefaultEncoding("UTF-8");
        return configuration;
    }

    public static String render(String template, Map<String, ?> data) {
        try {
            // "newclass.ftl" is read from /templates/newclass.ftl, while text such as "Hello
            // ${name}" is parsed as is, under the name inline.
            Template t = template.endsWith(".ftl")
                    ? CONFIGURATION.getTemplate(template)
                    : new Template("inline", template, CONFIGURATION);
            StringWriter out = new StringWriter();
            t.process(data, out);
            // CRLF becomes LF first so that each break is replaced once. With lineSeparator
            // "\r\n", "a\r\nb" stays "a\r\nb", not "a\r\r\nb".
            return out.toString().replace("\r\n", "\n").replace("\n", lineSeparator);
        } catch (IOException | TemplateException e) {
            // Inline template text is kept out of the message; only the word text stands for it.
            throw new IllegalStateException("cannot render template " + (template.endsWith(".ftl") ? template : "text"), e);
        }
    }
}
