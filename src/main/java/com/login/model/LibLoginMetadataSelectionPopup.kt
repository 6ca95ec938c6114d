/*
 * Holds the title, items and selection kind for a login selection popup.
 */
package com.login.model

data class LibLoginMetadataSelectionPopup(
    var isTitleEnable : Boolean = false,
    var itemsStreams : List<LoginUserDataSelectModel>,
    val typeSelection : Int = 0,
    var popupTitle: String? = "",
    val keySelectionStream: String
) {
    /**
     * Only a typeSelection of 2 counts as a stream selection.
     */
    fun isTypeSelectionStream() = typeSelection == 2
}
