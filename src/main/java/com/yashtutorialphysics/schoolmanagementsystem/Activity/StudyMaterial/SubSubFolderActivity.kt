/*
 * Another study-material list screen, identical in behavior to its host class.
 */
package com.yashtutorialphysics.schoolmanagementsystem.Activity.StudyMaterial

class SubSubFolderActivity : StudyMaterialHostActivity()
