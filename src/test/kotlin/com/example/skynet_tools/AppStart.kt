/*
 * A test that opens whichever activity the manifest marks as launcher, the way the app itself
 * would start, and prints every visible text on that screen. It finds the launcher through the
 * package manager, so it keeps working if the launcher activity changes. It then walks the view
 * tree depth-first from the window's decor view. The port it prints comes from the router field
 * that RouterTest provides.
 */
package com.example.skynet_tools

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starts the app as the README says (mvn -q test -Dtest=AppStart): the router stand-in with the
 * sample seed, then the manifest's launcher activity, and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart : RouterTest() {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // first() throws if the package declares no launcher activity.
        val activityInfo = app.packageManager.queryIntentActivities(launcher, 0).first().activityInfo
        val activityClass = Class.forName(activityInfo.name).asSubclass(android.app.Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass, launcher).setup().get()
        println("router stand-in: 127.0.0.1:${router.port} (user api-user, password secret)")
        println("screen of ${activityInfo.name}:")
        printViews(activity.window.decorView)
    }

    private fun printViews(view: View) {
        // A hidden view skips its whole subtree. A TextView with empty text prints its hint, or
        // nothing if it has no hint.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) {
            val shown = view.text.ifEmpty { view.hint ?: "" }
            println("  ${view.javaClass.simpleName}: $shown")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printViews(view.getChildAt(i))
    }
}
