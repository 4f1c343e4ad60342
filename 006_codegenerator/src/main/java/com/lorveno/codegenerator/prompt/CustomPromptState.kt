/*
 * Keeps an application-wide, persisted list of prompt templates. The platform calls getState to
 * write the component to its XML file and loadState to copy stored values back. Construction and
 * loading both end in initDefaultTemplatesIfEmpty, so an empty list is seeded with two built-in
 * templates.
 */
package com.lorveno.codegenerator.prompt

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.util.xmlb.XmlSerializerUtil

@State(
    name = "MyBatisCodeHelperCustomPrompts",
    storages = [Storage("MyBatisCodeHelperCustomPrompts.xml")]
)
class CustomPromptState : PersistentStateComponent<CustomPromptState> {

    /**
     * A template's text holds double-brace placeholders that this class stores but never fills in.
     */
    class PromptTemplate {
        var id: String = ""
        var name: String = ""
        var template: String = ""
        var enabled: Boolean = true

        /**
         * The no-argument constructor lets the XML serializer build instances before setting their
         * properties.
         */
        constructor()

        constructor(id: String, name: String, template: String, enabled: Boolean = true) {
            this.id = id
            this.name = name
            this.template = template
            this.enabled = enabled
        }

        /**
         * Returns a new instance with the same four values, so editing it leaves the stored entry
         * untouched.
         */
        fun copy(): PromptTemplate {
            return PromptTemplate(id, name, template, enabled)
        }
    }

    var templates: MutableList<PromptTemplate> = mutableListOf()

    init {
        initDefaultTemplatesIfEmpty()
    }

    fun initDefaultTemplatesIfEmpty() {
        // Only an empty list is seeded, so if the user keeps any entry, deleted defaults stay
        // deleted.
        if (templates.isEmpty()) {
            templates.add(
                PromptTemplate(
                    id = "dto_vo",
                    name = "Generate DTO/VO",
                    template = "Please generate a Java DTO / VO class for database table `{{tableName}}` ({{tableComment}}).\n\n" +
                            "{{tableColumns}}\n\n" +
                            "Requirements:\n" +
                            "1. Use Lombok annotations (@Data, @Builder, @NoArgsConstructor, @AllArgsConstructor).\n" +
                            "2. Add field validation annotations (@NotNull, @Size, @NotBlank) matching column constraints.\n" +
                            "3. Include Swagger/OpenAPI annotations matching column comments.\n" +
                            "4. Use modern Java types (LocalDateTime, BigDecimal, Long, etc.)."
                )
            )
            templates.add(
                PromptTemplate(
                    id = "sql_index_review",
                    name = "Index & Schema Review",
                    template = "Please review the schema design and suggest indexing and performance optimizations for table `{{tableName}}` ({{tableComment}}).\n\n" +
                            "{{tableColumns}}\n\n" +
                            "Please provide:\n" +
                            "1. Recommended composite/single indexes based on typical query patterns for these columns.\n" +
                            "2. Critique of column data types, sizing, or nullable properties.\n" +
                            "3. Potential performance bottlenecks or migration considerations."
                )
            )
        }
    }

    override fun getState(): CustomPromptState {
        // Returns the live object, so the serializer writes the current templates list.
        return this
    }

    override fun loadState(state: CustomPromptState) {
        // Copies the loaded properties, templates included, onto this instance, then reseeds if
        // the stored list was empty.
        XmlSerializerUtil.copyBean(state, this)
        initDefaultTemplatesIfEmpty()
    }

    companion object {
        fun getInstance(): CustomPromptState {
            // If the service lookup yields null, a fresh unregistered instance holding only the
            // two defaults is returned.
            return ApplicationManager.getApplication().getService(CustomPromptState::class.java) ?: CustomPromptState()
        }
    }
}
