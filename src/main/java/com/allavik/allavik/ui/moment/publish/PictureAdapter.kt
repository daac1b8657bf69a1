/*
 * Shows the picture URIs in a RecyclerView, loading each one with Glide, and adds one extra cell
 * holding an add-picture image after the last picture. Both getItemCount and onBindViewHolder
 * treat the position equal to pictures.size as that add cell.
 */
package com.allavik.allavik.ui.moment.publish

import com.bumptech.glide.Glide
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.allavik.allavik.R

class PictureAdapter(private val context: Context, private val pictures: List<Uri>) : RecyclerView.Adapter<PictureAdapter.PictureViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PictureViewHolder {
        val holder = PictureViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_moment_editor_picture, parent, false))
        return holder
    }

    override fun getItemCount(): Int {
        // Below nine pictures one extra cell is counted for the add image, so 3 pictures give 4
        // cells; at exactly nine the count stays 9, so position 9 is never bound and no add cell
        // shows.
        return if (pictures.size != 9) pictures.size + 1 else 9
    }

    override fun onBindViewHolder(holder: PictureViewHolder, position: Int) {
        if(position == pictures.size) {
            val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_add_picture)
            holder.imageView.setImageBitmap(bitmap)
            if (position > 9) {
                holder.imageView.visibility = View.GONE
            } else {
                holder.imageView.visibility = View.VISIBLE
            }
        } else {
            // Glide loads the image asynchronously into the recycled holder's ImageView.
            Glide.with(context).load(pictures[position]).into(holder.imageView)
        }
    }

    inner class PictureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView

        init {
            imageView = itemView.findViewById<ImageView>(R.id.iv_picture)!!
        }
    }
}
