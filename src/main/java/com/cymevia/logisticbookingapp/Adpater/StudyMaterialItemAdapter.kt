/*
 * Binds a list of study material records to RecyclerView rows, choosing an icon from each record's
 * file type and showing its name, id, thumbnail and attempts left. The user type decides which of
 * the edit, delete and download controls appear. setData must run before the first layout, because
 * it supplies the context used for inflation and image loading, and the full list that filter
 * later narrows. Row, download, delete and edit taps are sent back to whichever of four hosting
 * activities the context is, found by type checks. Users other than type "4" who open a video,
 * file, audio or other item start a viewer activity directly.
 */
package com.cymevia.logisticbookingapp.Adpater

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.yashtutorialphysics.schoolmanagementsystem.Activity.StudyMaterial.FolderNameActivity
import com.yashtutorialphysics.schoolmanagementsystem.Activity.StudyMaterial.MaterialShowActivity
import com.yashtutorialphysics.schoolmanagementsystem.Activity.StudyMaterial.OpenPDFFileActivity
import com.yashtutorialphysics.schoolmanagementsystem.Activity.StudyMaterial.PlayerActivity
import com.yashtutorialphysics.schoolmanagementsystem.Activity.StudyMaterial.StudyMaterialActivity
import com.yashtutorialphysics.schoolmanagementsystem.Activity.StudyMaterial.SubFolderActivity
import com.yashtutorialphysics.schoolmanagementsystem.Activity.StudyMaterial.SubSubFolderActivity
import com.yashtutorialphysics.schoolmanagementsystem.Activity.URLMediaPlayerActivity
import com.yashtutorialphysics.schoolmanagementsystem.Network.model.StudyMaterial.StudyMaterialList
import com.yashtutorialphysics.schoolmanagementsystem.R

class StudyMaterialItemAdapter() :
    RecyclerView.Adapter<StudyMaterialItemAdapter.ViewHolder>() {
    /**
     * Only compared against "4". That value hides edit and delete, shows download and sends row
     * taps through the attempt checks; any other value, including the initial empty string, gives
     * the editing layout.
     */
    var user_type: String = ""
    /**
     * Rows currently shown. getItemCount and every bind read this list, and filter swaps it for a
     * narrowed copy.
     */
    var arrayList: List<StudyMaterialList> = ArrayList()
    /**
     * Full list from the last setData call, kept so filter always narrows from every record rather
     * than from its previous result.
     */
    var temp_all_data_List: List<StudyMaterialList>? = ArrayList()
    /**
     * Null until setData runs. Inflation, Glide loads and every click dispatch depend on it, and
     * it is type-checked to decide which host activity receives callbacks.
     */
    var context: Context? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving RecyclerView to attach the view itself.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.study_material_new_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    /**
     * Keeps no view references, so each bind looks its views up through itemView with
     * findViewById.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    /**
     * Replaces the user type, both lists and the context together, then redraws every row. Because
     * the shown list and the full list become the same object, any earlier filter is dropped.
     */
    fun setData(
        app_user_type: String, app_arrayList: List<StudyMaterialList>,
        app_context: Context
    ) {
        this.user_type = app_user_type
        this.arrayList = app_arrayList
        this.temp_all_data_List = app_arrayList
        this.context = app_context
        notifyDataSetChanged()
    }

    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Both branches set all three icons explicitly because a recycled row keeps the visibility
        // from its previous bind.
        if (user_type.equals("4")) {
            holder.itemView.findViewById<ImageView>(R.id.delete_icon).visibility =
                View.GONE
            holder.itemView.findViewById<ImageView>(R.id.edit_icon).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.download_img).visibility =
                View.VISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.delete_icon).visibility =
                View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.edit_icon).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.download_img).visibility =
                View.GONE
        }
        // File type picks the row icon. "photo" or "Photo" gives the gallery icon, "file" the PDF
        // icon and "audio" headphones. "video link" and every other value get the same video icon.
        // Only photo is accepted in two spellings; the other types must match exactly.
        if (arrayList.get(position).studyMaterialFileType.equals("photo") ||
            arrayList.get(position).studyMaterialFileType.equals("Photo")
        ) {
            Glide.with(context!!).load(context!!.resources.getDrawable(R.drawable.ic_gallery))
                .into(holder.itemView.findViewById<ImageView>(R.id.img_icon))

        } else if (arrayList.get(position).studyMaterialFileType.equals("file")) {
            Glide.with(context!!).load(context!!.resources.getDrawable(R.drawable.ic_pdf_file))
                .into(holder.itemView.findViewById<ImageView>(R.id.img_icon))

        } else if (arrayList.get(position).studyMaterialFileType.equals("audio")) {
            Glide.with(context!!).load(context!!.resources.getDrawable(R.drawable.ic_headphones))
                .into(holder.itemView.findViewById<ImageView>(R.id.img_icon))
        } else if (arrayList.get(position).studyMaterialFileType.equals("video link")) {
            Glide.with(context!!).load(context!!.resources.getDrawable(R.drawable.ic_youtube))
                .into(holder.itemView.findViewById<ImageView>(R.id.img_icon))
        } else {
            // This fallback also hides the download button, overriding the visibility set above
            // for user type "4". For a type such as "video", that user therefore gets no download
            // control.
            Glide.with(context!!).load(context!!.resources.getDrawable(R.drawable.ic_youtube))
                .into(holder.itemView.findViewById<ImageView>(R.id.img_icon))
            holder.itemView.findViewById<ImageView>(R.id.download_img).visibility = View.GONE
        }
        holder.itemView.findViewById<TextView>(R.id.folder_name).text =
            "" + arrayList.get(position).studyMaterialName
        // The thumbnail URL or path comes from the record, with the gradient drawable shown while
        // the image loads.
        Glide.with(context!!).load(arrayList.get(position).mStudyMaterialFileThumbnail)
            .placeholder(context!!.resources.getDrawable(R.drawable.grdient_primary_color))
            .into(holder.itemView.findViewById<ImageView>(R.id.thumbnail_img))

        // "0" attempts means the material can be opened without limit
        if (arrayList.get(position).studyMaterialAttempts.equals("0")) {
            // The limited case shows the remaining count, not the configured limit. For example,
            // attempts "3" with remaining "1" shows "Attempt Left : 1".
            holder.itemView.findViewById<TextView>(R.id.created_date_txt).text =
                "Attempt Left : Unlimited"
        } else {
            holder.itemView.findViewById<TextView>(R.id.created_date_txt).text =
                "Attempt Left : " + arrayList.get(position).mRemainingAttempts
        }


        holder.itemView.findViewById<TextView>(R.id.material_id).text =
            "" + arrayList.get(position).studyMaterialId



        // Forwards file, type and name to the host's download. A context that is none of the four
        // listed activities makes this tap do nothing. The listener is set again on every bind, so
        // it replaces the one left from the row's previous item.
        holder.itemView.findViewById<ImageView>(R.id.download_img).setOnClickListener {

            if (context is FolderNameActivity) {
                // Logs the file value at error level under the tag "material" before each forward.
                Log.e("material", " " + arrayList.get(position).studyMaterialFile)
                (context as FolderNameActivity).download(
                    arrayList.get(position).studyMaterialFile,
                    arrayList.get(position).studyMaterialFileType,
                    arrayList.get(position).studyMaterialName,
                )
            } else if (context is SubFolderActivity) {
                Log.e("material", " " + arrayList.get(position).studyMaterialFile)
                (context as SubFolderActivity).download(
                    arrayList.get(position).studyMaterialFile,
                    arrayList.get(position).studyMaterialFileType,
                    arrayList.get(position).studyMaterialName,
                )
            } else if (context is SubSubFolderActivity) {
                Log.e("material", " " + arrayList.get(position).studyMaterialFile)
                (context as SubSubFolderActivity).download(
                    arrayList.get(position).studyMaterialFile,
                    arrayList.get(position).studyMaterialFileType,
                    arrayList.get(position).studyMaterialName,
                )
            } else if (context is StudyMaterialActivity) {
                Log.e("material", " " + arrayList.get(position).studyMaterialFile)
                (context as StudyMaterialActivity).download(
                    arrayList.get(position).studyMaterialFile,
                    arrayList.get(position).studyMaterialFileType,
                    arrayList.get(position).studyMaterialName,
                )
            }
        }

        // Row taps split by user type. Type "4" goes through the host's view call, guarded by
        // attempt checks; everyone else opens the content straight away.
        holder.itemView.findViewById<RelativeLayout>(R.id.batch_class_cv).setOnClickListener {


            if (user_type.equals("4")) {
                // toInt parses the string and throws NumberFormatException on non-numeric text. A
                // limit of 0 skips the remaining-attempts check and asks the host to view the
                // material at once.
                if (arrayList.get(position).studyMaterialAttempts.toInt() == 0) {
                    if (context is StudyMaterialActivity) {
                        (context as StudyMaterialActivity).api_calling_for_view_study_material(
                            arrayList.get(position).studyMaterialId,
                            arrayList.get(position).studyMaterialFile,
                            arrayList.get(position).studyMaterialFileType,
                            arrayList.get(position).studyMaterialName,
                        )
                    }
                    // Each host type is tested with its own if rather than else-if, so every
                    // matching type receives the call.
                    if (context is FolderNameActivity) {
                        (context as FolderNameActivity).api_calling_for_view_study_material(
                            arrayList.get(position).studyMaterialId,
                            arrayList.get(position).studyMaterialFile,
                            arrayList.get(position).studyMaterialFileType,
                            arrayList.get(position).studyMaterialName,
                        )
                    }
                    if (context is SubFolderActivity) {
                        (context as SubFolderActivity).api_calling_for_view_study_material(
                            arrayList.get(position).studyMaterialId,
                            arrayList.get(position).studyMaterialFile,
                            arrayList.get(position).studyMaterialFileType,
                            arrayList.get(position).studyMaterialName,
                        )
                    }
                    if (context is SubSubFolderActivity) {
                        (context as SubSubFolderActivity).api_calling_for_view_study_material(
                            arrayList.get(position).studyMaterialId,
                            arrayList.get(position).studyMaterialFile,
                            arrayList.get(position).studyMaterialFileType,
                            arrayList.get(position).studyMaterialName,
                        )
                    }
                } else {
                    // Limited material with nothing left calls the host's mes() instead of opening
                    // it. For example, attempts "3" with remaining "0" reaches mes(), while
                    // remaining "2" reaches api_calling_for_view_study_material.
                    if (arrayList.get(position).mRemainingAttempts.toInt() == 0) {
                        if (context is StudyMaterialActivity) {
                            (context as StudyMaterialActivity).mes()
                        }
                        if (context is FolderNameActivity) {
                            (context as FolderNameActivity).mes()
                        }
                        if (context is SubFolderActivity) {
                            (context as SubFolderActivity).mes()
                        }
                        if (context is SubSubFolderActivity) {
                            (context as SubSubFolderActivity).mes()
                        }
                    } else {
                        if (context is StudyMaterialActivity) {
                            (context as StudyMaterialActivity).api_calling_for_view_study_material(
                                arrayList.get(position).studyMaterialId,
                                arrayList.get(position).studyMaterialFile,
                                arrayList.get(position).studyMaterialFileType,
                                arrayList.get(position).studyMaterialName,
                            )
                        }
                        if (context is FolderNameActivity) {
                            (context as FolderNameActivity).api_calling_for_view_study_material(
                                arrayList.get(position).studyMaterialId,
                                arrayList.get(position).studyMaterialFile,
                                arrayList.get(position).studyMaterialFileType,
                                arrayList.get(position).studyMaterialName,
                            )
                        }

                        if (context is SubFolderActivity) {
                            (context as SubFolderActivity).api_calling_for_view_study_material(
                                arrayList.get(position).studyMaterialId,
                                arrayList.get(position).studyMaterialFile,
                                arrayList.get(position).studyMaterialFileType,
                                arrayList.get(position).studyMaterialName,
                            )
                        }
                        if (context is SubSubFolderActivity) {
                            (context as SubSubFolderActivity).api_calling_for_view_study_material(
                                arrayList.get(position).studyMaterialId,
                                arrayList.get(position).studyMaterialFile,
                                arrayList.get(position).studyMaterialFileType,
                                arrayList.get(position).studyMaterialName,
                            )

                        }
                    }
                }
            } else {
                // For other user types, "video link" is handed to the host's move_next_page.
                // "video", "file" and "audio" open PlayerActivity, OpenPDFFileActivity and
                // URLMediaPlayerActivity. Anything else, including photos, opens
                // MaterialShowActivity.
                if (arrayList.get(position).studyMaterialFileType.equals("video link")) {
                    if (context is StudyMaterialActivity) {
                        (context as StudyMaterialActivity).move_next_page(
                            arrayList.get(position).studyMaterialFile,
                            arrayList.get(position).studyMaterialFileType,
                            arrayList.get(position).studyMaterialName,
                        )
                    }
                    if (context is FolderNameActivity) {
                        (context as FolderNameActivity).move_next_page(
                            arrayList.get(position).studyMaterialFile,
                            arrayList.get(position).studyMaterialFileType,
                            arrayList.get(position).studyMaterialName,
                        )
                    }
                    if (context is SubFolderActivity) {
                        (context as SubFolderActivity).move_next_page(
                            arrayList.get(position).studyMaterialFile,
                            arrayList.get(position).studyMaterialFileType,
                            arrayList.get(position).studyMaterialName,
                        )
                    }
                    if (context is SubSubFolderActivity) {
                        (context as SubSubFolderActivity).move_next_page(
                            arrayList.get(position).studyMaterialFile,
                            arrayList.get(position).studyMaterialFileType,
                            arrayList.get(position).studyMaterialName,
                        )
                    }
                } else if (arrayList.get(position).studyMaterialFileType.equals("video")) {

                    // All four direct launches pass the file under "Url_link", the type under
                    // "File_Type" and the name under "Header". Renaming a key here changes what
                    // the launched activity receives.
                    var intent = Intent(context, PlayerActivity::class.java)
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not an
                    // Activity. Without it, Android can throw when the context is, for example,
                    // the application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("Url_link", arrayList.get(position).studyMaterialFile)
                    intent.putExtra("File_Type", arrayList.get(position).studyMaterialFileType)
                    intent.putExtra("Header", "" + arrayList.get(position).studyMaterialName)
                    context!!.startActivity(intent)

                } else if (arrayList.get(position).studyMaterialFileType.equals("file")) {

                    var intent = Intent(context, OpenPDFFileActivity::class.java)
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("Url_link", arrayList.get(position).studyMaterialFile)
                    intent.putExtra("File_Type", arrayList.get(position).studyMaterialFileType)
                    intent.putExtra("Header", "" + arrayList.get(position).studyMaterialName)
                    // "Page_type" set to "server" is added only for the PDF and audio launches,
                    // not for video or the fallback.
                    intent.putExtra("Page_type", "server")
                    context!!.startActivity(intent)

                } else if (arrayList.get(position).studyMaterialFileType.equals("audio")) {

                    var intent = Intent(context, URLMediaPlayerActivity::class.java)
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("Url_link", arrayList.get(position).studyMaterialFile)
                    intent.putExtra("File_Type", arrayList.get(position).studyMaterialFileType)
                    intent.putExtra("Header", "" + arrayList.get(position).studyMaterialName)
                    intent.putExtra("Page_type", "server")
                    context!!.startActivity(intent)

                } else {

                    var intent = Intent(context, MaterialShowActivity::class.java)
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("Url_link", arrayList.get(position).studyMaterialFile)
                    intent.putExtra("File_Type", arrayList.get(position).studyMaterialFileType)
                    intent.putExtra("Header", "" + arrayList.get(position).studyMaterialName)
                    context!!.startActivity(intent)
                }
            }

        }

        // Passes the localized confirmation text and the record id to the host's
        // delete_app_dilogbox. The adapter removes nothing itself, so the rows stay until setData
        // or filter replaces the list.
        holder.itemView.findViewById<ImageView>(R.id.delete_icon).setOnClickListener {
            if (context is StudyMaterialActivity) {
                (context as StudyMaterialActivity).delete_app_dilogbox(
                    context!!.resources.getString(R.string.lbl_delete_mes),
                    arrayList.get(position).studyMaterialId
                )
            }
            if (context is FolderNameActivity) {
                (context as FolderNameActivity).delete_app_dilogbox(
                    context!!.resources.getString(R.string.lbl_delete_mes),
                    arrayList.get(position).studyMaterialId
                )
            }
            if (context is SubFolderActivity) {
                (context as SubFolderActivity).delete_app_dilogbox(
                    context!!.resources.getString(R.string.lbl_delete_mes),
                    arrayList.get(position).studyMaterialId
                )
            }
            if (context is SubSubFolderActivity) {
                (context as SubSubFolderActivity).delete_app_dilogbox(
                    context!!.resources.getString(R.string.lbl_delete_mes),
                    arrayList.get(position).studyMaterialId
                )
            }

        }

        // Passes the adapter position, not the id. After filter, that position indexes the
        // narrowed arrayList, which may differ from the full list.
        holder.itemView.findViewById<ImageView>(R.id.edit_icon).setOnClickListener {
            if (context is StudyMaterialActivity) {
                (context as StudyMaterialActivity).edit_study_material(position)
            }
            if (context is FolderNameActivity) {
                (context as FolderNameActivity).edit_study_material(position)
            }
            if (context is SubFolderActivity) {
                (context as SubFolderActivity).edit_study_material(position)
            }
            if (context is SubSubFolderActivity) {
                (context as SubSubFolderActivity).edit_study_material(position)
            }

        }
    }

    // Filters the full list by file type, case-insensitively
    fun filter(text: String) {
        // A fresh list on each call means temp_all_data_List itself is never modified.
        val temp: ArrayList<StudyMaterialList> = ArrayList<StudyMaterialList>()

        // Empty text restores every record by copying the whole full list.
        if (text.isEmpty()) {
            temp.addAll(temp_all_data_List!!)
            update_list(temp)
            notifyDataSetChanged()
        } else {
            for (d in temp_all_data_List!!) {
                // Matching is a substring test. For example, "VID" keeps both "video" and "video
                // link" records, because each lowercased type contains "vid".
                if (d.studyMaterialFileType.toString().toLowerCase()
                        .contains((text.toLowerCase()))
                ) {
                    temp.add(d)
                }
            }
            // notifyDataSetChanged redraws every row, since no per-item change is computed.
            update_list(temp)
            notifyDataSetChanged()
        }
    }

    /**
     * Only swaps the reference. Both callers notify the RecyclerView afterwards so the new rows
     * appear.
     */
    private fun update_list(temp: ArrayList<StudyMaterialList>) {
        arrayList = temp

    }
}
