/*
 * Compound view that shows one question with its answers and reports the tapped answer through a
 * callback. showQuestion hides the row when there are no answers. Otherwise it chooses a widget by
 * answer count: one or two answers go to the two-button bar, and three or more go to the list.
 * Each display path hides the other widget, so only one answer widget is visible at a time.
 */
package com.beltavio.android.ui.ui.views.questionrow

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.material.views.MaterialDialogButtons

class QuestionRowLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

  private val questionView: TextView
  private val multiAnswerView: RecyclerView
  private val simpleAnswerView: MaterialDialogButtons

  /**
   * The layout is inflated with attachToRoot true, so its children become children of this
   * RelativeLayout, and the lookups below only succeed after that.
   */
  init {
    LayoutInflater.from(context).inflate(R.layout.layout_questionrow, this, true)

    questionView = findViewById(R.id.tv_questionrow_question)
    multiAnswerView = findViewById(R.id.rv_questionrow_multianswer)
    simpleAnswerView = findViewById(R.id.view_questionrow_2answers)
  }


  private fun <T> showMultiAnswer(
    answers: List<Answer<T>>,
    onAnswerAction: (Answer<T>) -> Unit
  ) {
    simpleAnswerView.isVisible = false
    multiAnswerView.isVisible = true
    // A new adapter is built on each call, which replaces whatever list of answers was shown
    // before.
    multiAnswerView.adapter = QuestionAnswerAdapter(answers) { onAnswerAction(it) }
  }

  private fun <T> showSimpleAnswer(
    positiveAnswer: Answer<T>,
    negativeAnswer: Answer<T>?,
    onAnswerAction: (Answer<T>) -> Unit
  ) {
    multiAnswerView.isVisible = false
    simpleAnswerView.isVisible = true

    simpleAnswerView.positiveText = positiveAnswer.text
    // With a single answer, the negative button gets no text, and its click calls nothing because
    // negativeAnswer is null.
    simpleAnswerView.negativeText = negativeAnswer?.text ?: ""
    simpleAnswerView.setButtonListener(
      positiveAction = { onAnswerAction(positiveAnswer) },
      negativeAction = { negativeAnswer?.also(onAnswerAction) }
    )
  }

  fun hideQuestion() {
    isVisible = false
  }

  fun <T> showQuestion(
    question: Question<T>,
    onAnswerAction: (Answer<T>) -> Unit
  ) {
    // An empty answer list hides the row, so whatever the row showed before is not left visible.
    if (question.answers.isEmpty()) {
      hideQuestion()
      return
    }
    // Needed because an earlier hideQuestion call may have left the whole row gone.
    isVisible = true
    questionView.text = question.question

    // Show buttons for single / dual answer
    // Show list for more answers
    when (question.answers.size) {
      1 -> {
        showSimpleAnswer(question.answers[0], null, onAnswerAction)
      }
      2 -> {
        showSimpleAnswer(question.answers[0], question.answers[1], onAnswerAction)
      }
      else -> {
        showMultiAnswer(question.answers, onAnswerAction)
      }
    }
  }


  /**
   * The out variance lets a Question of a subtype be passed where a Question of its supertype is
   * expected.
   */
  class Question<out T>(val question: String, val answers: List<Answer<T>>)

  class Answer<out T>(
    val text: String,
    val data: T
  )
}
