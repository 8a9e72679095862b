/*
 * Starts the activity that launches the app as a host, saves a screenshot and prints each row's
 * texts and visible icons. The user type comes from the user_type system property and defaults to
 * 4. NATIVE graphics mode makes draw produce real pixels.
 */
package com.yashtutorialphysics.schoolmanagementsystem

import android.graphics.Bitmap
import android.graphics.Canvas
import com.yashtutorialphysics.schoolmanagementsystem.Activity.StudyMaterial.StudyMaterialHostActivity
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The README's start; its name keeps it out of the plain test run. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : HostTest() {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The launcher class must extend StudyMaterialHostActivity for the unchecked cast below to
        // hold.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className
        @Suppress("UNCHECKED_CAST")
        val host = host(System.getProperty("user_type", "4"), Class.forName(launcher) as Class<StudyMaterialHostActivity>)
        var frames = 0
        // frames only counts once the thumbnail has been requested, so the wait runs 26 polls from
        // the first one that sees it, giving the thumbnail time to reach the screen.
        waitFor { "files/thumb.png" in server.requested && ++frames > 25 }
        val screen = host.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val icons = mapOf("download" to R.id.download_img, "edit" to R.id.edit_icon, "delete" to R.id.delete_icon)
        for (material in host.adapter.arrayList) {
            val row = row(host, material.studyMaterialName)
            val texts = listOf(R.id.folder_name, R.id.created_date_txt, R.id.material_id).map { text(row, it) }
            // For user type 4, the Optics Notes line reads: Optics Notes | Attempt Left : 2 | 102
            // | download.
            println((texts + icons.filterValues { shown(row, it) }.keys).joinToString(" | "))
        }
    }
}
