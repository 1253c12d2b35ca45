package com.obmemex.nowplayer.run

import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.view.root.A_Root2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import java.io.File

/**
 * The screens on a phone of 360 by 740 dp, walked by touch from the start: the terms, the tutorial, the landing, the
 * drawer and the pages it opens, signing in. On each, every shown control and text that has an id has a size and lies on the
 * screen (or in a list that scrolls to it), and each control takes the touch at its centre.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi", shadows = [ShadowPhoneMediaDrm::class])
class LayoutWalkTest {
    @Test fun screensWithinThreeTouchesAreUsable() {
        val host = AppHost()
        val faults = mutableListOf<String>()
        fun check(name: String) {
            host.saveScreen(File("target/walk/${name.replace(Regex("[^A-Za-z0-9]+"), "-")}.png"))
            host.windows().forEach { w -> faults += faults(host, w).map { "$name: $it" } }
        }
        // back out of the pages and dialogs above A_Root2's own pages
        fun backToRoot() = repeat(4) {
            if (host.top() !is A_Root2 || host.windows().size > 1 || host.top().findViewById<View>(R.id.btn_menu)?.isShown != true) host.act("back")
        }
        try {
            host.launch()
            check("terms")
            host.act("tap:btn_1")
            check("tutorial")
            host.act("swipe:viewpager*8")
            check("tutorial login")
            host.act("tap:btn_later")
            check("landing")
            // a movie's, a series' and a channel's pages, a rail's See all and the search, from the landing's top
            for (step in listOf("tap:The Long Voyage", "tap:Harbour Detectives", "tap:CH 101", "tap:btn_all", "tap:btn_search")) {
                host.act(step)
                check(step)
                backToRoot()
                host.top().findViewById<RecyclerView>(R.id.rv_landing)?.scrollToPosition(0)
                host.settle()
            }
            host.act("tap:btn_menu")
            check("drawer")
            host.act("tap:btn_close")
            for (item in listOf("TV guide", "On demand", "Sports", "My now", "Settings", "Help")) {
                host.act("tap:btn_menu")
                host.act("tap:$item")
                check(item)
                backToRoot()
            }
            // signing in from the drawer, then the profiles and the prompt that follows
            for (step in listOf("tap:btn_menu", "tap:Log in", "etv_id=viewer@example.com", "etv_password=viewer-pass-1", "tap:btn_login")) host.act(step)
            check("profiles")
            host.act("tap:Viewer")
            check("signed in")
        } finally {
            host.close()
        }
        assertEquals("", faults.joinToString("\n"))
    }

    /**
     * What a user could not use among the window's shown views that have an id (in an open drawer, the drawer's; in a pager, its
     * page's): of no size, off the screen, or a control under another view that takes the touch.
     */
    private fun faults(host: AppHost, window: View): List<String> = (window.all().filterIsInstance<DrawerLayout>().flatMap { d ->
        (0 until d.childCount).map(d::getChildAt).filter { (it.layoutParams as DrawerLayout.LayoutParams).gravity != 0 && d.isDrawerOpen(it) }
    }.firstOrNull() ?: window).all().filter { v ->
        v.isShown && generateSequence(v) { it.parent as? View }.none { (it.parent as? ViewPager)?.let { p -> it.left != p.scrollX } ?: false } && host.idOf(v) != null &&
            (v.isClickable || (v is TextView && v.text.isNotBlank()) || (v is ImageView && v.drawable != null))
    }.mapNotNull { v ->
        val name = host.idOf(v) + ((v as? TextView)?.text?.takeIf { it.isNotBlank() }?.let { " '${it.take(20)}'" } ?: "")
        if (v.width == 0 || v.height == 0) return@mapNotNull "$name is ${v.width}x${v.height} px"
        val shown = Rect()
        if (!v.getGlobalVisibleRect(shown) || shown.width() * 2 < minOf(v.width, window.width) || shown.height() * 2 < minOf(v.height, window.height))
            // in a list or a scrolling page, the user scrolls to it
            return@mapNotNull if (v.isDescendantOf<ScrollView>() || v.isDescendantOf<NestedScrollView>() || v.isDescendantOf<HorizontalScrollView>() ||
                v.isDescendantOf<RecyclerView>() || v.isDescendantOf<AbsListView>()) null else "$name is off the screen (at $shown of ${v.width}x${v.height})"
        val target = if (v.isClickable) touched(window, shown.exactCenterX(), shown.exactCenterY()) else v
        if (target === v || target?.isDescendantOf(v) == true) null
        else "$name is under ${target?.let { it.javaClass.simpleName + (host.idOf(it)?.let { id -> "#$id" } ?: "") }}"
    }

    /** The view that takes a finger's touch at (x, y) of the window: the deepest one that the down event is dispatched to. */
    private fun touched(window: View, x: Float, y: Float): View? {
        val time = SystemClock.uptimeMillis()
        val down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0)
        window.dispatchTouchEvent(down)
        var target: View? = null
        var group: View? = window
        while (group is ViewGroup) {
            val next = ReflectionHelpers.getField<Any?>(group, "mFirstTouchTarget")?.let { ReflectionHelpers.getField<View>(it, "child") }
            if (next != null) target = next
            group = next
        }
        val cancel = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, x, y, 0)
        window.dispatchTouchEvent(cancel)
        down.recycle(); cancel.recycle()
        return target
    }

    private inline fun <reified T> View.isDescendantOf(): Boolean = generateSequence(parent as? View) { it.parent as? View }.any { it is T }

    private fun View.isDescendantOf(other: View): Boolean = generateSequence(parent as? View) { it.parent as? View }.any { it === other }
}
