/*
 * Checks the list screen end to end against stubs/materials.json. It covers what user types 4 and
 * 1 see on a row, search, download, viewing with attempt counting, every host, a dead server, and
 * the delete and edit dialogs. Tests that change data read the server's rows back.
 */
package com.yashtutorialphysics.schoolmanagementsystem

import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.yashtutorialphysics.schoolmanagementsystem.Activity.StudyMaterial.FolderNameActivity
import com.yashtutorialphysics.schoolmanagementsystem.Activity.StudyMaterial.OpenPDFFileActivity
import com.yashtutorialphysics.schoolmanagementsystem.Activity.StudyMaterial.PlayerActivity
import com.yashtutorialphysics.schoolmanagementsystem.Activity.StudyMaterial.StudyMaterialActivity
import com.yashtutorialphysics.schoolmanagementsystem.Activity.StudyMaterial.SubFolderActivity
import com.yashtutorialphysics.schoolmanagementsystem.Activity.StudyMaterial.SubSubFolderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

class StudyMaterialHostTest : HostTest() {
    /**
     * In the order download, edit, delete, so the Boolean lists below line up.
     */
    private val icons = listOf(R.id.download_img, R.id.edit_icon, R.id.delete_icon)

    @Test
    fun studentSeesEachRowWithDownload() {
        val host = host("4")
        assertEquals(5, host.adapter.itemCount)
        val optics = row(host, "Optics Notes")
        assertEquals(listOf("Optics Notes", "Attempt Left : 2", "102"),
            listOf(R.id.folder_name, R.id.created_date_txt, R.id.material_id).map { text(optics, it) })
        // Type 4 gets the download icon only.
        assertEquals(listOf(true, false, false), icons.map { shown(optics, it) })
        val motion = row(host, "Laws of Motion")
        // An unlimited material shows Unlimited instead of a count.
        assertEquals("Attempt Left : Unlimited", text(motion, R.id.created_date_txt))
        // "video" is none of the types that the adapter names, which hides the download
        assertFalse(shown(motion, R.id.download_img))
    }

    @Test
    fun staffSeesEditAndDelete() {
        // Type 1 gets edit and delete but no download.
        assertEquals(listOf(false, true, true), icons.map { shown(row(host("1"), "Optics Notes"), it) })
    }

    @Test
    fun searchNarrowsByTypeAndEmptyTextRestores() {
        val host = host("4")
        val search = host.findViewById<EditText>(R.id.search_edt)
        // setText runs the text listener at once, so the filter applies before the assert; VIDEO
        // keeping both the video and the video link rows means a case-insensitive match on type.
        search.setText("VIDEO")
        assertEquals(listOf("Laws of Motion", "Revision Class"), host.adapter.arrayList.map { it.studyMaterialName })
        search.setText("")
        assertEquals(5, host.adapter.itemCount)
    }

    @Test
    fun downloadEnqueuesTheFileTitledWithTheName() {
        val host = host("4")
        // The click enqueues synchronously, and Robolectric's DownloadManager shadow records the
        // request instead of fetching.
        row(host, "Optics Notes").findViewById<View>(R.id.download_img).performClick()
        val downloads = shadowOf(host.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        val request = shadowOf(downloads.getRequest(0))
        // The stub server rewrote the row's file path into this URL on its own port.
        assertEquals("http://127.0.0.1:8080/files/optics.pdf", request.uri.toString())
        assertEquals("Optics Notes", request.title)
    }

    @Test
    fun studentViewOfALimitedMaterialUsesAnAttemptAndOpensIt() {
        val host = host("4")
        row(host, "Optics Notes").performClick()
        // The count falls from 2 to 1 only after the server records the view and the list is
        // refetched.
        waitFor { text(row(host, "Optics Notes"), R.id.created_date_txt) == "Attempt Left : 1" }
        assertEquals("1", server.row("102")!!["mRemainingAttempts"].asString)
        // The viewer was started before the refetch, so it is already queued.
        assertEquals(OpenPDFFileActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }

    @Test
    fun studentWithNoAttemptsLeftIsToldSo() {
        val host = host("4")
        row(host, "Sound Waves").performClick()
        // The toast comes at once, with no round trip to wait for.
        assertEquals(host.getString(R.string.lbl_no_attempts), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(host).nextStartedActivity)
        assertFalse("view_study_material" in server.requested)
    }

    @Test
    fun eachHostOpensAnUnlimitedMaterialForAStudent() {
        // All four hosts share one server, so their views add up to four, one per host, even
        // though the material is unlimited.
        for (hostClass in listOf(StudyMaterialActivity::class.java, FolderNameActivity::class.java,
                SubFolderActivity::class.java, SubSubFolderActivity::class.java)) {
            val host = host("4", hostClass)
            row(host, "Laws of Motion").performClick()
            // peek leaves the intent queued for the assert below.
            waitFor { shadowOf(host).peekNextStartedActivity() != null }
            assertEquals(PlayerActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        }
        assertEquals(4, server.requested.count { it == "view_study_material" })
    }

    @Test
    fun serverDownTellsTheUser() {
        // The server is stopped before the host starts, so the first list call cannot connect; no
        // user_type extra is given.
        server.stop()
        val host = Robolectric.buildActivity(StudyMaterialActivity::class.java).setup().get()
        waitFor { ShadowToast.getTextOfLatestToast() == host.getString(R.string.lbl_server_error) }
        // A failed fetch leaves the adapter empty.
        assertEquals(0, host.adapter.itemCount)
    }

    @Test
    fun staffTapOnAVideoLinkViewsTheLink() {
        val host = host("1")
        // There is no waitFor here, so a type 1 tap must open the link at once, with no server
        // round trip.
        row(host, "Revision Class").performClick()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("http://127.0.0.1:8080/files/motion.mp4", intent.dataString)
    }

    @Test
    fun deleteAsksAndOnlyYesDeletesOnTheServer() {
        val host = host("1")
        val delete = row(host, "Optics Notes").findViewById<View>(R.id.delete_icon)
        delete.performClick()
        // No comes first, then Yes: only the second may reach the server.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertFalse("delete_study_material" in server.requested)
        delete.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(host.getString(R.string.lbl_delete_mes), shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Five rows become four once the refetch follows the delete.
        waitFor { host.adapter.itemCount == 4 }
        assertNull(server.row("102"))
    }

    @Test
    fun editRenamesTheTappedRowOfTheFilteredList() {
        val host = host("1")
        // Filtering to audio leaves Sound Waves at position 0 of the filtered list, and the edit
        // must use that position.
        host.findViewById<EditText>(R.id.search_edt).setText("audio")
        row(host, "Sound Waves").findViewById<View>(R.id.edit_icon).performClick()
        val dialog: AlertDialog = ShadowAlertDialog.getLatestAlertDialog()
        val name = shadowOf(dialog).view as EditText
        assertEquals("Sound Waves", name.text.toString())
        name.setText("Sound Waves II")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The refetch keeps the audio filter, so the list holds just the renamed row.
        waitFor { host.adapter.arrayList.map { it.studyMaterialName } == listOf("Sound Waves II") }
        assertEquals("Sound Waves II", server.row("103")!!["studyMaterialName"].asString)
    }
}
