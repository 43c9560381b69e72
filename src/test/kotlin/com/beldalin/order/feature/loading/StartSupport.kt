package com.beldalin.order.feature.loading

import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.main.MainActivity
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.shared.model.request.LoginRequest
import com.beldalin.order.utils.util.PreferenceUtils
import com.google.gson.JsonObject
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowPausedMessageQueue
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.io.File
import java.net.BindException
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * What the start and main-screen tests share: the stub server, a wait that lets the network
 * threads answer while the main looper's clock runs, and the launcher run up to the main screen.
 */
object StartSupport {

    // RxJava's background tasks running now, and when the last one started or ended
    private val running = AtomicInteger()
    private val lastRun = AtomicLong()
    private var preparedApp: Application? = null

    init {
        RxJavaPlugins.setScheduleHandler { task ->
            Runnable {
                running.incrementAndGet(); lastRun.set(System.currentTimeMillis())
                try { task.run() } finally { lastRun.set(System.currentTimeMillis()); running.decrementAndGet() }
            }
        }
    }

    /** Starts the stub server on the app's port, with [seed] in place of the seed file when given. */
    fun startServer(seed: JsonObject? = null): StubServer {
        val path = seed?.let { File.createTempFile("seed", ".json").apply { writeText(it.toString()); deleteOnExit() }.path }
        val end = System.currentTimeMillis() + 600_000
        while (true) {
            try {
                return StubServer.start(StubServer.DEFAULT_PORT, path)
            } catch (e: BindException) {
                // another run on this machine holds the port for a while
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(500)
            }
        }
    }

    /** The stub server of a test class's run (with [seed] when given): started before its first test, stopped after its last. */
    class ServerRule(private val seed: JsonObject? = null) : ExternalResource() {
        lateinit var server: StubServer

        override fun before() {
            server = startServer(seed)
        }

        override fun after() = server.stop()
    }

    /** Runs the main looper, 50 ms of its clock a step, until [done] holds; false after [ms] of real time. */
    fun waitFor(ms: Long = 20_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(10)
        }
        return done()
    }

    /** The device's id, and the content providers of the manifest as the system creates them. */
    fun prepareDevice() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5e7a1c0de0000001")
        // the database instance kept by an earlier test belongs to that test's files, and that test's
        // last background calls, and the answers they post to the main thread, may build it anew:
        // closed once those calls are done and, at this test's start, their answers dropped
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end && (running.get() > 0 || System.currentTimeMillis() - lastRun.get() < 300)) Thread.sleep(10)
        if (app !== preparedApp) Shadow.extract<ShadowPausedMessageQueue>(Looper.getMainLooper().queue).reset()
        preparedApp = app
        AppDatabase.closeAppDatabase()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
    }

    /** The launcher's run: the intent the loading screen starts once it is done. */
    fun runLoading(intent: Intent? = null): Pair<LoadingActivity, Intent> {
        prepareDevice()
        val loading = Robolectric.buildActivity(LoadingActivity::class.java, intent).setup().get()
        assertTrue("the loading screen did not finish: ${ShadowToast.getTextOfLatestToast()}",
            waitFor { shadowOf(loading).peekNextStartedActivity() != null })
        return loading to shadowOf(loading).nextStartedActivity
    }

    /** The main screen as the launcher opens it, after its first requests have been answered. */
    fun launchMain(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, runLoading().second).setup().get()
        waitFor(3_000) { false }
        return main
    }

    /** Logs the seed user in as the app keeps a session: the tokens in Room, the flag in the prefs. */
    fun logIn() {
        prepareDevice()
        val app = RuntimeEnvironment.getApplication()
        var done = false
        var error: Throwable? = null
        MainInteractor().doLogin(LoginRequest(username = "demo@example.com", password = "password123"))
            .flatMap { MainInteractor().saveloginResponseToDb(it, AppDatabase.getAppDatabase(app)).subscribeOn(Schedulers.io()) }
            .subscribe({ done = true }, { error = it })
        assertTrue("no login: $error", waitFor { done || error != null } && done)
        PreferenceUtils.saveLoggedInStatus(app, true)
    }

    /** What the stub server kept of the posts of this kind ("device", "catering-form", ...). */
    fun received(server: StubServer, kind: String): List<JsonObject> {
        val store = StubServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(server)
        val all = store.javaClass.getDeclaredField("received").apply { isAccessible = true }.get(store) as List<*>
        return all.map { it as JsonObject }.filter { it.get("_kind")?.asString == kind }
    }
}
