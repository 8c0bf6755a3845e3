/*
 * A mutable hash set of License entries with two factory shortcuts. Because License equality is by
 * name, adding a same-named entry keeps the first one.
 */
package com.beltavio.android.utils.data.licenses

open class LicenseInfo : HashSet<License>() {

    companion object {

        fun create(licenses: Collection<License>): LicenseInfo {
            val info = LicenseInfo()
            info.addAll(licenses)
            return info
        }

        fun create(vararg licenses: License): LicenseInfo {
            val info = LicenseInfo()
            info.add(*licenses)
            return info
        }
    }

    /**
     * Returns true if at least one license was new by name.
     */
    fun add(vararg licenses: License): Boolean = addAll(licenses)
}
