/*
 * Gives each test class a fresh stub server per test, plus helpers to start a host, wait out
 * background work and reach bound row views. host() blocks until the server's list fills the
 * adapter, and row(), text() and shown() then read the rows. waitFor must both advance
 * Robolectric's paused main looper and let real threads run, because the app's HTTP calls run on
 * plain threads.
 */
package com.yashtutorialphysics.schoolmanagementsystem

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yashtutorialphysics.schoolmanagementsystem.Activity.StudyMaterial.StudyMaterialActivity
import com.yashtutorialphysics.schoolmanagementsystem.Activity.StudyMaterial.StudyMaterialHostActivity
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StubServer
import java.io.File
import java.time.Duration

/** Runs the hosts against the stub server on stubs/materials.json, fresh for each test. */
@RunWith(RobolectricTestRunner::class)
abstract class HostTest {
    lateinit var server: StubServer

    @Before
    fun startServer() {
        // The relative path resolves against the test run's working directory.
        server = StubServer(File("stubs/materials.json"))
    }

    @After
    fun stopServer() = server.stop()

    // Starts a host as the given user type and waits for the list from the server
    fun <T : StudyMaterialHostActivity> host(userType: String, host: Class<T>): T {
        val activity = Robolectric.buildActivity(host, Intent().putExtra("user_type", userType)).setup().get()
        // A list with no rows times out here.
        waitFor { activity.adapter.itemCount > 0 }
        return activity
    }

    fun host(userType: String) = host(userType, StudyMaterialActivity::class.java)

    // Lets the app's background calls finish and their results reach the UI thread
    fun waitFor(done: () -> Boolean) {
        // Up to 500 rounds, each idling 20 ms of looper time and sleeping 10 ms, which gives at
        // least 5 s of real waiting before it fails.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    fun row(host: StudyMaterialHostActivity, name: String): View {
        val position = host.adapter.arrayList.indexOfFirst { it.studyMaterialName == name }
        val list = host.findViewById<RecyclerView>(R.id.study_material_rv)
        // Scrolling and then idling make the RecyclerView bind a holder for the position; an
        // unbound position gives null.
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    fun shown(row: View, id: Int) = row.findViewById<View>(id).visibility == View.VISIBLE
}
