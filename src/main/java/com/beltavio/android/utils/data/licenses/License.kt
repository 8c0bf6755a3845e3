/*
 * Describes one third-party license entry; equality and hashing use only its name, so a set keeps
 * one entry per name.
 */
package com.beltavio.android.utils.data.licenses

class License(val name: String, val url: String, val copyright: String?, val type: Type) {

    override fun equals(other: Any?): Boolean {
        return (other as? License)?.name == name
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    enum class Type {
        APACHE_20, MIT, GNU_GENERAL_30, BSD3, FACEBOOK_PLATFORM, MOZILLA_20
    }
}
