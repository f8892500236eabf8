/*
 * A Material card that shows a titled block of lesson text, with a button that collapses and
 * expands that text. The title and first text come from XML attributes read once in init. Later
 * text can replace the body either as plain text or as Markdown rendered through Markwon.
 */
package com.zendafen.education.lesson.planner.lessonb.customview

import android.content.Context
import android.os.Build
import android.text.Layout
import android.util.AttributeSet
import android.view.View
import com.zendafen.education.lesson.planner.lessonb.R
import com.zendafen.education.lesson.planner.lessonb.databinding.CardviewLessonActivityContentBinding
import com.zendafen.education.lesson.planner.lessonb.extension.getMarkwon
import com.google.android.material.card.MaterialCardView

class LessonActivityContent(context: Context, attributeSet: AttributeSet): MaterialCardView(context, attributeSet) {

    /**
     * Inflating with this card as root attaches the layout to the card, and the binding exposes
     * its child views as fields.
     */
    val binding = CardviewLessonActivityContentBinding.bind(inflate(context, R.layout.cardview_lesson_activity_content, this))

    init {
        // Reads the activityTitle and activityContent attributes from the XML tag; if an attribute
        // is missing, getString returns null and the text view stays blank.
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.LessonActivityContent)
        binding.title.text = typedArray.getString(R.styleable.LessonActivityContent_activityTitle)
        binding.content.text = typedArray.getString(R.styleable.LessonActivityContent_activityContent)

        // Inter-word justification only exists from API 29, so older devices keep the default
        // alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.content.justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD
        }

        // Both buttons are tinted with the inner card's stroke color so the icons match the
        // outline.
        binding.expandButton.imageTintList = binding.cardView.strokeColorStateList
        binding.editButton.imageTintList = binding.cardView.strokeColorStateList
        // The typed array is recycled only after every attribute has been read from it.
        typedArray.recycle()
        setupClickListener()
    }

    fun setMarkdownContent(content: String) {
        context.getMarkwon().setMarkdown(binding.content, content)
    }

    fun setContent(content: String) {
        binding.content.text = content
    }

    private fun setupClickListener() {
        binding.expandButton.setOnClickListener {
            // Each click toggles the body between VISIBLE and GONE and swaps the icon, so the
            // arrow shows what the next click will do.
            if (binding.content.visibility == View.VISIBLE) {
                binding.content.visibility = View.GONE
                binding.expandButton.setImageResource(R.drawable.ic_expand_more)
            }
            else {
                binding.content.visibility = View.VISIBLE
                binding.expandButton.setImageResource(R.drawable.ic_expand_less)
            }
        }
    }
}
