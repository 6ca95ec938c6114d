package com.login.model

/**
 * Limits of a login or prime feature from the profile metadata: status 0 turns it off, the counts
 * are the downloads allowed, classIds the classes it applies to.
 */
data class LIBLoginFeatureMetadata(
    val status: Int = 0,
    val count_mcq: Int = 0,
    val count_pdf: Int = 0,
    val classIds: List<Int>? = null
) {
    enum class TypeDownload { MCQ, PDF }
}
