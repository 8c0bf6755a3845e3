/*
 * Formats a name and a long value as "name: value", so ("flash", 1200) becomes "flash: 1200".
 */
package com.beltavio.android.gps.features.firmwareupdate.user.domain

import kotlin.jvm.functions.Function1

object TimingLabelFormatter : Function1<Pair<String, Long>, String> {

    override fun invoke(it: Pair<String, Long>): String {
        return "${it.first}: ${it.second}"
    }
}
