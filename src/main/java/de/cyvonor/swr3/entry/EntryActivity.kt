/*
 * Decides what the app shows at launch. It shows onboarding pages the user has not seen yet,
 * starts registration, and opens NavigationActivity once both are done. Onboarding ends either
 * when BoardingFragment's callback fires or right away when no unseen items are left. Registration
 * reports back through RegisterCallback. The two flags record these two outcomes, and both paths
 * set their flag and call close() under a shared lock. Whichever of the two finishes second
 * triggers the navigation. The ids of seen onboarding items are stored through SharedPrefsManager,
 * so later launches only show newly added items.
 */
package de.cyvonor.swr3.entry

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import com.google.android.gms.tasks.Task

import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.android.impl.data.SharedPrefsManager
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.ccc.errors.ConnectionRetryDialog
import de.cyvonor.swr3.ccc.errors.base.Error
import de.cyvonor.swr3.ccc.errors.impl.ConnectionError
import de.cyvonor.swr3.ccc.errors.impl.restart.RegistrationError
import de.cyvonor.swr3.ccc.navigation.ConfigurationActivity
import de.cyvonor.swr3.ccc.navigation.NavigationActivity
import de.cyvonor.swr3.entry.boarding.BoardingFragment
import de.cyvonor.swr3.entry.boarding.BoardingItem
import de.cyvonor.swr3.entry.boarding.BoardingItemId
import de.cyvonor.swr3.register.impl.RegisterDataService
import de.cyvonor.swr3.register.impl.RegistrationStorage

import javax.inject.Inject

import timber.log.Timber

open class EntryActivity : ConfigurationActivity() {
    /**
     * Reset in onCreate and set only by onRegistered, so each new activity instance waits for its
     * own registration result.
     */
    private var isRegistered = false
    /**
     * Set either when the onboarding callback fires or when no onboarding is needed.
     */
    private var hasSeenOnBoarding = false
    private var boardingFragment: BoardingFragment? = null
    /**
     * Guards both flags and close() against the onboarding and registration callbacks running at
     * the same time.
     */
    private val lock = Object()
    private lateinit var loadingIndicator: ProgressBar
    private lateinit var splashScreenImage: ImageView

    @Inject
    lateinit var registerDataService: RegisterDataService

    @Inject
    lateinit var appRegisterStorage: RegistrationStorage

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.d("onCreate()")
        super.onCreate(savedInstanceState)

        isRegistered = false
        hasSeenOnBoarding = false
        DaggerWrapper.inject(this)
        setContentView(R.layout.activity_entry)

        if (savedInstanceState != null) {
            // Uses the same key that onSaveInstanceState writes, so an attached onboarding
            // fragment survives recreation.
            val fragment = supportFragmentManager.getFragment(savedInstanceState, "BoardingFragment")
            if (fragment is BoardingFragment) {
                boardingFragment = fragment
            }
        }

        loadingIndicator = findViewById(R.id.activity_entry_progress)
        splashScreenImage = findViewById(R.id.activity_entry_splash)

        // Onboarding was seen without stored item ids: mark the initial items as seen so only newer items are shown
        if (SharedPrefsManager.hasSeenOnboarding() && SharedPrefsManager.seenOnboardingIds().isEmpty()) {
            val seenOnboardingIds = listOf(BoardingItemId.START, BoardingItemId.SHIFT, BoardingItemId.SHIFT_2)
            // Clearing the flag lets the check below run again, this time against the stored ids.
            // If START, SHIFT and SHIFT_2 are the only items, nothing remains and the else branch
            // runs.
            SharedPrefsManager.storeHasSeenOnboarding(false)
            SharedPrefsManager.storeSeenOnboardingIds(seenOnboardingIds)
        }

        val boardingItems = getBoardingItems()
        // Onboarding is shown only when the flag is false and at least one item has not been seen.
        if (!SharedPrefsManager.hasSeenOnboarding() && boardingItems.isNotEmpty()) {

            // newInstance runs on every creation, so a fragment the system restored gets this
            // activity's callback and items too.
            // The onFinish lambda captures boardingItems, so the ids stored are those of the
            // items shown, not a fresh read of the seen list.
            val newFragment = BoardingFragment.newInstance(callback = {
                val shownFragment = supportFragmentManager.findFragmentById(R.id.activity_entry_root)
                if (shownFragment != null)
                    supportFragmentManager.beginTransaction().remove(shownFragment).commit()
                SharedPrefsManager.storeHasSeenOnboarding(true)
                synchronized(lock) {
                    Timber.d("onCreate() - finished onboarding")
                    hasSeenOnBoarding = true
                    val onboardingItemIds = boardingItems.map { it.id }
                    SharedPrefsManager.storeSeenOnboardingIds(onboardingItemIds)
                    // Registration starts only after onboarding has ended. Until onRegistered
                    // arrives, close() just shows the splash and the progress bar.
                    registerIfRequired()
                    close()
                }
            }, boardingItems = boardingItems)
            // A fragment restored from saved state is kept, and newFragment is used only when
            // nothing was restored.
            if (boardingFragment == null) boardingFragment = newFragment

            // Checking isAdded avoids adding a restored fragment that is already attached a second
            // time.
            boardingFragment?.let { fragment ->
                if (!fragment.isAdded) {
                    supportFragmentManager.beginTransaction()
                        .add(R.id.activity_entry_root, fragment).commit()
                }
            }
        } else {
            // No onboarding is needed, so the onboarding half counts as done at once and only
            // registration is left.
            synchronized(lock) {
                Timber.d("onCreate() - onboarding already seen")
                hasSeenOnBoarding = true
                registerIfRequired()
                close()
            }
        }
    }

    private fun logPushToken(task: Task<*>) {
        if (!task.isSuccessful) {
            Timber.w("getInstanceId failed", task.exception)
            return
        }
        Timber.d("PUSH TOKEN: ${task.result}")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the fragment only while it is attached, so a removed fragment is not restored.
        boardingFragment?.let { fragment ->
            if (fragment.isAdded) {
                supportFragmentManager.putFragment(outState, "BoardingFragment", fragment)
            }
        }
    }

    private fun getBoardingItems(): List<BoardingItem> {
        val items = TboApplication.onboarding
        val seenOnboardingIds = SharedPrefsManager.seenOnboardingIds()
        // Maps stored ids back to current items. Ids that no longer match any item are dropped.
        val seenItems = seenOnboardingIds.mapNotNull { id -> items.firstOrNull { it.id == id } }
        // Keeps the original order of the items. For example, items A,B,C,D with A and B seen give
        // C,D: C becomes a page item and D the final one.
        val missingItems = items - seenItems.toSet()

        // With an empty result, neither branch runs, and onCreate then skips onboarding.
        if (missingItems.size == 1) {
            missingItems[0].setAsFinalItem()
        } else if (missingItems.size > 1) {
            missingItems.forEach { boardingItem ->
                if(missingItems.indexOf(boardingItem) == missingItems.size - 1){
                    boardingItem.setAsFinalItem()
                } else {
                    boardingItem.setAsPageItem()
                }
            }
        }

        return missingItems
    }

    private fun registerIfRequired() {
        registerDataService.startRegisterIfRequired(object: RegisterDataService.RegisterCallback {
            override fun onRegistered() {
                synchronized(lock) {
                    Timber.d("registerIfRequired() - onRegistered()")
                    val boardingState = appRegisterStorage.getBoardingState()
                    val boardingRegion = appRegisterStorage.getBoardingRegion()
                    Timber.d("registerIfRequired() - State: $boardingState | Region: $boardingRegion")
                    isRegistered = true
                    close()
                }
            }

            // Runs outside the lock and changes no flags, so navigation waits until a later
            // attempt succeeds.
            override fun onError(error: Error) {
                Timber.d("registerIfRequired() - onError()")
                if (error is ConnectionError) {
                    dialogHandler.onDialog(ConnectionRetryDialog(
                        onRetry = { Handler().postDelayed({ registerIfRequired() }, DayTimeUtils.ONE_SECOND) },
                        onNoRetry = { this@EntryActivity.finish() }
                    ))
                } else {
                    dialogHandler.onError(RegistrationError())
                }
            }
        })
    }

    /**
     * Called after each of the two outcomes. It navigates only when both flags are true, and
     * otherwise just shows the splash once onboarding has ended.
     */
    private fun close() {
        if (hasSeenOnBoarding) {
            loadingIndicator.visibility = View.VISIBLE
            splashScreenImage.visibility = View.VISIBLE
        }
        Timber.d("close() isRegistered = $isRegistered | hasSeenOnBoarding = $hasSeenOnBoarding")
        if (isRegistered && hasSeenOnBoarding) {
            val intent = Intent(this, NavigationActivity::class.java)
            // CLEAR_TOP together with NEW_TASK starts NavigationActivity in a task, removing
            // activities above an existing instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finishWithoutUnregister()
        }
    }

    companion object {
        @JvmStatic
        fun getReRegisterIntent(context: Context): Intent {
            val intent = Intent(context, EntryActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            return intent
        }
    }
}
