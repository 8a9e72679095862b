/*
 * Turns a PDF into a vertical scroll of page bitmaps. onCreate picks the source: with Page_type
 * server it copies the link's bytes into a cache file on a background thread, then returns to the
 * UI thread to render it or show an error toast; otherwise the link is read as a local path and
 * rendered at once. show() draws every page before the screen appears.
 */
package com.yashtutorialphysics.schoolmanagementsystem.Activity.StudyMaterial

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Toast
import com.yashtutorialphysics.schoolmanagementsystem.R
import java.io.File
import java.io.IOException
import java.net.URL

/**
 * Shows the PDF at the Url_link extra page by page, titled with the Header extra. With Page_type
 * "server" the link is a URL, and the file is fetched to the cache first.
 */
class OpenPDFFileActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("Header")
        // The !! throws when the Url_link extra is missing.
        val link = intent.getStringExtra("Url_link")!!
        // A missing Page_type gives null, which is not server, so it too means a local file.
        if (intent.getStringExtra("Page_type") != "server") return show(File(link))
        Thread {
            // Every fetch reuses material.pdf, overwriting the previous copy.
            val pdf = File(cacheDir, "material.pdf")
            val fetched = try {
                URL(link).openStream().use { input -> pdf.outputStream().use { input.copyTo(it) } }
                true
            } catch (e: IOException) {
                false
            }
            runOnUiThread {
                if (fetched) show(pdf) else Toast.makeText(this, R.string.lbl_server_error, Toast.LENGTH_SHORT).show()
            }
        }.start()
    }

    private fun show(pdf: File) {
        val pages = LinearLayout(this)
        pages.orientation = LinearLayout.VERTICAL
        PdfRenderer(ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY)).use { renderer ->
            for (i in 0 until renderer.pageCount) renderer.openPage(i).use { page ->
                val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
                // A new bitmap is transparent; the white fill gives the page a paper background
                // behind what render draws.
                bitmap.eraseColor(Color.WHITE)
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                pages.addView(ImageView(this).apply { setImageBitmap(bitmap) })
            }
        }
        val scroll = ScrollView(this)
        scroll.addView(pages)
        setContentView(scroll)
    }
}
