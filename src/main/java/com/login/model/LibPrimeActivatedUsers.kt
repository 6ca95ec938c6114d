/*
 * Groups activated users with their member count and image path.
 */
package com.login.model

data class LibPrimeActivatedUsers(val user_image_path: String?,val member_count:String,
                               val member_list: List<LibPrimeActivatedUser>){

    /**
     * Turns "12.0" into "12"; non-numeric text throws NumberFormatException.
     */
    fun getMemberCount() = member_count.toDouble().toInt().toString()
}
