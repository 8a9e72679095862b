/*
 * Builds its screen from a single ImageView made in code, with no layout resource, and leaves
 * fetching and decoding to Glide, which fills the view after onCreate returns.
 */
package com.yashtutorialphysics.schoolmanagementsystem.Activity.StudyMaterial

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide

/** Shows the image at the Url_link extra, titled with the Header extra. */
class MaterialShowActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("Header")
        val image = ImageView(this)
        setContentView(image)
        Glide.with(this).load(intent.getStringExtra("Url_link")).into(image)
    }
}
