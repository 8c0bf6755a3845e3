/*
 * FileProvider subclass with no added behavior, declared as a separate provider class.
 */
package com.beltavio.android.ui.util

import androidx.core.content.FileProvider

class UiFileProvider : FileProvider()
