package com.util

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

/**
 * Base activity that routes back presses to OnBackPressedCustom(), which finishes by default.
 * Subclasses override it to change back behaviour.
 */
open class ParentAppCompatActivity : AppCompatActivity() {

    private var backPressedCallback: OnBackPressedCallback? = null

    /**
     * Sets up the back press handling using OnBackPressedDispatcher.
     * This is the modern replacement for overriding onBackPressed().
     */
    private fun setupBackPressHandling() {
        try {
            // Created enabled, so while registered it takes every back press sent through the
            // dispatcher.
            backPressedCallback = object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    OnBackPressedCustom()
                }
            }

            // Passing the activity as LifecycleOwner ties the callback to its lifecycle, so it is
            // removed when the activity is destroyed.
            onBackPressedDispatcher.addCallback(this, backPressedCallback!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun OnBackPressedCustom() {
        finish()
    }

    // Falls back to OnBackPressedCustom() when no callback was registered
    @Deprecated("Use OnBackPressedDispatcher instead")
    override fun onBackPressed() {
        if (backPressedCallback == null) {
            OnBackPressedCustom()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Delegates to OnBackPressedCustom()
     */
    open fun onBackPressedCustom() {
        OnBackPressedCustom()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, so a recreated activity registers a fresh callback.
        setupBackPressHandling()
    }
}
