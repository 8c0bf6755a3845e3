/*
 * Wraps a child's holder around that holder's item view, so the merged adapter works with a single
 * holder type.
 */
package com.beltavio.android.mirada.ui.util

import androidx.recyclerview.widget.RecyclerView

class ViewHolderWrapper(val viewHolder: RecyclerView.ViewHolder) : RecyclerView.ViewHolder(viewHolder.itemView)
