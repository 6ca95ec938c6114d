package com.login.model

/**
 * One form field: data_type 1 text, 2 number, 3 date; its value is sent under server_key.
 */
data class LIBLoginMetadataResultLoginUIInputField(
    val title: String? = null,
    val hint: String? = null,
    val data_type: Int = 1,
    val server_key: String = ""
)
