/*
 * Holds a deletion response and reports whether it succeeded.
 */
package com.login.model

import android.text.TextUtils

data class LIBLoginUserDelete(
    val status: String,
    val message: String,
) {
    fun isUserDeleted(): Boolean {
        // Any case of "success" counts; an empty status gives false.
        return !TextUtils.isEmpty(status) && status.lowercase() == "success"
    }
}
