// The app's host here, in place of a device (it is no test; JUnit's Robolectric runner only gives it
// the Android sandbox): it starts the backend stand-in on a free port and points the app's API setting
// at it, creates DasDingApp, launches MainActivity and starts the activities the app starts, lets the
// main looper run, and delivers the steps it is given in -Dsteps: a view id name is a tap on that view
// in the current window, "back" the back key. After each step it writes a PNG of the screen to
// -Dscreens (target/screens) and prints the texts on the screen and the ids that take a tap.
package host

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import backend.Backend
import de.briritra.dasding.MainActivity
import de.cyvonor.swr3.player.media.MediaService
import de.cyvonor.swr3.interfaces.api.ApiServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-hdpi")
class AppHost {
    private val app = RuntimeEnvironment.getApplication()
    private val activities = mutableListOf<ActivityController<out Activity>>()
    private val screens = File(System.getProperty("screens", "target/screens")).apply { mkdirs() }

    @Test
    fun run() {
        val backend = Backend.start(Integer.getInteger("backend.port", 0))
        app.getSharedPreferences(ApiServer.PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(ApiServer.KEY_BASE_URL, backend.baseUrl())
            .putString(ApiServer.KEY_IMAGE_BASE_URL, backend.baseUrl())
            .commit()
        println("backend stand-in at ${backend.baseUrl()}")
        start(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity::class.java))
        settle()
        // Binding the media service creates it, as the system does (Robolectric alone hands a null binder).
        Robolectric.setupService(MediaService::class.java).let {
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MediaService::class.java), it.onBind(Intent()))
        }
        show("0-start")
        val steps = System.getProperty("steps", "").split(",").map { it.trim() }.filter { it.isNotEmpty() }
        for ((index, step) in steps.withIndex()) {
            if (activities.isEmpty()) break
            if (step == "back") activities.last().get().onBackPressed() else tap(step)
            settle()
            show("${index + 1}-$step")
        }
        backend.stop()
    }

    /** Runs the main looper (with its delayed posts) for a few seconds while the network answers. */
    private fun settle() {
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            followActivities()
        }
    }

    /** Starts the activities the app started and ends the finished ones, as the system does. */
    private fun followActivities() {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            val name = intent.component?.className
            if (name == null || intent.component?.packageName != app.packageName) {
                println("(started outside the app: $intent)")
                continue
            }
            activities.lastOrNull()?.pause()
            start(intent)
            activities.dropLast(1).lastOrNull()?.stop()
        }
        val finished = activities.filter { it.get().isFinishing }
        if (finished.isEmpty()) return
        finished.forEach { controller ->
            if (controller === activities.last()) controller.pause()
            controller.stop().destroy()
            activities.remove(controller)
        }
        activities.lastOrNull()?.restart()?.resume()
        if (activities.isEmpty()) println("(the app closed)")
    }

    private fun start(intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        activities += Robolectric.buildActivity(type, intent).setup()
    }

    /** The windows on the screen, bottom first: the current activity's, its dialogs and popups. */
    private fun windows(): List<View> {
        val manager = WindowManagerGlobal.getInstance()
        val others = activities.dropLast(1).map { it.get().window.decorView }
        return manager.viewRootNames.map { manager.getRootView(it) }
            .filter { it.visibility == View.VISIBLE && it !in others }
    }

    private fun onScreen(view: View): Boolean {
        val rect = Rect()
        return view.isShown && view.getGlobalVisibleRect(rect) && !covered(view, rect)
    }

    /** Whether an opaque view drawn after it (a later sibling of it or of a parent) hides the view. */
    private fun covered(view: View, rect: Rect): Boolean {
        var child = view
        var parent = view.parent as? ViewGroup
        while (parent != null) {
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

    /**
     * A tap on the view with that id name (name:n for the n-th of several on the screen): on the
     * view, or on the nearest view around it that takes clicks.
     */
    private fun tap(step: String) {
        val idName = step.substringBefore(':')
        val index = step.substringAfter(':', "1").toInt() - 1
        val id = app.resources.getIdentifier(idName, "id", app.packageName)
            .takeIf { it != 0 } ?: app.resources.getIdentifier(idName, "id", "android")
        var view = windows().reversed().asSequence().flatMap { viewsOf(it) }
            .filter { id != 0 && it.id == id && onScreen(it) }.elementAtOrNull(index)
        while (view != null && !view.isClickable) view = view.parent as? View
        if (view == null) println("(no view '$step' on the screen takes a tap)") else view.performClick()
    }

    private fun show(name: String) {
        val windows = windows()
        val screen = windows.first()
        val bitmap = Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.BLACK)
        for (window in windows) {
            val x = (screen.width - window.width) / 2f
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
        // Each view that takes a tap, named by its own id or the first id inside it.
        val taps = windows.reversed().flatMap { window -> viewsOf(window).filter { it.isClickable && onScreen(it) }.toList() }
            .mapNotNull { tappable -> viewsOf(tappable).firstOrNull { it.id != View.NO_ID }?.let { app.resources.getResourceEntryName(it.id) } }
        val counts = taps.groupingBy { it }.eachCount()
        val seen = mutableMapOf<String, Int>()
        println("  taps: " + taps.joinToString(" ") { if (counts[it] == 1) it else "$it:${seen.merge(it, 1, Int::plus)}" })
    }
}
