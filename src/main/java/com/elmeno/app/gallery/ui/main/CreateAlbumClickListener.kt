/*
 * Handles the confirm button of the create-album dialog. It blocks until a background database
 * lookup says whether the typed name is already taken. It then either shows a toast (the name is
 * taken, or shorter than three characters) or starts AlbumCreateActivity with the name and a type
 * extra of 2.
 */
package com.elmeno.app.gallery.ui.main

import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import android.widget.Toast
import com.elmeno.app.gallery.R
import com.elmeno.app.gallery.ui.albumCreate.AlbumCreateActivity
import kotlinx.coroutines.experimental.runBlocking
import org.jetbrains.anko.coroutines.experimental.bg

class CreateAlbumClickListener(private val activity: MainActivity, private val text: EditText): DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, p1: Int) {
        //Check same album name
        var isNameUsed = false
        // runBlocking holds the clicking thread until bg's result arrives, so isNameUsed is set
        // before it is read below.
        runBlocking {
            bg {
                // The raw text is compared with the album names (existsByPath's query), with no trimming.
                isNameUsed = activity.appDatabase.albumDao().existsByPath(text.text.toString())
            }.await()
        }
        if(isNameUsed) {
            Toast.makeText(activity, R.string.name_used_by_another_album, Toast.LENGTH_SHORT).show()
        } else {
            // The taken-name check runs first, so a short name that matches an album gets that
            // toast instead. Length counts raw characters: "ab" is rejected while "a b" passes.
            if(text.text.length < 3) {
                Toast.makeText(activity, R.string.min_tree_character, Toast.LENGTH_SHORT).show()
            } else {
                val i = Intent(activity.baseContext, AlbumCreateActivity::class.java)
                i.putExtra("name", text.text.toString())
                i.putExtra("type", 2)
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(i)
            }
        }
    }

}
