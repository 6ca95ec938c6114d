package com.login.model

/**
 * Result-app login metadata from the JSON data store (application_id result_login_<classId>).
 */
data class LIBLoginMetadataResultLogin(
    val isResultLogin: Boolean? = null,
    val ui_data: LIBLoginMetadataResultLoginUI? = null
)
