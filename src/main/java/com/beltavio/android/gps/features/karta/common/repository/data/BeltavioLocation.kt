package com.beltavio.android.gps.features.karta.common.repository.data

import com.google.android.gms.maps.model.LatLng
import com.beltavio.android.catmullrom.CatmullRomSpline
import com.beltavio.android.commons.data.models.tracker.LocationSensor

data class BeltavioLocation(val latLng: LatLng, val time: Long, val sensor: LocationSensor?) {

    override fun toString(): String {
        return "BeltavioLocation(latLng=$latLng, time=$time, sensor=$sensor)"
    }

    companion object {
        /**
         * JvmStatic lets Java callers write BeltavioLocation.createCatmullList without going
         * through Companion; the work happens in toCatmull.
         */
        @JvmStatic
        fun createCatmullList(beltavioLocation: List<BeltavioLocation>, type: CatmullRomSpline.Type, numberOfPoints: Int): List<BeltavioLocation> {
            return toCatmull(beltavioLocation, type, numberOfPoints)
        }
    }
}
