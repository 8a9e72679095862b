/*
 * Shows a VideoView made in code, with a MediaController for play, pause and seeking; the class is
 * open so URLMediaPlayerActivity reuses this onCreate for audio.
 */
package com.yashtutorialphysics.schoolmanagementsystem.Activity.StudyMaterial

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.widget.MediaController
import android.widget.VideoView

/** Plays the video at the Url_link extra, titled with the Header extra. */
open class PlayerActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("Header")
        val video = VideoView(this)
        setContentView(video)
        video.setMediaController(MediaController(this))
        video.setVideoURI(Uri.parse(intent.getStringExtra("Url_link")))
        // VideoView holds this start until the stream is prepared.
        video.start()
    }
}
