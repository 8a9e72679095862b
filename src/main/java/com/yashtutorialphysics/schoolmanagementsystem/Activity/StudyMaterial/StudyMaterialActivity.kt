/*
 * Runs the shared list screen unchanged; it is the tests' default host.
 */
package com.yashtutorialphysics.schoolmanagementsystem.Activity.StudyMaterial

class StudyMaterialActivity : StudyMaterialHostActivity()
