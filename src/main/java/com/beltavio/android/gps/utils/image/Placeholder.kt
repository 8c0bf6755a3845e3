/*
 * Turns user, profile and pet image ids into media URLs on the server, and picks drawable resource
 * ids for pet types and tracker models. The String overloads parse the symbol with
 * PetType.fromSymbol and then use the PetType mapping. Each URL reads the shared Constants
 * instance when it is called, so it follows whatever base URL that instance holds at that moment.
 */
package com.beltavio.android.gps.utils.image

import androidx.annotation.DrawableRes
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.R
import com.beltavio.android.network.Constants
import java.util.Locale

object Placeholder {

  @JvmStatic
  fun getUserImgUrl(userId: String?): String? {
    // A null id gives null instead of a URL. For example, id "42" gives serverUrl +
    // "/media/profile/42.100_100_1.jpg".
    return userId?.let {
      "${Constants.getInstance().serverUrl}/media/profile/$userId" + ".100_100_1.jpg"
    }
  }

  @JvmStatic
  fun getProfileImageUrl(imageId: String) =
    "${Constants.getInstance().serverUrl}/media/user_picture/$imageId.256_256_1.jpg"

  @JvmStatic
  @DrawableRes
  fun getPetPlaceholder(petType: String?): Int {
    return getPetPlaceholder(PetType.fromSymbol(petType))
  }

  @DrawableRes
  fun getPetPlaceholder(petType: PetType): Int {
    return when (petType) {
      PetType.DOG -> R.drawable.petselection_defaultdog_primary_24dp
      PetType.CAT -> R.drawable.petselection_defaultcat_primary_24dp
      PetType.OTHER, PetType.UNKNOWN -> R.drawable.petselection_defaultother_primary_24dp
    }
  }

  @JvmStatic
  @DrawableRes
  fun getPetMarkerPlaceholder(petType: String?): Int {
    return getPetMarkerPlaceholder(PetType.fromSymbol(petType))
  }

  @JvmStatic
  @DrawableRes
  fun getPetMarkerPlaceholder(petType: PetType): Int {
    return when (petType) {
      PetType.DOG -> R.drawable.ic_dog_white_24dp
      PetType.CAT -> R.drawable.ic_cat_white_24dp
      // Like the list placeholder, OTHER and UNKNOWN share the generic pet drawable, so a symbol
      // that isn't recognised still gets an image.
      PetType.OTHER, PetType.UNKNOWN -> R.drawable.petselection_defaultother_primary_24dp
    }
  }

  @JvmStatic
  @DrawableRes
  fun getTrackerImage(model: TrackerType): Int {
    // The nested whens match each sealed subtype, so a new TrackerType variant must be added here.
    // Both Classic2 variants share one image.
    return when (model) {
      is TrackerType.Classic -> {
        when (model) {
          TrackerType.Classic.XL -> R.drawable.tracker_traxl1
          TrackerType.Classic.ThreeG -> R.drawable.tracker_tratr3g
          is TrackerType.Classic.Standard -> {
            when (model.model) {
              TrackerType.Classic.Standard.Model.WHITE -> R.drawable.tracker_tratr1
              TrackerType.Classic.Standard.Model.HUNTER -> R.drawable.tracker_trahu1
              TrackerType.Classic.Standard.Model.PINK -> R.drawable.tracker_trapi1
            }
          }
        }
      }

      is TrackerType.Classic2 -> {
        when (model) {
          TrackerType.Classic2.Standard, TrackerType.Classic2.ThreeG -> R.drawable.tracker_trgps2
        }
      }

      is TrackerType.Dog -> {
        when (model) {
          TrackerType.Dog.Standard -> R.drawable.tracker_trdog1
          TrackerType.Dog.Ikati -> R.drawable.tracker_trkat1
        }
      }
      TrackerType.Cat -> {
        R.drawable.tracker_trcat1
      }
    }
  }

  @JvmStatic
  @DrawableRes
  fun getBigPetPlaceholder(petType: String?): Int {
    // Uppercases with a fixed locale so the result doesn't depend on the device language. The
    // other String overloads pass the symbol on unchanged.
    val type = PetType.fromSymbol(petType?.uppercase(Locale.ENGLISH))
    return when (type) {
      PetType.DOG -> R.drawable.ic_defaultdog_big_primarybg_24dp
      PetType.CAT -> R.drawable.ic_defaultcat_big_primarybg_24dp
      PetType.OTHER, PetType.UNKNOWN -> R.drawable.ic_defaultpet_big_primarybg_24dp
    }
  }

  @JvmStatic
  fun getPetImage(resourceId: String?): String? {
    // Built on mediaUrl rather than serverUrl, unlike the profile URLs above.
    return resourceId?.let {
      "${Constants.getInstance().mediaUrl}/media/image/$resourceId" + ".256_256_1.jpg"
    }
  }
}
