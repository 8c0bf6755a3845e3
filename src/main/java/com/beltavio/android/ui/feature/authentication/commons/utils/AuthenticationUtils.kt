/*
 * Stateless helpers for the sign-in screens: a header logo and a demo-mode flag chosen per
 * ClientType, and an e-mail normaliser.
 */
package com.beltavio.android.ui.feature.authentication.commons.utils

import androidx.annotation.DrawableRes
import com.beltavio.android.network.Constants.ClientType
import com.beltavio.android.ui.R
import java.util.regex.Pattern
import kotlin.jvm.JvmStatic

object AuthenticationUtils {

    @JvmStatic
    @DrawableRes
    fun getHeaderLogo(clientType:ClientType):Int{
        // Every ClientType currently maps to the same drawable.
        return when(clientType){
            ClientType.GPS, ClientType.MOTION, ClientType.PHOTOS, ClientType.PET_BATTLE, ClientType.WALK, ClientType.UNKNOWN -> R.drawable.ic_signup_big_bluebg_24dp
        }
    }

    @JvmStatic
    fun getCleanedupEmailString(text: CharSequence): String {
        return Pattern.compile("\\s+").matcher(text).replaceAll("").trim { it <= ' ' }.lowercase()
    }

    @JvmStatic
    fun isDemoModeSupported(clientType:ClientType):Boolean{
        // Only GPS enables demo mode.
        return when(clientType){
            ClientType.GPS -> true
            ClientType.MOTION, ClientType.PHOTOS, ClientType.PET_BATTLE, ClientType.WALK, ClientType.UNKNOWN -> false
        }
    }

}
