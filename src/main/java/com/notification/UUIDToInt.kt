package com.notification

import java.util.UUID

/**
 * Turns a notification id given as a UUID (or any text) into a non-negative Int id, the same for
 * the same input.
 */
object UUIDToInt {
    @JvmStatic
    fun getUniqueId(id: String): Int {
        val hash = try {
            val uuid = UUID.fromString(id)
            (uuid.mostSignificantBits xor uuid.leastSignificantBits).let { (it xor (it ushr 32)).toInt() }
        } catch (e: IllegalArgumentException) {
            id.hashCode()
        }
        return hash and Int.MAX_VALUE
    }
}
