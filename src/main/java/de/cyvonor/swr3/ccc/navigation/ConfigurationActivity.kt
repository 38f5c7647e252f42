/*
 * Connects each activity to the injected DialogHandler and locks small, normal and large screens
 * to portrait. onCreate injects dependencies and registers a DialogManager made for this activity,
 * and onResume registers it again so the resumed activity receives dialogs. onDestroy unregisters
 * from the handler unless finishWithoutUnregister set cleanFinish just before finishing.
 */
package de.cyvonor.swr3.ccc.navigation

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import de.cyvonor.swr3.ccc.api.cover.GlideApp
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.ccc.errors.DialogHandler
import de.cyvonor.swr3.ccc.errors.DialogManager
import javax.inject.Inject

open class ConfigurationActivity : AppCompatActivity() {
    @Inject
    lateinit var dialogHandler: DialogHandler

    private lateinit var dialogManager: DialogManager
    private var cleanFinish = false

    override fun onCreate(savedInstanceState: Bundle?) {
        DaggerWrapper.inject(this)
        dialogManager = DialogManager(this)
        dialogHandler.setCurrentManager(dialogManager)

        val screenSize = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK

        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE ||
            screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL ||
            screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL
        ) {
            // The orientation is requested before super.onCreate; extra-large and undefined screen
            // sizes keep the default orientation.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        dialogHandler.setCurrentManager(dialogManager)
        super.onResume()
    }

    override fun onDestroy() {
        if (!cleanFinish) {
            dialogHandler.unregister()
        }
        cleanFinish = false
        super.onDestroy()
    }

    fun finishWithoutUnregister() {
        cleanFinish = true
        finish()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Also lets Glide drop cached images at the same trim level.
        GlideApp.get(this).onTrimMemory(level)
    }
}
