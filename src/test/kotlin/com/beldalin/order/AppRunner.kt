/*
 * Plays the system's part for the app's activities: a stack of Entry objects stands for the task,
 * and after each command settle advances the main looper in 20 ms steps, draws a frame and calls
 * pump. pump turns what the top activity started into new entries and removes finished ones,
 * passing results to the caller. Commands locate views through views(), a walk of the topmost
 * window (the newest showing dialog, else the top activity) that names each text or clickable view
 * by its resource id or by its parent's id and index. Only created entries have a controller;
 * lower ones may stay uncreated until revealed.
 */
package com.beldalin.order

import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start command's host (the phone's part, nothing of the app): starts the stub server, launches
 * the manifest's launcher activity under Robolectric, runs the activities the app starts (results,
 * CLEAR_TOP, finishing) and reads commands from standard input:
 * show | tap <id|text|id:n> | type <id> <text> | enter <id> | scroll <id|text> <down|up> | back | shot <file.png> |
 * wait <ms> | quit.
 * Run through JUnitCore by main(); its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class AppRunner {
    /** An activity of the stack: one started under another in the same moment is created when it comes to the top, as on a phone. */
    private class Entry(val intent: Intent, val requestCode: Int) {
        /**
         * Null until create() runs; pump uses this to choose between creating a revealed caller
         * and only restarting it.
         */
        var controller: ActivityController<out Activity>? = null
        val activity: Activity? get() = controller?.get()

        fun create() {
            // setup() drives create, start, post-create, resume and visible, so the activity is
            // fully on screen afterwards.
            controller = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
        }
    }

    private val stack = ArrayList<Entry>()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * How many toasts screen() has already printed, so each new one is reported once.
     */
    private var toastsSeen = 0
    /**
     * Set by quit, end of input, a HOME intent or an empty stack; stops both the command loop and
     * settle.
     */
    private var left = false

    @Test
    fun session() {
        // If the port is already bound, the server running there is used instead of failing.
        try {
            StubServer.start(StubServer.DEFAULT_PORT)
        } catch (e: java.io.IOException) {
            println("(port ${StubServer.DEFAULT_PORT} is taken; using the server already there)")
        }
        // the device's id, and the content providers of the manifest as the system creates them
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5e7a1c0de0000001")
        // Each provider the package declares is built and created with its manifest info before
        // the launcher activity starts, so code in its onCreate can query them.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        // Request code −1 marks a start without a result, so pump never delivers one for it.
        launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, -1)
        settle(500)
        println(screen())
        val input = System.`in`.bufferedReader()
        while (!left) {
            print("> ")
            System.out.flush()
            // End of input (null) ends the session like quit.
            val line = input.readLine()?.trim() ?: break
            val cmd = line.substringBefore(' ')
            // Empty when the line has no space, as for "back".
            val arg = line.substringAfter(' ', "")
            try {
                when (cmd) {
                    "show" -> println(screen())
                    "tap" -> tap(arg)
                    "type" -> type(arg.substringBefore(' '), arg.substringAfter(' ', ""))
                    "enter" -> enter(arg)
                    "scroll" -> scroll(arg.substringBefore(' '), arg.substringAfter(' ', ""))
                    "back" -> back()
                    "shot" -> shot(arg)
                    "wait" -> settle(arg.toLongOrNull() ?: 1000)
                    "quit" -> left = true
                    "" -> {}
                    else -> println("commands: show, tap <id|text|id:n>, type <id> <text>, enter <id>, scroll <id|text> <down|up>, back, shot <file.png>, wait <ms>, quit")
                }
                // Commands that can start work, animations or activities get 500 ms of simulated
                // time so their effects show before the next prompt.
                if (cmd in setOf("tap", "type", "enter", "scroll", "back")) settle(500)
            } catch (e: Exception) {
                // A failing command is reported and the loop carries on.
                println("! $e")
                e.printStackTrace()
            }
        }
        // Torn down top first; runCatching keeps one failing teardown from skipping the rest, and
        // uncreated entries have no controller.
        stack.asReversed().forEach { runCatching { it.controller?.pause()?.stop()?.destroy() } }
    }

    /** Advances the main looper's clock by [ms], letting background threads (network) run in between. */
    private fun settle(ms: Long) {
        // Counts simulated time: wait 1000 runs 50 steps of 20 ms, each with about 5 ms of real
        // sleep.
        var done = 0L
        while (done < ms && !left) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            drawFrame()
            // Real time for background threads to finish network work and post back to the main
            // looper.
            Thread.sleep(5)
            // Run every step so starts and finishes take effect promptly and left can end the loop
            // early.
            pump()
            done += 20
        }
    }

    /**
     * Reused between frames as long as the window size does not change.
     */
    private var frame: Bitmap? = null

    /** Draws the top window as the display does each frame: what moves while drawn (a pager's scroll) moves on. */
    private fun drawFrame() {
        // Nothing is drawn until layout has given the window a size.
        val decor = top?.window?.decorView?.takeIf { it.width > 0 && it.height > 0 } ?: return
        val bitmap = frame?.takeIf { it.width == decor.width && it.height == decor.height }
            ?: Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888).also { frame = it }
        decor.draw(Canvas(bitmap))
    }

    private val top: Activity? get() = stack.lastOrNull()?.activity

    /** Starts what the app asked for and removes what it finished, delivering results. */
    private fun pump() {
        val activity = top ?: return
        // the starts since the last frame, newest first: in their order, only the newest is created now
        val started = generateSequence { shadowOf(activity).nextStartedActivityForResult }.toList().asReversed()
        // The same starts are queued a second time without request codes; draining that queue
        // keeps them from being seen again.
        while (shadowOf(activity).nextStartedActivity != null) { /* the same starts, without request codes */ }
        // Only the last intent in the list gets a created activity now; the others get entries
        // that stay uncreated until revealed. Finishes wait for a later step.
        if (started.isNotEmpty()) return started.forEach { launch(it.intent, it.requestCode, it === started.last()) }
        // Only the highest finishing entry is handled per call; any others wait for later pump
        // calls.
        val finished = stack.lastOrNull { it.activity?.isFinishing == true } ?: return
        val index = stack.indexOf(finished)
        stack.removeAt(index)
        // The finished entry was on top, so its caller is revealed and may receive a result;
        // otherwise an entry beneath the top finished and is only destroyed.
        if (index == stack.size) {
            val caller = stack.lastOrNull()
            // A caller started in the same moment as the finished one was never created, so it is
            // created now rather than restarted.
            val revealed = caller?.controller == null
            if (revealed) caller?.create()
            val done = finished.activity!!
            // Only callers that started it with a request code of 0 or more get a result; the
            // launcher's −1 gets none.
            if (caller != null && finished.requestCode >= 0) {
                shadowOf(caller.activity!!).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)
            }
            // The finishing activity is paused before the caller resumes and stopped and destroyed
            // after, so the caller gets its result before its resume.
            finished.controller!!.pause()
            if (!revealed) caller?.controller?.restart()?.resume()?.visible()
            finished.controller!!.stop().destroy()
        } else {
            finished.controller?.destroy()
        }
        // An empty stack ends the session.
        if (stack.isEmpty()) left = true.also { println("(the app has no activity left)") }
    }

    private fun launch(intent: Intent, requestCode: Int, create: Boolean = true) {
        val component = intent.component
        // Intents with no component or for another package are not run; only the leaving is
        // reported.
        if (component == null || component.packageName != app.packageName) {
            // Going home ends the session; other outside intents leave the app as it is.
            if (intent.hasCategory(Intent.CATEGORY_HOME)) left = true
            return println("(left the app: $intent)")
        }
        val clearFrom = when {
            // CLEAR_TASK clears the whole stack (from index 0); CLEAR_TOP clears the first entry
            // of the same class and all above it. indexOfFirst gives −1 when there is none, so
            // nothing is cleared and the new entry is just pushed.
            intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 -> 0
            intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 -> stack.indexOfFirst { it.intent.component?.className == component.className }
            else -> -1
        }
        if (clearFrom >= 0) {
            while (stack.size > clearFrom) stack.removeAt(stack.size - 1).controller?.pause()?.stop()?.destroy()
        }
        // The entry being covered is paused and stopped; an uncreated one has no controller and is
        // skipped.
        stack.lastOrNull()?.controller?.pause()?.stop()
        stack.add(Entry(intent, requestCode).also { if (create) it.create() })
    }

    /** The windows on screen, top first: showing dialogs, then the top activity. */
    private fun windows(): List<View> {
        // Dialogs in the order they were shown; reversed below so the newest comes first.
        val dialogs = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }
        return dialogs.reversed() + listOfNotNull(top?.window?.decorView)
    }

    /**
     * An id with no resource name, such as a generated one, counts as no id.
     */
    private fun idName(v: View): String? =
        if (v.id <= 0) null else runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()

    /**
     * A view must be shown and have some part inside the window; rows scrolled out of sight are
     * skipped.
     */
    private fun visible(v: View) = v.isShown && v.getGlobalVisibleRect(Rect())

    private fun walk(v: View, out: MutableList<Pair<String, View>>, name: String?) {
        if (!visible(v)) return
        val id = idName(v) ?: name
        // Text views are listed when they have text, and every EditText even when empty; other
        // views only when clickable, named and not containers. Children are walked either way.
        if (v is TextView && (v.text.isNotEmpty() || v is EditText)) out.add((id ?: "") to v)
        else if (v.hasOnClickListeners() && id != null && v !is ViewGroup) out.add(id to v)
        if (v is ViewGroup) for (i in 0 until v.childCount) {
            val child = v.getChildAt(i)
            // An unnamed child of a named view is called parent:index, e.g. "list:2" for the third
            // child of id list; the name goes down one level only, since the parent must have a
            // real id.
            walk(child, out, if (idName(child) == null && id != null && idName(v) != null) "${idName(v)}:$i" else null)
        }
    }

    /**
     * Only the topmost window is searched, so a showing dialog hides the activity's views.
     */
    private fun views(): List<Pair<String, View>> =
        windows().firstOrNull()?.let { root -> mutableListOf<Pair<String, View>>().also { walk(root, it, null) } } ?: emptyList()

    private fun screen(): String = buildString {
        append("== ${top?.javaClass?.simpleName ?: "(none)"}")
        if (ShadowDialog.getShownDialogs().any { it.isShowing }) append(" + dialog")
        append('\n')
        views().forEach { (id, v) ->
            val text = (v as? TextView)?.text?.toString()?.replace('\n', ' ')
            // An empty field shows its hint, or "empty" when it has none.
            val hint = if (v is EditText && text.isNullOrEmpty()) " (${v.hint ?: "empty"})" else ""
            // Views without text print as [id]; text views without a name print as "-".
            append(if (text == null) "[$id]\n" else "${if (id.isEmpty()) "-" else id}: $text$hint\n")
        }
        // Only the latest toast's text is printed, even if several appeared since the last screen.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount()
            append("toast: ${ShadowToast.getTextOfLatestToast()}\n")
        }
    }.trimEnd()

    private fun find(target: String): View? {
        val all = views()
        // "name#n" picks the n-th (from 0) view with that name, e.g. "list:2#1" is the second.
        Regex("(.+)#(\\d+)").matchEntire(target)?.let { m -> return all.filter { it.first == m.groupValues[1] }.getOrNull(m.groupValues[2].toInt())?.second }
        // Otherwise by name, then by text equal to the target ignoring case, then by text
        // containing it.
        return all.firstOrNull { it.first == target }?.second
            ?: all.firstOrNull { (it.second as? TextView)?.text?.toString().equals(target, true) }?.second
            ?: all.firstOrNull { (it.second as? TextView)?.text?.contains(target, true) == true }?.second
    }

    private fun tap(target: String) {
        var v = find(target)
        if (v == null) {
            // A target not on screen may be an options-menu item id; clickMenuItem reports whether
            // the item was clicked.
            val id = app.resources.getIdentifier(target, "id", app.packageName)
            if (id != 0 && top != null && shadowOf(top).clickMenuItem(id)) return
            return println("! nothing to tap: $target")
        }
        // Climbs to the nearest clickable ancestor, as a tap on a row's label reaches the row;
        // with none it ends at the root.
        while (!v!!.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
    }

    private fun type(target: String, text: String) {
        val v = find(target) as? EditText ?: return println("! no text field: $target")
        v.requestFocus()
        // The text is set directly; no key events are sent.
        v.setText(text)
    }

    /** The keyboard's action key: the action the field gives the keyboard (Done, Search, Next...). */
    private fun enter(target: String) {
        val v = find(target) as? EditText ?: return println("! no text field: $target")
        // onCreateInputConnection fills the EditorInfo with the field's imeOptions; the mask keeps
        // only the action, such as IME_ACTION_DONE, which onEditorAction then runs.
        v.onEditorAction(EditorInfo().also { v.onCreateInputConnection(it) }.imeOptions and EditorInfo.IME_MASK_ACTION)
    }

    /**
     * Depth-first search for a shown view with this id, skipping hidden subtrees.
     */
    private fun shownById(v: View, id: Int): View? = if (!visible(v)) null else if (v.id == id) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { shownById(g.getChildAt(it), id) } }

    /** Scrolls the view, or its nearest parent that can scroll that way, by 3/4 of its height, as a finger drag without fling. */
    private fun scroll(target: String, direction: String) {
        val sign = if (direction == "up") -1 else 1
        val id = app.resources.getIdentifier(target, "id", app.packageName)
        // A resource id is tried first, so a view that lists no text or name can still be
        // scrolled; otherwise the same lookup as tap.
        var v = windows().firstOrNull()?.takeIf { id != 0 }?.let { shownById(it, id) } ?: find(target)
            ?: return println("! nothing to scroll: $target")
        // Climbs until some view can scroll that way; reaching the root without one reports
        // failure.
        while (!v.canScrollVertically(sign)) v = v.parent as? View ?: return println("! nothing scrolls $direction: $target")
        // A 1200px view scrolls by 900px.
        v.scrollBy(0, sign * v.height * 3 / 4)
    }

    private fun back() {
        val dialog: Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }
        // A showing dialog takes back first, as on a device.
        if (dialog != null) dialog.onBackPressed() else top?.onBackPressed()
    }

    private fun shot(path: String) {
        val decor = top?.window?.decorView ?: return println("! nothing on screen")
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { dialog ->
            val view = dialog.window!!.decorView
            // Each showing dialog dims everything drawn so far, then is drawn centred over the
            // activity.
            canvas.drawColor(Color.argb(150, 0, 0, 0))
            canvas.save()
            canvas.translate((decor.width - view.width) / 2f, (decor.height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        // An empty path writes screen.png in the working directory.
        FileOutputStream(File(path.ifEmpty { "screen.png" })).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("(saved ${File(path.ifEmpty { "screen.png" }).absolutePath})")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Makes Robolectric instrument the Android jars at run time instead of using
            // pre-instrumented ones.
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            val result = JUnitCore.runClasses(AppRunner::class.java)
            result.failures.forEach { println(it.trace) }
            // Exit code 0 only when the session test passed, 1 otherwise.
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
