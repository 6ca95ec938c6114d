/*
 * Holds one selectable login item with its ranking and parent id.
 */
package com.login.model

data class LoginUserDataSelectModel(
    val id: Int, val title: String,
    val ranking: Int, var parent_id: Int = 0
)
