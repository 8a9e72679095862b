/*
 * Runs the list screen and the server calls behind it. onCreate wires one adapter to the list and
 * the search field, then fetches. Every call goes through api_call; view, delete and edit each
 * refetch the whole list on success. The public methods are the entry points for row actions.
 */
package com.yashtutorialphysics.schoolmanagementsystem.Activity.StudyMaterial

import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import android.widget.Toast
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cymevia.logisticbookingapp.Adpater.StudyMaterialItemAdapter
import com.google.gson.Gson
import com.yashtutorialphysics.schoolmanagementsystem.Activity.URLMediaPlayerActivity
import com.yashtutorialphysics.schoolmanagementsystem.Network.model.StudyMaterial.StudyMaterialList
import com.yashtutorialphysics.schoolmanagementsystem.R
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The study-material list screen that StudyMaterialActivity and the folder screens share. The adapter
 * calls its host by class, so each host extends this and no other host. The user type comes in the
 * starting intent's "user_type" extra.
 */
abstract class StudyMaterialHostActivity : Activity() {
    /**
     * Made with the activity; the tests read its rows and count through this field.
     */
    val adapter = StudyMaterialItemAdapter()
    /**
     * Set in onCreate before the first fetch starts, since that fetch's callback re-applies its
     * text.
     */
    private lateinit var search: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study_material)
        val list = findViewById<RecyclerView>(R.id.study_material_rv)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        search = findViewById(R.id.search_edt)
        search.doAfterTextChanged { adapter.filter(it.toString()) }
        api_calling_for_study_material_list()
    }

    // Posts the form to the server off the UI thread; back on it, hands the reply to done() or tells
    // the user that the call failed.
    private fun api_call(path: String, form: Map<String, String>, done: (String) -> Unit) {
        Thread {
            val reply = try {
                // base_url and path are joined with no separator, so base_url must end with a
                // slash.
                val connection = URL(getString(R.string.base_url) + path).openConnection() as HttpURLConnection
                // Writing a body with doOutput set makes HttpURLConnection send a POST.
                connection.doOutput = true
                // Only values are URL-encoded; for example study_material_id with 102 is sent as
                // study_material_id=102, and an empty map sends an empty body.
                connection.outputStream.use { out ->
                    out.write(form.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }.toByteArray())
                }
                // For an HTTP error status this read throws an IOException, so a refused view or a
                // missing row also ends as null and the error toast.
                connection.inputStream.bufferedReader().use { it.readText() }
            } catch (e: IOException) {
                null
            }
            runOnUiThread {
                if (reply == null) Toast.makeText(this, R.string.lbl_server_error, Toast.LENGTH_SHORT).show()
                else done(reply)
            }
        }.start()
    }

    fun api_calling_for_study_material_list() = api_call("study_material_list", emptyMap()) {
        val materials = Gson().fromJson(it, Array<StudyMaterialList>::class.java).toList()
        // With no user_type extra an empty string is passed.
        adapter.setData(intent.getStringExtra("user_type") ?: "", materials, this)
        // setData() shows the whole list again; keep what the search field asks for
        adapter.filter(search.text.toString())
    }

    /**
     * The system DownloadManager fetches the URL in the background under the given name and keeps
     * a notification up while it runs and after it completes.
     */
    fun download(file: String, type: String, name: String) {
        val request = DownloadManager.Request(Uri.parse(file)).setTitle(name)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        (getSystemService(DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    }

    // The server counts the view (and refuses a limited material with no attempts left)
    fun api_calling_for_view_study_material(id: String, file: String, type: String, name: String) =
        api_call("view_study_material", mapOf("study_material_id" to id)) {
            // Reached only when the server accepted the view; the viewer opens first, then the
            // refetch brings in the new attempt count.
            move_next_page(file, type, name)
            api_calling_for_study_material_list()
        }

    /**
     * Shows the no-attempts message without any server call.
     */
    fun mes() = Toast.makeText(this, R.string.lbl_no_attempts, Toast.LENGTH_SHORT).show()

    fun move_next_page(file: String, type: String, name: String) {
        // A video link goes to any app that views the URL; file and audio tell their viewers to
        // fetch from the server; any other type, such as an image, goes to MaterialShowActivity.
        val intent = when (type) {
            "video link" -> Intent(Intent.ACTION_VIEW, Uri.parse(file))
            "video" -> Intent(this, PlayerActivity::class.java)
            "file" -> Intent(this, OpenPDFFileActivity::class.java).putExtra("Page_type", "server")
            "audio" -> Intent(this, URLMediaPlayerActivity::class.java).putExtra("Page_type", "server")
            else -> Intent(this, MaterialShowActivity::class.java)
        }
        startActivity(intent.putExtra("Url_link", file).putExtra("File_Type", type).putExtra("Header", name))
    }

    fun delete_app_dilogbox(message: String, id: String) {
        // Only Yes reaches the server, and on success the refetch drops the deleted row; No just
        // closes the dialog.
        AlertDialog.Builder(this).setMessage(message)
            .setPositiveButton(R.string.lbl_yes) { _, _ ->
                api_call("delete_study_material", mapOf("study_material_id" to id)) { api_calling_for_study_material_list() }
            }
            .setNegativeButton(R.string.lbl_no, null)
            .show()
    }

    fun edit_study_material(position: Int) {
        // position indexes arrayList as it is now, which after a search is the filtered list; the
        // row is captured here, so Save renames it even if the list changes meanwhile.
        val material = adapter.arrayList[position]
        val name = EditText(this)
        name.setText(material.studyMaterialName)
        AlertDialog.Builder(this).setTitle(R.string.lbl_edit).setView(name)
            .setPositiveButton(R.string.lbl_save) { _, _ ->
                val form = mapOf("study_material_id" to material.studyMaterialId, "study_material_name" to name.text.toString())
                api_call("edit_study_material", form) { api_calling_for_study_material_list() }
            }
            .setNegativeButton(R.string.lbl_cancel, null)
            .show()
    }
}
