/*
 * Holds login profile settings: verification and disable flags, class and stream id strings, an
 * optional pre-selection, mobile and user field definitions, and two feature entries.
 */
package com.login.model

/**
 * As a data class, equality and copy cover every constructor field; the sticky status, pre-select,
 * mobile field, user_fields and both features have no default and must be given.
 */
data class LIBLoginProfileMetadata(
    val is_sticky_home_page_profile_status: Boolean,
    val is_mobile_verify: Boolean = true,
    val is_class_stream_disable: Boolean = true,
    val is_board_disable: Boolean = false,
    val mobile_verify_class_ids: String? = "",
    val mobile_verify_stream_ids: String? = "",
    val pre_select_metadata: LibLoginMetadataPreSelect?,
    val url_location_ip_base : String? = "",
    val user_field_def_mobile : LIBLoginProfileMetadataUserField?,
    val user_fields: MutableList<LIBLoginProfileMetadataUserField>,
    val feature_login: LIBLoginFeatureMetadata?,
    val feature_prime: LIBLoginFeatureMetadata?,
    val is_class: Int = -1,
    val is_stream: Int = -1,
)
