/*
 * Pre-selection settings; by default type_selection is 1 and the three numeric ids 0.
 */
package com.login.model

data class LibLoginMetadataPreSelect(
    val type_selection: Int = 1,
    val selection_class_ids: String? = "",
    val class_id: Int = 0,
    val state_id: Int = 0,
    val board_id: Int = 0
)
