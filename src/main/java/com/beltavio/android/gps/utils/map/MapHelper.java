/*
 * Static helpers for map coordinates: parsing a JSON pair string into a LatLng, shifting negative
 * degree values into a positive range, and checking that a LatLng is inside valid bounds and not
 * (0,0).
 */
package com.beltavio.android.gps.utils.map;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;

public class MapHelper {

  public static LatLng convertLatLongString(String inString) {

    // Empty, malformed or too-short input leaves this (0,0) default, which isLatLongValid rejects.
    LatLng latLong = new LatLng(0, 0);
    if (!TextUtils.isEmpty(inString)) {
      try {
        // Expects latitude first and longitude second, e.g. "[52.5, 13.4]"; any further elements
        // are ignored.
        JSONArray latLongArray = new JSONArray(inString);
        double latitude = latLongArray.getDouble(0);
        double longitude = latLongArray.getDouble(1);
        latLong = new LatLng(latitude, longitude);
      } catch (JSONException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return latLong;
  }

  public static float normalizeDegree(float value) {
    if (value >= 0.0f && value <= 180.0f) {
      return value;
    } else {
      // A negative value gets 360 added, e.g. -90 becomes 270.
      return 180 + (180 + value);
    }
  }

  public static boolean isLatLongValid(LatLng latLng) {
    if (latLng == null) {
      return false;
    }
    // The exact origin is rejected along with out-of-range values, so a parse default never counts
    // as a real position.
    if (latLng.longitude == 0 && latLng.latitude == 0) {
      return false;
    } else if (latLng.latitude < -90 || latLng.latitude > 90) {
      return false;
    } else if (latLng.longitude < -180 || latLng.longitude > 180) {
      return false;
    }
    return true;
  }
}
