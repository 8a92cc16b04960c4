/*
 * Shows a question and its answer, taken from the QuestionItem passed in the intent.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import android.widget.TextView
import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.smartphone.R
import com.talnemex.v3.items.QuestionItem

/**
 * One FAQ answer: the QuestionItem in extra "item".
 */
class AnswerActivity : BaseToolbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_answer)
        setTitle(R.string.answer)
        // Safe cast: a missing extra, or one of another type, gives null, and both text views are
        // then cleared.
        val item = intent.getSerializableExtra("item") as? QuestionItem
        findViewById<TextView>(R.id.question).text = item?.question
        findViewById<TextView>(R.id.answer).text = item?.answer
    }
}
