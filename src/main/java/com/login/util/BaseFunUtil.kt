/*
 * Reads a Serializable intent extra as T, using the typed getter from Android 13 on and a safe
 * cast, null on mismatch, before it.
 */
package com.login.util

import android.content.Intent
import android.os.Build

import java.io.Serializable

public inline fun <reified T: Serializable> getSerializableExtraCompat(intent: Intent, key: String) : T?{
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        intent.getSerializableExtra(key, T::class.java)
    } else {
        intent.getSerializableExtra(key) as? T
    }
}
