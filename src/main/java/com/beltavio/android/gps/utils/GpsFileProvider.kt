/*
 * Subclasses the AndroidX FileProvider unchanged, giving it its own class name.
 */
package com.beltavio.android.gps.utils

import androidx.core.content.FileProvider

class GpsFileProvider : FileProvider()
