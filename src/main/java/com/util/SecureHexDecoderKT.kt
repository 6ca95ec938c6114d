package com.util

/**
 * Hex-to-text helpers. Whitespace anywhere in the input is removed before any check.
 */
class SecureHexDecoderKT {

    companion object {
        /**
         * Must hold an even number of hex digits, or getDecodedString throws
         * IllegalArgumentException.
         */
        private const val ENCODED_DATA = "7061737370687261736577686963686e65656473746f62653332627974657321"

        /**
         * Decodes a hex string to its character representation
         * @param hexString The hex string to decode (without prefixes like 0x)
         * @return The decoded string
         */
        fun decodeHex(hexString: String): String {
            return try {
                // Remove any whitespace and validate hex string
                val cleanHex = hexString.replace("\\s".toRegex(), "")

                // Each byte needs two digits, so "abc" is rejected here.
                if (cleanHex.length % 2 != 0) {
                    throw IllegalArgumentException("Invalid hex string length: ${cleanHex.length}")
                }

                // Validate hex characters
                if (!cleanHex.matches("[0-9A-Fa-f]*".toRegex())) {
                    throw IllegalArgumentException("Invalid hex characters found")
                }

                // Each byte becomes one char with code 0–255, so "4869" gives "Hi". Multibyte
                // UTF-8 is not joined: "c3a9" gives two chars. decodeHexToByteArray decodes as
                // UTF-8 instead.
                StringBuilder().apply {
                    for (i in cleanHex.indices step 2) {
                        val hexPair = cleanHex.substring(i, i + 2)
                        val charCode = hexPair.toInt(16)
                        append(charCode.toChar())
                    }
                }.toString()

            } catch (e: NumberFormatException) {
                throw IllegalArgumentException("Failed to parse hex string: ${e.message}")
            } catch (e: Exception) {
                throw IllegalArgumentException("Failed to decode hex string: ${e.message}")
            }
        }

        /**
         * Public method to get the decoded string from predefined data
         */
        fun getDecodedString(): String = decodeHex(ENCODED_DATA)

        /**
         * Validates if a string is valid hex
         */
        fun isValidHexString(hexString: String): Boolean {
            val clean = hexString.replace("\\s".toRegex(), "")
            // Empty or whitespace-only input counts as valid.
            return clean.length % 2 == 0 && clean.matches("[0-9A-Fa-f]*".toRegex())
        }

        /**
         * Converts hex string to byte array then to UTF-8 string
         */
        fun decodeHexToByteArray(hexString: String): String {
            val cleanHex = hexString.replace("\\s".toRegex(), "")

            if (cleanHex.length % 2 != 0) {
                throw IllegalArgumentException("Hex string must have even length")
            }

            // There is no character check here; a non-hex pair throws NumberFormatException from
            // toInt. Values 128–255 wrap to negative bytes with the same bit pattern.
            val bytes = cleanHex.chunked(2)
                .map { it.toInt(16).toByte() }
                .toByteArray()

            // Invalid UTF-8 sequences decode to replacement characters rather than throwing.
            return String(bytes, Charsets.UTF_8)
        }

        /**
         * Gets an analysis of the hex string, including the decoded text when it is valid
         */
        fun getHexInfo(hexString: String): String {
            val clean = hexString.replace("\\s".toRegex(), "")
            return buildString {
                appendLine("Hex String Analysis:")
                appendLine("Original length: ${hexString.length}")
                appendLine("Clean length: ${clean.length}")
                appendLine("Is valid hex: ${isValidHexString(hexString)}")
                // Half the cleaned length, rounded down when the length is odd.
                appendLine("Byte count: ${clean.length / 2}")
                if (isValidHexString(hexString)) {
                    // Guarded by the validity check, so decodeHex does not throw here.
                    appendLine("Decoded: ${decodeHex(hexString)}")
                }
            }
        }
    }
}

// Extension functions for convenience
fun String.hexToString(): String = SecureHexDecoderKT.decodeHex(this)
fun String.isValidHex(): Boolean = SecureHexDecoderKT.isValidHexString(this)
