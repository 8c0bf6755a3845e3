package com.beltavio.android.ui.feature.error

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.commons.CommonsTestApp
import com.beltavio.android.ui.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Job 71: the developers' error screen shows an uncaught error with its stack trace; without one it closes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonsTestApp::class)
class ErrorActivityTest {

    private fun open(error: Throwable?) = Robolectric.buildActivity(ErrorActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ErrorActivity::class.java).apply {
            if (error != null) putExtra(ErrorActivity.EXTRA_ERROR, error)
        }).setup().get()

    @Test
    fun errorIsShownWithItsStackTraceAndNoErrorClosesTheScreen() {
        val error = IllegalStateException("sync table missing")
        val screen = open(error)
        assertEquals("IllegalStateException", screen.findViewById<TextView>(R.id.tv_error_errortitle).text.toString())
        assertEquals("sync table missing", screen.findViewById<TextView>(R.id.tv_error_errordescription).text.toString())
        assertEquals(error.stackTrace.size, screen.findViewById<RecyclerView>(R.id.rv_error_stacktrace).adapter!!.itemCount)

        assertTrue(open(null).isFinishing)
    }
}
