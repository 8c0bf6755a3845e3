package com.beltavio.android.ui.feature.error

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.openNext
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.Constants
import com.beltavio.android.ui.R
import com.squareup.moshi.JsonDataException
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * An answer the app can't read, arriving when no one listens any more, opens the
 * developers' error screen (MyApplication's RxJava error handler) with its stack trace; without
 * an error the screen closes.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class ErrorActivityTest {

    @Test
    fun unreadableAnswerIsShownWithItsStackTraceAndNoErrorClosesTheScreen() {
        // a staging build's environment (ProjectConstants); the production app shows no such screen
        Constants.getInstance().environment = Constants.Environment.STAGING
        val error = JsonDataException("Expected a string but was NUMBER at path $.name")
        RxJavaPlugins.onError(UndeliverableException(error))
        val screen = openNext<ErrorActivity>()
        assertEquals("JsonDataException", screen.findViewById<TextView>(R.id.tv_error_errortitle).text.toString())
        assertEquals(error.message, screen.findViewById<TextView>(R.id.tv_error_errordescription).text.toString())
        assertEquals(error.stackTrace.size, screen.findViewById<RecyclerView>(R.id.rv_error_stacktrace).adapter!!.itemCount)

        val empty = Intent(RuntimeEnvironment.getApplication(), ErrorActivity::class.java)
        assertTrue(Robolectric.buildActivity(ErrorActivity::class.java, empty).setup().get().isFinishing)
    }
}
