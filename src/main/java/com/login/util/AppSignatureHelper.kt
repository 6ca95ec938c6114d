/*
 * Derives short hash strings from the app's package name and each certificate it is signed with.
 * getAppSignatures reads the certificates from PackageManager, choosing the API by platform level,
 * and passes each one's toCharsString form to hash, which digests, truncates and Base64-encodes
 * it. Failures in either step are logged and swallowed, so callers get a possibly empty list
 * instead of an exception.
 */
package com.login.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.util.Base64
import android.util.Log

import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.Arrays

/**
 * Helper class that generates the app's hash from the package name and its signing certificates.
 */
class AppSignatureHelper(private val context: Context) {
    private val TAG = "AppSignatureHelper"

    private val HASH_TYPE = "SHA-256"
    /**
     * Nine bytes encode to exactly 12 Base64 characters (9 / 3 × 4) with no padding, of which
     * NUM_BASE64_CHAR are kept.
     */
    private val NUM_HASHED_BYTES = 9
    private val NUM_BASE64_CHAR = 11

    private fun hash(packageName: String, signature: String): String? {
        // A single space joins package name and certificate string, so both feed one SHA-256
        // digest.
        val appInfo = "$packageName $signature"
        try {
            val messageDigest = MessageDigest.getInstance(HASH_TYPE)
            messageDigest.update(appInfo.toByteArray(StandardCharsets.UTF_8))
            var hashSignature = messageDigest.digest()

            // truncated into NUM_HASHED_BYTES
            hashSignature = Arrays.copyOfRange(hashSignature, 0, NUM_HASHED_BYTES)
            // encode into Base64
            var base64Hash = Base64.encodeToString(hashSignature, Base64.NO_PADDING or Base64.NO_WRAP)
            // Dropping the twelfth character leaves 11. The encoded string is always 12 long, so
            // this substring stays in range.
            base64Hash = base64Hash.substring(0, NUM_BASE64_CHAR)

            Log.d(TAG, "Generated hash: $base64Hash")
            return base64Hash
        } catch (e: Exception) {
            Log.e(TAG, "hash:NoSuchAlgorithm", e)
        }

        return null
    }

    fun getAppSignatures(): List<String> {
        val appHashes = mutableListOf<String>()
        try {
            // Get all package signatures for the current package
            val packageName = context.packageName
            val packageManager = context.packageManager
            val signatures: Array<Signature> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val packageInfo: PackageInfo = packageManager
                    .getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                val signingInfo = packageInfo.signingInfo
                when {
                    // After key rotation the history holds past certificates as well as the
                    // current one, so each yields its own hash.
                    signingInfo?.hasPastSigningCertificates() == true -> signingInfo.signingCertificateHistory
                    signingInfo != null -> signingInfo.apkContentsSigners ?: emptyArray()
                    else -> emptyArray()
                }
            } else {
                @SuppressLint("PackageManagerGetSignatures")
                val packageInfo: PackageInfo = packageManager
                    .getPackageInfo(
                        packageName,
                        PackageManager.GET_SIGNATURES
                    )
                packageInfo.signatures ?: emptyArray()
            }

            // For each signature create a compatible hash
            for (signature in signatures) {
                // Every release hashes the hex form from toCharsString, so one certificate gives
                // the same hash on either side of P.
                val stringSignature = signature.toCharsString()


                val hash = hash(packageName, stringSignature)
                // Certificates whose hash failed are skipped, so the list can be shorter than the
                // certificate array.
                if (hash != null) {
                    appHashes.add(String.format("%s", hash))
                    Log.d(TAG, "App Signature Hash: $hash")
                }
            }
        } catch (e: Exception) {
            // A lookup failure stops the loop, but hashes added before it are still returned.
            Log.e(TAG, "Unable to find package to obtain hash.", e)
        }

        return appHashes
    }

}
