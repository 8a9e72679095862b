package com.yashtutorialphysics.schoolmanagementsystem.Activity

import com.yashtutorialphysics.schoolmanagementsystem.Activity.StudyMaterial.PlayerActivity

/** Plays the audio at the Url_link extra: a VideoView plays audio too. */
class URLMediaPlayerActivity : PlayerActivity()
