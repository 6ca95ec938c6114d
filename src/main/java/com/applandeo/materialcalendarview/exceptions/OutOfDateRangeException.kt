/*
 * Exception whose required message is exposed through the overridden message property.
 */
package com.applandeo.materialcalendarview.exceptions

data class OutOfDateRangeException(override val message: String) : Exception(message)
