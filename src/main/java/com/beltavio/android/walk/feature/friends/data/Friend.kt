/*
 * Display data for one friend; the picture id may be missing, but both names are required.
 */
package com.beltavio.android.walk.feature.friends.data

data class Friend(val pictureId: String?,
                  val firstName: String,
                  val lastName: String)
