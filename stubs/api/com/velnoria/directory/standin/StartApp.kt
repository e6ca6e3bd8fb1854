// The app's start here, with Robolectric as the Android host: starts the API stand-in with the
// sample data, launches MainActivity, lets the replies arrive, prints each visible text with its
// view id and saves a screenshot (target/start.png) where native graphics can render one.
// Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package com.velnoria.directory.standin

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.velnoria.directory.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = DirectoryServer()
        System.setProperty("directory.api.url", server.start())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        println("== ${activity.title}: home screen ==")
        show(activity.window.decorView)
        for (dialog in ShadowDialog.getShownDialogs().filter { it.isShowing }) {
            println("== dialog on top ==")
            show(dialog.window!!.decorView)
        }
        try {
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: target/start.png")
        } catch (e: Throwable) {
            println("no screenshot on this machine: $e")
        }
        server.shutdown()
    }

    private fun show(view: View) {
        if (!view.isShown) return
        val id = if (view.id > 0) view.resources.getResourceEntryName(view.id) else "-"
        if (view is TextView && view.text.isNotEmpty()) println("$id: ${view.text}")
        if (view is ViewPager) println("$id: ${view.adapter?.count} pages")
        if (view is RecyclerView) println("$id: ${view.adapter?.itemCount} rows")
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) show(view.getChildAt(i))
        }
    }
}
