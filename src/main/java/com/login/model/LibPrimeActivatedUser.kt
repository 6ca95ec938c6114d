/*
 * Holds one activated user's name, creation time and optional photo URL.
 */
package com.login.model

data class LibPrimeActivatedUser(val name: String,var created_at: String, var photo_url: String?)
