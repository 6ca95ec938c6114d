/*
 * Holds the server's board, class, state and city lists plus two mapping strings. Each mapping
 * string is parsed on first lookup into an Int-to-Int map and cached per instance. Lookups return
 * 0 for ids the mapping lacks.
 */
package com.login.model

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class LoginUserDataSelectModelServer(
    val boards: MutableList<LoginUserDataSelectModel>, val class_exams: MutableList<LoginUserDataSelectModel>,
    val states: MutableList<LoginUserDataSelectModel>,
    val cities: MutableList<LoginUserDataSelectModel>,
    val board_mapping:String?,val class_mapping:String?
    ){
    /**
     * Null means not yet parsed; a failed parse caches an empty map, so it is not retried.
     */
    private var boardMap: Map<Int, Int>? = null
    private var classMap: Map<Int, Int>? = null
    private fun getBoardMap(): Map<Int, Int> {
        if (boardMap == null) {
            boardMap = parseMapping(board_mapping)
        }
        return boardMap!!
    }

    private fun getClassMap(): Map<Int, Int> {
        if (classMap == null) {
            classMap = parseMapping(class_mapping)
        }
        return classMap!!
    }

    private fun parseMapping(mapping: String?): Map<Int, Int> {
        return try {
            if (mapping == null) return emptyMap()
            // The mapping may use single quotes; turn it into valid JSON first
            val jsonString = mapping.replace("'", "\"")
            val rawMap: Map<String, Int> =
                Gson().fromJson(jsonString, object : TypeToken<Map<String, Int>>() {}.type)
            // JSON object keys arrive as strings, so they become Int here; a non-numeric key
            // throws and yields an empty map.
            rawMap.mapKeys { it.key.toInt() }
        } catch (e: Exception) {
            Log.e("Parse", "Error: ${e.message}")
            emptyMap()
        }
    }
    fun getBoardMappingValue(id:Int):Int?{
        // An id missing from the map gives 0, e.g. an empty mapping returns 0 for every id.
        return getBoardMap()[id] ?: 0
    }
    fun getClassMappingValue(id:Int):Int?{
       return getClassMap()[id] ?: 0
    }
}
