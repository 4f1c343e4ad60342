package com.lorveno.codegenerator.ai

import com.google.gson.Gson

/**
 * Deep copies made by a JSON round trip through Gson: only state that Gson writes is carried over.
 */
class JsonCloner private constructor() {
    private val gson = Gson()

    fun deepClone(source: Any): Any {
        // The copy takes the source's runtime class, and transient fields come back as their
        // defaults.
        return gson.fromJson(gson.toJson(source), source.javaClass)
    }

    companion object {
        private val INSTANCE = JsonCloner()

        @JvmStatic
        fun getInstance(): JsonCloner = INSTANCE
    }
}
