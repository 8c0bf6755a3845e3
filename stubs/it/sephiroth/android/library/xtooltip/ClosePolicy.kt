// Stand-in for xtooltip's ClosePolicy (target-tooltip is not served by the registries): which touches
// close a tooltip and whether they are consumed.
package it.sephiroth.android.library.xtooltip

class ClosePolicy(val inside: Boolean, val outside: Boolean, val consume: Boolean) {
    companion object {
        @JvmField
        val TOUCH_ANYWHERE_NO_CONSUME = ClosePolicy(inside = true, outside = true, consume = false)
    }
}
