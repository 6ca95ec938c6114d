package com.login.model

/**
 * What the result-app login form shows and which fields it asks for.
 */
data class LIBLoginMetadataResultLoginUI(
    val title: String? = null,
    val image: String? = null,
    val guideline: String? = null,
    val policy_url: String = "",
    val input_email: LIBLoginMetadataResultLoginUIInputField? = null,
    val input_mobile: LIBLoginMetadataResultLoginUIInputField? = null,
    val input_fields: List<LIBLoginMetadataResultLoginUIInputField>? = null
)
