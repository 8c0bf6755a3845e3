/*
 * Hands the widget host a ListRemoteViewsFactory built from the requesting intent, which carries
 * the widget id.
 */
package com.beltavio.android.gps.features.widget

import android.content.Intent
import android.widget.RemoteViewsService

class ListRemoteViewsService: RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsService.RemoteViewsFactory = ListRemoteViewsFactory(applicationContext, intent)
}
