/*
 * Splits comma-separated text into Ints, skipping blanks and non-numbers: "1,,x,3" gives [1, 3].
 */
package com.config.util

class BaseExtension {
    companion object {
        fun String.toIntList(): List<Int> = this.split(",").filter { it.isNotEmpty() }.mapNotNull { it.toIntOrNull() }
    }
}
