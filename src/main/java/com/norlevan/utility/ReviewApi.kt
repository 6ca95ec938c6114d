/*
 * Asks Play for in-app review info and, on success, launches the review flow on the given
 * activity. The outcome is logged and reported to an optional callback. The manager is the real
 * Play one when the store is installed and a fake one otherwise. A successful info request is also
 * recorded in feature analytics.
 */
package com.norlevan.utility

import android.app.Activity
import com.norlevan.analytics.AppFeatureAnalytics
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.testing.FakeReviewManager

class ReviewApi(private val activity: Activity) {
    private val manager: ReviewManager = if (Utility.isPlayStoreInstalled(activity))
        ReviewManagerFactory.create(activity) else FakeReviewManager(activity)
    private val analyticsUtil = AppFeatureAnalytics.getInstance(activity)

    /**
     * Empty messages are dropped; any other message is logged and passed to the callback when one
     * was given.
     */
    private fun logWarning(statusApi: ReviewAPIStatus?, message: String) {
        if (message.isNotEmpty()) {
            Utility.log(message)
            statusApi?.onComplete(message)
        }
    }

    /**
     * JvmOverloads gives Java callers a no-argument version that passes a null callback.
     */
    @JvmOverloads
    fun requestReviewFlowAPI(statusApi: ReviewAPIStatus? = null) {
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo: ReviewInfo = task.result as ReviewInfo
                val flow = manager.launchReviewFlow(activity, reviewInfo)
                // Success here means only that the flow ended without error, not that a review was
                // left.
                flow.addOnCompleteListener {
                    if (it.isSuccessful) {
                        logWarning(statusApi, "In-app review launchReviewFlow completed successfully")
                    } else {
                        logWarning(statusApi, "In-app review launchReviewFlow failed to complete")
                    }
                }
                // The launch is recorded as soon as the flow is requested, before it completes.
                analyticsUtil.onLaunchInAppReview("true")
            } else {
                // In-App review api not working
                task.exception?.let {
                    logWarning(statusApi, "In-app review requestReviewFlow task.isSuccessful() request failed, reason=$it")
                }
            }
        }
    }

    interface ReviewAPIStatus {
        fun onComplete(message: String?)
    }
}
