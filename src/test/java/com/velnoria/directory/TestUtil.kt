package com.velnoria.directory

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.velnoria.directory.api.ApiClient
import com.velnoria.directory.standin.DirectoryServer
import com.velnoria.directory.ui.home.HomeFragment
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar

/**
 * One API stand-in for the test run; ApiClient reads its address once.
 */
object StandIn {
    val server: DirectoryServer by lazy {
        DirectoryServer().also { System.setProperty("directory.api.url", it.start()) }
    }

    /** Loads [data] (the sample data by default) and forgets what was sent. */
    fun reset(data: String = DirectoryServer.sampleData()): DirectoryServer {
        server.load(data)
        server.received.clear()
        server.failing.clear()
        return server
    }
}

/**
 * Runs the main looper until every request the app sent has been answered and its callback run.
 */
fun settle(timeoutMs: Long = 10_000) {
    val dispatcher = (ApiClient.client.callFactory() as OkHttpClient).dispatcher()
    val deadline = System.currentTimeMillis() + timeoutMs
    do {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    } while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0 && System.currentTimeMillis() < deadline)
    // a few frames, so the views lay out what arrived
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
}

/** The sample data with [edit] applied. */
fun sample(edit: JsonObject.() -> Unit): String {
    val data = JsonParser().parse(DirectoryServer.sampleData()).asJsonObject
    data.edit()
    return data.toString()
}

/** A yyyy-MM-dd date [offset] days from today. */
fun day(offset: Int): String {
    val calendar = Calendar.getInstance()
    calendar.add(Calendar.DAY_OF_MONTH, offset)
    return SimpleDateFormat("yyyy-MM-dd").format(calendar.time)
}

fun banner(categoryId: Int, link: String, start: String, end: String): JsonObject =
    JsonParser().parse("""{"category_id":$categoryId,"image":"img.example/b.png","web_link":"$link","start_date":"$start","end_date":"$end"}""").asJsonObject

fun prefs(): SharedPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("VelnoRia", Context.MODE_PRIVATE)

fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** The showing dialog that holds a view with [id]. */
fun dialogWith(id: Int): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

fun tracked(type: Int): List<Map<String, Any?>> = StandIn.server.received.tracking.filter { it["tracking_type"] == type }

/** Whether the app's progress dialog is showing. */
fun progressShowing(): Boolean = ShadowDialog.getShownDialogs().any {
    it.isShowing && (it.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as? ViewGroup)?.getChildAt(0) is ProgressBar
}

/** A pull to refresh, as the user's swipe ends it. */
fun SwipeRefreshLayout.refresh() {
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (listener.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    settle()
}

/** From now on an intent that nothing handles fails, and no maps app is installed: only a plain view of [link] opens. */
fun withoutMapsApp(link: String) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).checkActivities(true)
    val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser.example"; name = "Browser" } }
    shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser)
}

/** The view of the row at [position], scrolled into sight. */
fun RecyclerView.row(position: Int): View {
    scrollToPosition(position)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** The app's start: MainActivity with its replies in. */
fun startMain(): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    settle()
    return activity
}

/** Opens the screen that the app just started, with the intent it started it with. */
fun <T : Activity> follow(screen: Class<T>): T {
    val intent = nextStarted()!!
    assertEquals(screen.name, intent.component!!.className)
    val activity = Robolectric.buildActivity(screen, intent).setup().get()
    settle()
    return activity
}

/** The Doctors directory, opened from the first category row of the home screen. */
fun openDirectory(): DirectoryActivity {
    val home = startMain().supportFragmentManager.findFragmentById(R.id.nav_host) as HomeFragment
    home.recyclerViewCategoryItem.row(0).findViewById<View>(R.id.linearCategory).performClick()
    return follow(DirectoryActivity::class.java)
}
