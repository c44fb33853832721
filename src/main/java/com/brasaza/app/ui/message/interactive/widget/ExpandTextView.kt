/*
 * Shows mText either folded to maxLineCount lines ending in a tappable expandText link, or in full
 * with an optional tappable collapseText link, and sizes itself to the lines shown. All of this
 * happens in onMeasure. It lays the raw text out with a StaticLayout at the padded width and picks
 * folded, expanded or short. It then sets the displayed text and reports the state to mCallback.
 * setText stores the text, state and callback, and setChanged flips mExpanded and requests layout
 * so onMeasure runs again. Link taps only call the callback, so the owner decides whether to call
 * setChanged.
 */
package com.brasaza.app.ui.message.interactive.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.support.v7.widget.AppCompatTextView
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.StaticLayout
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.View

class ExpandTextView : AppCompatTextView {

    var extraMy = false
    /**
     * Raw source text. onMeasure rebuilds the displayed text from it each pass, so content changes
     * must go through mText or setText rather than text.
     */
    var mText: String? = ""
    var mExpanded: Boolean = false
    var mCallback: Callback? = null
    /**
     * A text with more lines than this gets folded; a text with exactly this many lines is shown
     * whole.
     */
    var maxLineCount = 3
    var ellipsizeText = "..."
    var expandText = "全文"
    var collapseText = "收起"
    /**
     * When false, expanded mode shows plain text with no collapse link.
     */
    var collapseEnable = false

    constructor(context: Context) : super(context) {
        initTextView()
    }

    constructor(context: Context, attributes: AttributeSet) : super(context, attributes) {
        initTextView()
    }

    constructor(context: Context, attributes: AttributeSet, defStyleAttr: Int)
            : super(context, attributes, defStyleAttr) {
        initTextView()
    }

    private fun initTextView() {
        // Needed so the ClickableSpan links in the text receive taps.
        movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (mText == null || mText?.length ?: 0 == 0) {
            setMeasuredDimension(measuredWidth, measuredHeight)
        }
        var lineCount: Int
        // Layout of the raw text, used to count lines and to find the bounds of the last visible
        // line. Its width excludes padding to match the text area.
        var staticLayout = StaticLayout(mText, paint, measuredWidth - paddingLeft - paddingRight,
                Layout.Alignment.ALIGN_CENTER, 1F, 0F, true)
        lineCount = staticLayout.lineCount
        // With maxLineCount 3, a 5-line text folds to 3 lines, while a 3-line text goes to the
        // else branch and is shown whole.
        if (lineCount > maxLineCount) {
            if (!mExpanded) {
                lineCount = maxLineCount
                // Width of the suffix that replaces the end of the last visible line.
                val restTextLen = paint.measureText(ellipsizeText + expandText)
                // Character offsets of the last visible line within mText, so substrings can be
                // cut from the raw text.
                val startOff = staticLayout.getLineStart(maxLineCount - 1)
                val endOff = staticLayout.getLineEnd(maxLineCount - 1)
                val lastLineText = mText!!.substring(startOff, endOff)
                // Cut the last line back until "...全文" fits in the removed tail
                val fits = staticLayout.getLineWidth(maxLineCount - 1) + restTextLen <= staticLayout.width
                // If no tail of the line is as wide as the suffix, the loop leaves endIndex at 0,
                // and the last line is replaced by the suffix alone.
                var endIndex = if (fits) lastLineText.trimEnd('\n').length else 0
                // Walk back from the line end until the tail is at least as wide as the suffix.
                // For example, with a 60px suffix and 20px characters, the last 3 characters are
                // cut. If the suffix already fits after the line, the line's text is kept whole.
                var i = if (fits) -1 else lastLineText.length - 1
                while (i >= 0) {
                    val tempText = lastLineText.substring(i, lastLineText.length)
                    val tempTextLen = paint.measureText(tempText)
                    if (tempTextLen >= restTextLen) {
                        endIndex = i
                        break
                    }
                    i--
                }


                // The folded text keeps every line before the last whole, then adds the cut last
                // line, the ellipsis and the link label.
                val newText = StringBuilder()
                        .append(mText!!.substring(0, startOff))
                        .append(lastLineText.substring(0, endIndex))
                        .append(ellipsizeText)
                        .append(expandText)
                        .toString()
                val spannableString = SpannableString(newText)
                val clickSpan = object : ClickableSpan() {
                    override fun onClick(widget: View?) {
                        if (mCallback != null) {
                            mCallback?.onExpandClick()
                        }
                    }
                }
                // The span covers the last expandText.length characters. For example, a
                // 40-character newText with the 2-character label puts the link on characters 38
                // to 40.
                spannableString.setSpan(clickSpan, newText.length - expandText.length, newText.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(UnderlineSpan(), newText.length - expandText.length, newText.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#4672A2")), newText.length - expandText.length, newText.length,
                        SPAN_EXCLUSIVE_EXCLUSIVE)
                text = spannableString
                // onCollapse is reported on every measure pass in this state, not only when the
                // state changes.
                if (mCallback != null) {
                    mCallback?.onCollapse()
                }
            } else {
                // Expanded mode shows the full text, plus the collapse link when enabled.
                text = mText
                if (collapseEnable) {
                    val collapseStr = mText + collapseText
                    val collapseSpannableString = SpannableString(collapseStr)
                    val clickSpan = object : ClickableSpan() {
                        override fun onClick(widget: View?) {
                            if (mCallback != null) {
                                mCallback?.onCollapseClick()
                            }
                        }
                    }
                    collapseSpannableString.setSpan(clickSpan, collapseStr.length - collapseText.length, collapseStr.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                    collapseSpannableString.setSpan(UnderlineSpan(), collapseStr.length - collapseText.length,
                            collapseStr.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                    collapseSpannableString.setSpan(ForegroundColorSpan(Color.parseColor("#4672A2")), collapseStr.length - collapseText.length,
                            collapseStr.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                    text = collapseSpannableString
                    // Lays the text out again with the label appended, since the label may push
                    // the text onto another line and the height must count it.
                    staticLayout = StaticLayout(collapseStr, paint, measuredWidth - paddingLeft - paddingRight,
                            Layout.Alignment.ALIGN_CENTER, 1F, 0F, true)
                    lineCount = staticLayout.lineCount
                }
                if (mCallback != null) {
                    mCallback?.onExpand()
                }
            }
        } else {
            // The text fits in maxLineCount lines, so it is shown whole with no link and reported
            // through onLoss.
            text = mText
            if (mCallback != null) {
                mCallback?.onLoss()
            }
        }
        // Height is the sum of the first lineCount line bounds of staticLayout. That is
        // maxLineCount lines when folded and every line otherwise.
        var height = 0
        for (i in 0 until lineCount) {
            val rect = Rect()
            staticLayout.getLineBounds(i, rect)
            height += rect.height()
        }
        // Scaled by lineSpacingMultiplier, then padded. For example, 3 lines of 40px at 1.0 with
        // 8px padding on each side gives 136.
        height = (height * lineSpacingMultiplier + paddingTop + paddingBottom).toInt()
        setMeasuredDimension(measuredWidth, height)
    }

    /**
     * setText(mText) resolves to the platform TextView.setText, which starts a new layout pass, so
     * onMeasure rebuilds the display.
     */
    fun setText(text: String, expanded: Boolean, callback: Callback) {
        mText = text
        mExpanded = expanded
        mCallback = callback
        setText(mText)
    }

    /**
     * Same as the three-argument setText, and also stores extra in extraMy.
     */
    fun setText(text: String, expanded: Boolean, callback: Callback, extra: Boolean) {
        mText = text
        mExpanded = expanded
        extraMy = extra
        mCallback = callback
        setText(mText)
    }

    /**
     * Only the state changes here. requestLayout reruns onMeasure, which rebuilds the text and
     * calls back with the new state.
     */
    fun setChanged(expanded: Boolean) {
        mExpanded = expanded
        requestLayout()
    }
}
