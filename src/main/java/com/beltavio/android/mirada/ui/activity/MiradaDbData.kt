package com.beltavio.android.mirada.ui.activity

import com.beltavio.android.mirada.data.MiradaDatabase

/**
 * Hands the browser's fragments the open database.
 */
interface MiradaDbData {
    val miradaDatabase: MiradaDatabase
}
