/*
 * Shows a fixed list of strings in a RecyclerView, each row marked either with a bullet image or
 * with its 1-based number. The Mode passed at construction decides, in onBindViewHolder, which of
 * the row's two marker views is visible and, for numbers, their color. The list cannot change
 * after the adapter is built.
 */
package com.beltavio.android.gps.common.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.R

class EnumeratedListAdapter(val mode: Mode = Mode.Bullet, private val bulletList: List<String>) :
    RecyclerView.Adapter<EnumeratedListAdapter.ViewHolder>() {

    /**
     * Resolves the string resource IDs through the given context once, at construction.
     */
    constructor(context: Context, bulletList: List<Int>, mode: Mode = Mode.Bullet) :
        this(mode, bulletList.map(context::getString))

    override fun getItemCount(): Int = bulletList.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.entryView.text = bulletList[holder.adapterPosition]
        when (mode) {
            Mode.Bullet -> {
                holder.numberedView.text = ""
                // INVISIBLE keeps the number view's space in the layout, while GONE on the bullet
                // in numbered mode frees the bullet's space.
                holder.numberedView.visibility = View.INVISIBLE
                holder.bulletView.visibility = View.VISIBLE
            }
            is Mode.Numbered -> {
                // Numbers are 1-based: position 0 shows "1" and position 4 shows "5".
                holder.numberedView.text = (position + 1).toString()
                holder.bulletView.visibility = View.GONE
                holder.numberedView.visibility = View.VISIBLE
                holder.numberedView.setTextColor(
                    ContextCompat.getColor(
                        holder.entryView.context,
                        when (mode.numberColor) {
                            Mode.Numbered.NumberColor.PRIMARY -> R.color.BeltavioPrimary
                            Mode.Numbered.NumberColor.BLACK -> R.color.BeltavioBlack
                        }
                    )
                )
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_enumeratedlist, parent, false))

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val entryView: TextView = view.findViewById(R.id.tv_bulletlist_entry)
        val numberedView: TextView = view.findViewById(R.id.tv_bulletlist_numbered)
        val bulletView: ImageView = view.findViewById(R.id.iv_bulletlist_bullet)
    }

    /**
     * Numbered carries a color for each instance, while Bullet needs no settings and is a single
     * object.
     */
    sealed class Mode {
        object Bullet : Mode()
        class Numbered(val numberColor: NumberColor) : Mode() {
            enum class NumberColor {
                BLACK,
                PRIMARY
            }
        }
    }
}
