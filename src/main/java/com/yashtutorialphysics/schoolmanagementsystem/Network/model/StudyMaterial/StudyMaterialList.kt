package com.yashtutorialphysics.schoolmanagementsystem.Network.model.StudyMaterial

/** One study material as the server lists it; Gson fills it from the JSON keys of the same names. */
data class StudyMaterialList(
    val studyMaterialId: String,
    val studyMaterialName: String,
    val studyMaterialFileType: String,
    val studyMaterialFile: String,
    val mStudyMaterialFileThumbnail: String,
    // "0" means unlimited; otherwise the server counts mRemainingAttempts down on each view
    val studyMaterialAttempts: String,
    val mRemainingAttempts: String,
)
