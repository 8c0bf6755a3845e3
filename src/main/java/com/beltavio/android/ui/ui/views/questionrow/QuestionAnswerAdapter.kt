/*
 * Shows each answer of a question row as one item_answer view with the answer's text. Tapping a
 * row passes that whole Answer object to onAnswerClicked, not just its text or its position.
 */
package com.beltavio.android.ui.ui.views.questionrow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.ui.R

internal class QuestionAnswerAdapter<T>(
    val answers: List<QuestionRowLayout.Answer<out T>>,
    val onAnswerClicked: (QuestionRowLayout.Answer<out T>) -> Unit
) : RecyclerView.Adapter<QuestionAnswerAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return answers.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val answer = answers[holder.adapterPosition]
        holder.answerView.text = answer.text
        // The listener is replaced on every bind, so a recycled row always reports the answer it
        // currently shows.
        holder.mainView.setOnClickListener { onAnswerClicked(answer) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_answer, parent, false)

        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val answerView: TextView = view.findViewById(R.id.tv_answer_answer)
        val mainView: LinearLayout = view.findViewById(R.id.ll_answer_main)
    }
}
