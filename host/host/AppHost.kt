// The app's host here, in place of a device (it is no test; JUnit's Robolectric runner only gives it
// the Android sandbox): it runs the app's startup provider, starts the backend stand-in on a free port
// and points the app's API setting at it, creates the app, launches MainActivity, starts the
// activities and services the app starts, fires the alarms it sets at their time, and lets the app's
// clock pass in step with real time, with the device's parts of host/Device.kt. It delivers the steps
// it is given in -Dsteps (README) as a user does on a device: taps, back, scrolls, typing and the
// keyboard's action key, the answers to what the app asks of the system, a position fix, pushes and taps
// on notifications. It starts activities as the system does for their launch mode and the intent's flags.
// After each step it writes a PNG of the screen to -Dscreens (target/screens) and prints the texts on
// the screen, the notifications and the names of the views that take a tap.
package host

import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Rect
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.Settings
import android.text.Selection
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.view.inputmethod.EditorInfo
import android.widget.AbsListView
import android.widget.TextView
import backend.Backend
import de.briritra.dasding.MainActivity
import de.cyvonor.swr3.interfaces.api.ApiServer
import de.cyvonor.swr3.player.media.MediaService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlarmManager
import java.io.File

/**
 * Runs under Robolectric's runner only for its Android sandbox. The qualifiers give a 360 by 740
 * dp screen at hdpi, and the shadows replace the audio track and the geocoder for the whole run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-hdpi", shadows = [AudioDevice::class, DeviceGeocoder::class])
class AppHost {
    private val app = RuntimeEnvironment.getApplication()
    private val activities = mutableListOf<ActivityController<out Activity>>()
    /**
     * Only the PNGs of an earlier run are deleted, so the folder holds this run's screens; other
     * files stay.
     */
    private val screens = File(System.getProperty("screens", "target/screens")).apply { mkdirs(); listFiles { file -> file.extension == "png" }?.forEach { it.delete() } }
    private lateinit var clock: DeviceClock
    /** What the app asked of the system (a permission, a settings page, a picker) and its asking activity. */
    private var asked: Pair<Activity, Intent>? = null
    /** The app's running services by class name. */
    private val services = mutableMapOf<String, Service>()
    /**
     * Start commands are numbered from 1 on, one number per command, as the system numbers them.
     */
    private var startId = 0

    @Test
    fun run() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        // Made after the clock is set, so both of its start readings are taken at the same moment.
        clock = DeviceClock()
        // Runs first, as at process start, before any component uses what it initializes.
        runStartupProvider()
        // Set alarms then fire when the looper reaches their time.
        ShadowAlarmManager.setAutoSchedule(true)
        // The decoder and the media player's media come before the activity, so the player finds
        // them when it is made.
        installAacDecoder()
        installMediaPlayer()
        val backend = Backend.start(Integer.getInteger("backend.port", 0))
        app.getSharedPreferences(ApiServer.PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(ApiServer.KEY_BASE_URL, backend.baseUrl())
            .putString(ApiServer.KEY_IMAGE_BASE_URL, backend.baseUrl())
            .commit()
        println("backend stand-in at ${backend.baseUrl()}")
        // MainActivity is started as the launcher starts it.
        start(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity::class.java))
        settle()
        // Kept under its class name, so the app's start commands reach this instance and its stop
        // ends it.
        services[MediaService::class.java.name] = hostMediaService()
        show("0-start")
        // Steps are split at commas, so no step can hold one; an empty property gives no steps.
        val steps = System.getProperty("steps", "").split(",").map { it.trim() }.filter { it.isNotEmpty() }
        for ((index, step) in steps.withIndex()) {
            // Once the app has closed, the remaining steps are skipped.
            if (activities.isEmpty()) break
            when {
                step == "back" -> back()
                step == "wait" -> Unit
                step == "scroll-down" -> scroll(1)
                step == "scroll-up" -> scroll(-1)
                step == "grant" || step == "deny" -> answer(step == "grant")
                // The id ends at the first '=' and the text is all after it: "type:query=a=b"
                // types "a=b".
                step.startsWith("type:") -> type(step.substringAfter(':').substringBefore('='), step.substringAfter('='))
                step.startsWith("enter:") -> enter(step.substringAfter(':'))
                // Given as latitude/longitude, as in "locate:49.0/8.4".
                step.startsWith("locate:") -> step.substringAfter(':').split('/').let { locate(it[0].toDouble(), it[1].toDouble()) }
                step.startsWith("notification:") -> tapNotification(step.substringAfter(':'), button = false)
                step.startsWith("notification-button:") -> tapNotification(step.substringAfter(':'), button = true)
                step.startsWith("pick:") -> pick(File(step.substringAfter(':')))
                step.startsWith("push:") -> push(step.substringAfter(':'))
                else -> tap(step)
            }
            settle()
            // Screens are numbered from 1, after 0-start; runs of other characters become "_", so
            // "notification:New song" is saved as "4-notification:New_song".
            show("${index + 1}-" + step.replace(Regex("[^\\w:=.-]+"), "_").take(60))
        }
        backend.stop()
    }

    /** Lets three seconds pass, in step with real time, while the network and the player work. */
    private fun settle() {
        // Every step gets the same three seconds, whatever it does.
        val end = System.currentTimeMillis() + 3000
        var downloads = 0L
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10)
            // Posts that are due run first, so the activities and services they start are followed
            // in the same pass.
            clock.catchUp()
            followActivities()
            followServices()
            // Downloads move a fifth every 500 ms, the first time at once; a download from 0 is
            // done after five moves, about two seconds in.
            if (System.currentTimeMillis() - downloads >= 500) {
                downloads = System.currentTimeMillis()
                DeviceDownloads.work()
            }
        }
    }

    /** Starts the activities the app started and ends the finished ones, as the system does. */
    private fun followActivities() {
        while (true) {
            // Drained until empty, so activities that a launched activity starts while it is
            // created are started in the same pass.
            val intent = shadowOf(app).nextStartedActivity ?: break
            val name = intent.component?.className
            // Intents for another package or with no component are only printed; the permission
            // requests, settings pages and pickers among them are kept for answer() and pick().
            if (name == null || intent.component?.packageName != app.packageName) {
                println("(started outside the app: $intent)")
                // The activity on top is taken as the one that asked; a later ask replaces an
                // earlier one.
                if (intent.action in SYSTEM_PAGES || intent.action in PICKERS) asked = activities.last().get() to intent
                continue
            }
            launch(intent)
        }
        // Only the top one is paused first; those below it were paused already.
        val finished = activities.filter { it.get().isFinishing }
        if (finished.isEmpty()) return
        finished.forEach { controller ->
            if (controller === activities.last()) controller.pause()
            destroy(controller)
            activities.remove(controller)
        }
        // The activity that comes back on top is restarted and resumed, as after the one above it
        // ends.
        activities.lastOrNull()?.restart()?.resume()
        if (activities.isEmpty()) println("(the app closed)")
    }

    /**
     * Starts [intent]'s activity as the system does for its launch mode and the intent's flags: a new
     * task clears the others when the intent asks so, clear-top ends the activities above one of that
     * class, and a single-top activity on top (after the clearing) gets the intent as a new intent.
     */
    private fun launch(intent: Intent) {
        val name = intent.component!!.className
        val flags = intent.flags
        val launchMode = app.packageManager.getActivityInfo(intent.component!!, 0).launchMode
        // Every launch mode but the standard one acts as single-top here, as does the intent's
        // single-top flag.
        val singleTop = launchMode != ActivityInfo.LAUNCH_MULTIPLE || flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0
        // The topmost instance of that class, or -1 when there is none.
        val existing = activities.indexOfLast { it.get().javaClass.name == name }
        // How many activities stay, counted from the bottom. With [Main, List, Detail] and a
        // clear-top launch of List, a single-top List keeps 2 and gets the intent; otherwise 1,
        // and List is made anew.
        val kept = when {
            flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0 && flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 -> 0
            flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 && existing >= 0 -> if (singleTop) existing + 1 else existing
            else -> activities.size
        }
        val top = activities.lastOrNull()
        val reused = activities.getOrNull(kept - 1)?.takeIf { singleTop && it.get().javaClass.name == name }
        // Already on top: it gets the new intent between pause and resume, and nothing is stacked.
        if (reused != null && reused === top) {
            reused.pause().newIntent(intent).resume()
            return
        }
        // The current top pauses before anything is cleared or started, as the system pauses it
        // first.
        top?.pause()
        val cleared = activities.drop(kept)
        // finish() comes before destroy, so each cleared activity is finishing when it is
        // destroyed.
        cleared.forEach { it.get().finish(); destroy(it) }
        activities.removeAll(cleared)
        if (reused != null) {
            // A reused activity below the top was stopped, so it is restarted before it resumes.
            reused.newIntent(intent).restart().resume()
            return
        }
        start(intent)
        // The old top is stopped only when it stays under the new activity; a cleared one is
        // destroyed already.
        if (top in activities.dropLast(1)) top?.stop()
    }

    /** Ends an activity, and with it the windows that it still shows (its dialogs), as the system does. */
    private fun destroy(controller: ActivityController<out Activity>) {
        // The token is read while the activity lives; the dialogs still shown with it would
        // otherwise stay among the root views and on the screen.
        val token = controller.get().window.attributes.token
        controller.stop().destroy()
        if (token != null) WindowManagerGlobal.getInstance().closeAll(token, null, "Activity")
    }

    /**
     * Creates the services the app started, as the system does, and hands each its start command; ends
     * the services it stopped, and a foreground service's notification with it.
     */
    private fun followServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            // Services of other packages are skipped.
            startService(intent.component?.takeIf { it.packageName == app.packageName }?.className ?: continue, intent)
        }
        while (true) {
            // Only services this host runs are ended; a stop of any other service is dropped. Its
            // foreground notification goes before onDestroy.
            val service = services.remove(shadowOf(app).nextStoppedService?.component?.className ?: break) ?: continue
            service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
            service.onDestroy()
        }
    }

    /** Creates the app's service [name] unless it runs, and hands it [intent] as its start command. */
    private fun startService(name: String, intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        val service = services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create().get() }
        service.onStartCommand(intent, 0, ++startId)
        // The system hands a media button to the session's callback, as the service asked it in its start command.
        if (service is MediaService && intent.action == Intent.ACTION_MEDIA_BUTTON) {
            mediaSessionCallback(service).onMediaButtonEvent(intent)
        }
    }

    private fun start(intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        // setup() takes the activity through create, start and resume and makes it visible.
        activities += Robolectric.buildActivity(type, intent).setup()
    }

    /**
     * The windows on the screen, bottom first: the current activity's, then its dialogs and popups (above
     * it, as the system orders them, even when shown before the activity's own window was added).
     */
    private fun windows(): List<View> {
        val manager = WindowManagerGlobal.getInstance()
        // The windows of the activities below the top, and their dialogs, are not on the screen.
        val others = activities.dropLast(1).map { it.get().window }
        return manager.viewRootNames.map { manager.getRootView(it) }
            .filter { root -> root.visibility == View.VISIBLE && others.none { root === it.decorView || ownedBy(root, it) } }
            .sortedBy { params(it)?.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION }
    }

    private fun params(window: View) = window.layoutParams as? WindowManager.LayoutParams

    /** Whether [root] is a window of the activity that [window] is (a dialog of it, say). */
    private fun ownedBy(root: View, window: Window) = window.attributes.token != null && params(root)?.token === window.attributes.token

    /** The windows that a finger reaches, top first: down to the first that takes every touch (a dialog's, say). */
    private fun touched(): List<View> {
        val windows = windows().reversed()
        // The first window from the top that sets neither flag takes every touch, so no window
        // below it is reached.
        val modal = windows.indexOfFirst { window ->
            val flags = params(window)?.flags ?: 0
            flags and (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0
        }
        return if (modal < 0) windows else windows.take(modal + 1)
    }

    private fun onScreen(view: View): Boolean {
        val rect = Rect()
        // A view counts only when it is shown, part of it lies on the screen and no opaque view
        // covers it.
        return view.isShown && view.getGlobalVisibleRect(rect) && !covered(view, rect)
    }

    /** Whether an opaque view drawn after it (a later sibling of it or of a parent) hides the view. */
    private fun covered(view: View, rect: Rect): Boolean {
        var child = view
        var parent = view.parent as? ViewGroup
        while (parent != null) {
            // Only views drawn after it can cover it, and only when one of them covers all of its
            // visible area.
            for (i in parent.indexOfChild(child) + 1 until parent.childCount) {
                val above = parent.getChildAt(i)
                val area = Rect()
                if (above.isShown && above.getGlobalVisibleRect(area) && area.contains(rect) &&
                    viewsOf(above).any { it.background?.opacity == PixelFormat.OPAQUE && it.getGlobalVisibleRect(area) && area.contains(rect) }
                ) return true
            }
            child = parent
            parent = parent.parent as? ViewGroup
        }
        return false
    }

    private fun viewsOf(root: View): Sequence<View> = sequence {
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(viewsOf(root.getChildAt(i)))
    }

    /** The shown views with that id name that a finger reaches, top window first. */
    private fun shown(idName: String): Sequence<View> {
        val id = app.resources.getIdentifier(idName, "id", app.packageName)
            .takeIf { it != 0 } ?: app.resources.getIdentifier(idName, "id", "android")
        return touched().asSequence().flatMap { viewsOf(it) }.filter { id != 0 && it.id == id && onScreen(it) }
    }

    /**
     * Each view that takes a tap, as the taps list and the steps name it: by its own id, or else by the
     * first shown id inside it that a tap on would reach it (no view between takes the tap itself).
     */
    private fun tappable(): List<Pair<String, View>> =
        touched().flatMap { window -> viewsOf(window).filter { it.isClickable && onScreen(it) }.toList() }
            .mapNotNull { tappable ->
                viewsOf(tappable).firstOrNull { it.id != View.NO_ID && onScreen(it) && tapReaches(it) === tappable }
                    ?.let { app.resources.getResourceEntryName(it.id) to tappable }
            }

    /** The view that a tap on [view] reaches: the view, or the nearest view around it that takes clicks. */
    private fun tapReaches(view: View): View? = generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable }

    /**
     * A tap on the view with that name in the taps list (name:n for the n-th of several), or else on
     * the view with that id name, or the nearest view around it that takes clicks.
     */
    private fun tap(step: String) {
        val name = step.substringBefore(':')
        // "play:2" is the second view named play; a bare name is the first.
        val index = step.substringAfter(':', "1").toInt() - 1
        val view = tappable().filter { it.first == name }.map { it.second }.elementAtOrNull(index)
            ?: shown(name).elementAtOrNull(index)?.let(::tapReaches)
        if (view == null) println("(no view '$step' on the screen takes a tap)") else view.performClick()
    }

    /** The back key, to the top window: a dialog or popup takes it before the activity. */
    private fun back() {
        val top = touched().first()
        // The activity's own window goes through onBackPressed; a dialog or popup gets the key
        // down and up.
        if (top === activities.last().get().window.decorView) return activities.last().get().onBackPressed()
        top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    /** A swipe that scrolls the outermost views that a finger reaches and that can scroll by about a screen ([direction] 1 down, -1 up). */
    private fun scroll(direction: Int) {
        val scrolling = touched().flatMap { window -> viewsOf(window).filter { it.canScrollVertically(direction) && onScreen(it) }.toList() }
        // A scrolling view inside another that can scroll is left alone, so one swipe never moves
        // both.
        scrolling.filter { view -> generateSequence(view.parent as? View) { it.parent as? View }.none { it in scrolling } }.forEach {
            // Four fifths of the view's height: 480 px for a view 600 px high.
            val by = direction * it.height * 4 / 5
            // A list scrolls through scrollListBy, which moves its items.
            if (it is AbsListView) it.scrollListBy(by) else it.scrollBy(0, by)
        }
    }

    /** Types [text] into the field with that id name, as a keyboard does at the field's end. */
    private fun type(idName: String, text: String) {
        val field = shown(idName).firstOrNull() as? TextView ?: return println("(no field '$idName' on the screen)")
        field.requestFocus()
        val connection = field.onCreateInputConnection(EditorInfo()) ?: return println("('$idName' takes no typing)")
        // The cursor goes to the end first, and the text goes in there with the cursor after it.
        Selection.setSelection(field.editableText, field.length())
        connection.commitText(text, 1)
    }

    /** The keyboard's action key on the field with that id name: the action that the field's imeOptions name. */
    private fun enter(idName: String) {
        val field = shown(idName).firstOrNull() as? TextView ?: return println("(no field '$idName' on the screen)")
        val info = EditorInfo()
        val connection = field.onCreateInputConnection(info) ?: return println("('$idName' takes no typing)")
        // onCreateInputConnection fills the EditorInfo with the field's imeOptions; their action
        // bits name the key, search or done, say.
        connection.performEditorAction(info.imeOptions and EditorInfo.IME_MASK_ACTION)
    }

    /** The device gets a fix at that position and reports it through its network provider. */
    private fun locate(latitude: Double, longitude: Double) {
        val manager = app.getSystemService(LocationManager::class.java)
        // With the provider off, the app gets no fix, as on a device.
        if (!manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) return println("(location is off)")
        shadowOf(manager).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).also {
            it.latitude = latitude
            it.longitude = longitude
            // The fix carries the present time in both clocks, so it reads as fresh.
            it.time = System.currentTimeMillis()
            it.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    /**
     * A tap on the notification with that title, or on the notification button with that title: its
     * pending intent is sent as the system sends it, and a tapped notification that cancels itself goes.
     */
    private fun tapNotification(title: String, button: Boolean) {
        val manager = app.getSystemService(NotificationManager::class.java)
        for (shown in manager.activeNotifications) {
            val notification = shown.notification
            if (button) {
                // A button's intent is sent and its notification stays.
                val action = notification.actions.orEmpty().firstOrNull { it.title.toString() == title } ?: continue
                return action.actionIntent.send()
            }
            if (notification.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() != title) continue
            notification.contentIntent?.send() ?: return println("(the notification '$title' takes no tap)")
            // Only a tap on the notification itself cancels an auto-cancel notification.
            if (notification.flags and Notification.FLAG_AUTO_CANCEL != 0) manager.cancel(shown.tag, shown.id)
            return
        }
        println("(no notification${if (button) " button" else ""} '$title')")
    }

    /**
     * The user's answer to what the app asked of the system: the permissions asked for, granted or
     * denied and handed back as Android hands them; or, on the settings page the app sent the user
     * to, exact alarms allowed or location turned on, before the user comes back to the app.
     */
    private fun answer(granted: Boolean) {
        // A picker is never answered by grant or deny, and each ask is answered once.
        val (activity, intent) = asked?.takeIf { it.second.action in SYSTEM_PAGES } ?: return println("(nothing asked to answer)")
        asked = null
        // When the asking activity is no longer on top, its result is still handed back, without
        // driving its lifecycle.
        val controller = activities.lastOrNull()?.takeIf { it.get() === activity }
        if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) {
            val names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
            if (granted) shadowOf(app).grantPermissions(*names) else shadowOf(app).denyPermissions(*names)
            println("(${if (granted) "granted" else "denied"}: ${names.joinToString()})")
            // Each name gets the same result, as one answer covers the whole request.
            val results = IntArray(names.size) { if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
            controller?.pause()
            shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results))
            controller?.resume()
            return
        }
        // The app was away on the settings page while the user answered, so the state changes
        // before the activity restarts and it sees them in onStart and onResume.
        controller?.pause()?.stop()
        if (granted && intent.action == Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM) {
            ShadowAlarmManager.setCanScheduleExactAlarms(true)
            app.sendBroadcast(Intent(AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED).setPackage(app.packageName))
            println("(exact alarms allowed)")
        }
        if (granted && intent.action == Settings.ACTION_LOCATION_SOURCE_SETTINGS) {
            shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
            println("(location turned on)")
        }
        controller?.restart()
        // The location settings were opened for a result (a settings resolution): it is handed back.
        shadowOf(activity).lastIntentSenderRequest?.takeIf { intent.action == Settings.ACTION_LOCATION_SOURCE_SETTINGS }?.let {
            // The result comes after the restart and before the resume, as Android hands results
            // back.
            shadowOf(activity).internalCallDispatchActivityResult(null, it.requestCode, if (granted) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
        }
        controller?.resume()
    }

    /** The picker's answer to the app: [file] is the item picked. */
    private fun pick(file: File) {
        val (activity, intent) = asked?.takeIf { it.second.action in PICKERS } ?: return println("(no picker open)")
        asked = null
        pick(activity, intent, file)
    }

    /** A push message with the fields given as name=value;name=value, delivered to the app's messaging service. */
    private fun push(fields: String) {
        val message = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        // "title=Hi;body=There" gives two extras; a value may hold '=' but not ';'.
        fields.split(';').forEach { message.putExtra(it.substringBefore('='), it.substringAfter('=')) }
        // The first service that answers the messaging action gets the message as a start command.
        startService(app.packageManager.queryIntentServices(message, 0).first().serviceInfo.name, message)
    }

    private fun show(name: String) {
        val windows = windows()
        val screen = windows.first()
        // A window that has not been laid out yet has no size; at least 1 by 1 keeps the bitmap
        // valid.
        val bitmap = Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.BLACK)
        for (window in windows) {
            val x = (screen.width - window.width) / 2f
            // Dialogs and popups are centred on the screen, each over a shade that dims what lies
            // below it.
            val y = if (window === screen) 0f else (screen.height - window.height) / 2f
            if (window !== screen) canvas.drawColor(0x99000000.toInt())
            canvas.save()
            canvas.translate(x, y)
            window.draw(canvas)
            canvas.restore()
        }
        val file = File(screens, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val views = windows.flatMap { viewsOf(it).filter(::onScreen).toList() }
        println("== $name: ${activities.lastOrNull()?.get()?.javaClass?.simpleName} ($file)")
        views.filterIsInstance<TextView>().map { it.text.toString().trim() }.filter { it.isNotEmpty() }
            .forEach { println("  $it") }
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.forEach { notification ->
            val texts = listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT).mapNotNull { notification.extras.getCharSequence(it) }
            println("  notification: " + texts.joinToString(" | ") + notification.actions.orEmpty().joinToString("") { " [${it.title}]" })
        }
        val taps = tappable().map { it.first }
        val counts = taps.groupingBy { it }.eachCount()
        val seen = mutableMapOf<String, Int>()
        // Names shown more than once are numbered in screen order, as "play:1 play:2", just as
        // tap() counts them.
        println("  taps: " + taps.joinToString(" ") { if (counts[it] == 1) it else "$it:${seen.merge(it, 1, Int::plus)}" })
    }

    private companion object {
        /** What the app starts outside itself that `grant` or `deny` answers: the permission request and settings pages. */
        val SYSTEM_PAGES = setOf(PackageManager.ACTION_REQUEST_PERMISSIONS, Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
            Settings.ACTION_LOCATION_SOURCE_SETTINGS)

        /** The pickers that `pick:` answers. */
        val PICKERS = setOf(MediaStore.ACTION_PICK_IMAGES, Intent.ACTION_OPEN_DOCUMENT, Intent.ACTION_GET_CONTENT, Intent.ACTION_PICK)
    }
}
