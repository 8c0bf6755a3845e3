/*
 * Shows a Throwable passed in the launching intent under EXTRA_ERROR as its simple class name, its
 * message and a scrolling list of its stack frames. onCreate reads the extra before inflating any
 * layout. If the extra is missing or is not a Throwable, it shows a toast and finishes instead.
 * StackTraceAdapter renders one row per frame, highlighting frames from the app's package and
 * striping the others.
 */
package com.beltavio.android.ui.feature.error

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Layout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.beltavio.android.ui.R

class ErrorActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The safe cast yields null both when the extra is absent and when it holds a
        // non-Throwable, and both cases go to the else branch.
        val throwable = intent.getSerializableExtra(EXTRA_ERROR) as? Throwable

        if (throwable != null) {
            setContentView(R.layout.activity_error)

            val toolbar = findViewById<Toolbar>(R.id.tb_error)
            toolbar.run {
                title = "Exception"
                setNavigationIcon(R.drawable.ic_close_white_24dp)
                setNavigationOnClickListener { finish() }
            }

            findViewById<TextView>(R.id.tv_error_errortitle).text = throwable.javaClass.simpleName
            findViewById<TextView>(R.id.tv_error_errordescription).text = throwable.message
            findViewById<RecyclerView>(R.id.rv_error_stacktrace).adapter =
                StackTraceAdapter(throwable.stackTrace.toList())
        } else {
            Toast.makeText(this, "Can't show error", Toast.LENGTH_LONG).show()
            finish()
        }
    }

    class StackTraceAdapter(private val traces: List<StackTraceElement>) :
            RecyclerView.Adapter<StackTraceAdapter.ViewHolder>(){

        override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
        ) = ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_stacktrace, parent, false)
        )


        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val trace = traces[holder.adapterPosition]
            // Computed once so the background and text colour choices below agree for app frames.
            @Suppress("MoveVariableDeclarationIntoWhen") val beltavioMethod = trace.isBeltavioMethod
            // App frames win over striping, so the parity rule only applies to other frames. For
            // example, a non-app frame at position 3 gets the gray background, and at position 4
            // it gets white.
            holder.view.setBackgroundColor(when {
                beltavioMethod -> ContextCompat.getColor(holder.view.context, R.color.BeltavioPrimary)
                position % 2 == 0 -> Color.WHITE
                else -> ContextCompat.getColor(holder.view.context, R.color.BeltavioGray)
            })

            // Each text colour mirrors its background case (white on primary, black on white,
            // white on gray) to keep the text readable.
            holder.traceView.setTextColor(when {
                beltavioMethod -> Color.WHITE
                position % 2 == 0 -> Color.BLACK
                else -> Color.WHITE
            })

            holder.traceView.text = try {
                with(trace) {
                    val className = className.split(".").last()
                    "$className.$methodName($fileName:$lineNumber)"
                }
            } catch (e: Exception) {
                null
            } ?: trace.toString()
        }

        override fun getItemCount() = traces.size

        class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
            val traceView: TextView =
                view.findViewById<TextView>(R.id.tv_stacktrace_trace).apply {
                    // breakStrategy exists only from API 23, so older devices keep the default
                    // wrapping.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
                    }
                }
        }
    }

    companion object {
        /**
         * Callers must put a Serializable Throwable under this key, or the activity finishes at
         * once.
         */
        const val EXTRA_ERROR = "extra_error"
    }
}
