/*
 * Shared base for the POI list adapters, holding the marker list that subclasses count and bind.
 */
package com.beltavio.android.gps.features.karta.augmentedreality.ui.adapter

import androidx.recyclerview.widget.RecyclerView

import com.beltavio.android.gps.features.karta.augmentedreality.data.ArData

abstract class PoiBaseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var markers: List<ArData.Marker> = emptyList()
}
