package com.beltavio.android.network.utils

import com.beltavio.android.utils.io.BeltavioFolder

/**
 * Single shared instance; all behaviour comes from BeltavioFolder.
 */
object NetworkFolder : BeltavioFolder()
