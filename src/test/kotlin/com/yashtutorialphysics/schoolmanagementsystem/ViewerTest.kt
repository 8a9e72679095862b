/*
 * Checks the viewers in two ways. A type 1 tap must start the right viewer with the right extras.
 * Each viewer, started directly on a stub file URL, must act on it. NoPdfRenderer replaces the
 * platform renderer, so the PDF test checks only the download into the cache.
 */
package com.yashtutorialphysics.schoolmanagementsystem

import android.app.Activity
import android.content.Intent
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.view.ViewGroup
import android.widget.VideoView
import com.yashtutorialphysics.schoolmanagementsystem.Activity.StudyMaterial.MaterialShowActivity
import com.yashtutorialphysics.schoolmanagementsystem.Activity.StudyMaterial.OpenPDFFileActivity
import com.yashtutorialphysics.schoolmanagementsystem.Activity.StudyMaterial.PlayerActivity
import com.yashtutorialphysics.schoolmanagementsystem.Activity.URLMediaPlayerActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowVideoView
import java.io.File

class ViewerTest : HostTest() {
    /**
     * The stub server's base URL for files, on its default port.
     */
    private val files = "http://127.0.0.1:8080/files/"

    @Test
    fun staffTapStartsTheViewerOfEachType() {
        val host = host("1")
        // Only the PDF and audio viewers expect Page_type server; the others expect none.
        for ((name, viewer, pageType) in listOf(Triple("Laws of Motion", PlayerActivity::class.java, null),
                Triple("Optics Notes", OpenPDFFileActivity::class.java, "server"),
                Triple("Sound Waves", URLMediaPlayerActivity::class.java, "server"),
                Triple("Lens Diagram", MaterialShowActivity::class.java, null))) {
            val material = host.adapter.arrayList.first { it.studyMaterialName == name }
            row(host, name).performClick()
            val intent = shadowOf(host).nextStartedActivity
            assertEquals(viewer.name, intent.component!!.className)
            // Url_link carries the URL that the stub server rewrote, not the raw path in the
            // fixture.
            assertEquals(listOf(material.studyMaterialFile, material.studyMaterialFileType, name, pageType),
                listOf("Url_link", "File_Type", "Header", "Page_type").map { intent.getStringExtra(it) })
        }
    }

    private fun <T : Activity> viewer(viewer: Class<T>, file: String, pageType: String? = null): T {
        // Header is the file name, so the viewer's title must equal it.
        val intent = Intent().putExtra("Url_link", files + file).putExtra("Header", file).putExtra("Page_type", pageType)
        return Robolectric.buildActivity(viewer, intent).setup().get().also { assertEquals(file, it.title) }
    }

    @Test
    fun playersPlayTheLink() {
        for ((viewer, file) in listOf(PlayerActivity::class.java to "motion.mp4", URLMediaPlayerActivity::class.java to "sound.mp3")) {
            // The content frame's only child is the VideoView passed to setContentView.
            val video = viewer(viewer, file).findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as VideoView
            assertEquals(files + file, shadowOf(video).videoURIString)
            // START means the shadow saw start() called.
            assertEquals(ShadowVideoView.START, shadowOf(video).currentVideoState)
        }
    }

    @Test
    @Config(shadows = [NoPdfRenderer::class])
    fun pdfFromTheServerIsFetchedFirst() {
        val pdf = File(viewer(OpenPDFFileActivity::class.java, "optics.pdf", "server").cacheDir, "material.pdf")
        // The server logs the request before the copy finishes, so the wait also needs the full
        // length.
        waitFor { "files/optics.pdf" in server.requested && pdf.length() == File("stubs/files/optics.pdf").length() }
        assertArrayEquals(File("stubs/files/optics.pdf").readBytes(), pdf.readBytes())
    }

    @Test
    fun imageIsRequestedFromTheLink() {
        viewer(MaterialShowActivity::class.java, "lens.png")
        // Only checks that the image request reached the server.
        waitFor { "files/lens.png" in server.requested }
    }

    /** The platform's PDF renderer, which Robolectric lacks: it opens no document. */
    @Implements(PdfRenderer::class)
    class NoPdfRenderer {
        /**
         * The constructor ignores the descriptor, and with a page count of 0, show() loops over no
         * pages and shows an empty scroll view.
         */
        @Implementation
        fun __constructor__(input: ParcelFileDescriptor) {}

        @Implementation
        fun getPageCount() = 0

        @Implementation
        fun close() {}
    }
}
