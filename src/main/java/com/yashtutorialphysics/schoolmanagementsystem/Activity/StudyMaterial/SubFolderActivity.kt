/*
 * Runs the shared study-material list screen unchanged under its own class.
 */
package com.yashtutorialphysics.schoolmanagementsystem.Activity.StudyMaterial

class SubFolderActivity : StudyMaterialHostActivity()
