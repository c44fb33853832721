/*
 * Shows text in a TextView. If the text would take more than maxLine lines, it is cut to a
 * clickable expand label, and clicking that label shows the full text with a collapse label. The
 * line count is measured with a StaticLayout at screen width minus a dp margin. Both spannable
 * strings are kept in fields because each click handler reads the other string at click time, so
 * one instance serves one TextView. The companion functions create a new instance for each call.
 */
package taotao.haoxiong.com.resizeabletextview

import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.StaticLayout
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast

class TextViewExpandAndUpUtil {

    /**
     * Cut text ending in "..." plus the expand label. It is shown first and is restored by the
     * collapse click.
     */
    private var expandString: SpannableString? = null
    /**
     * Full content plus the collapse label, shown by the expand click.
     */
    private var notExpandString: SpannableString? = null

    fun reFactorTextView(context: Context, tv: TextView, maxLine: Int, content: String, margin: Float) {
        val paint = tv.paint
        // 文本宽度取屏幕宽度减去边距
        val textWidth = context.resources.displayMetrics.widthPixels - dip2px(context, margin)
        // The width is in pixels: screen width minus the margin converted from dp. The line
        // spacing multiplier is 1, the extra spacing is 0, and there is no font padding.
        val staticLayout = StaticLayout(content, paint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)

        val lineCount = staticLayout.lineCount//获取行数
        //大于最大展示行数时才进行展开折叠操作
        if (lineCount > maxLine) {

            // The collapse label is the last 2 characters, so its click, underline and color spans
            // all cover length - 2 until length. Two spaces separate the label from the content.
            val NOT_EXPAND_HINT = content + "  收起"
            notExpandString = SpannableString(NOT_EXPAND_HINT)
            //折叠点击事件
            notExpandString!!.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Toast.makeText(context, "收起", Toast.LENGTH_SHORT).show()
                    tv.text = expandString
                    tv.isSelected = true
                }
            }, NOT_EXPAND_HINT.length - 2, NOT_EXPAND_HINT.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // 设置下划线文字
            notExpandString!!.setSpan(UnderlineSpan(), NOT_EXPAND_HINT.length - 2, NOT_EXPAND_HINT.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // 设置文字的前景色
            notExpandString!!.setSpan(ForegroundColorSpan(Color.parseColor("#0079e2")), NOT_EXPAND_HINT.length - 2, NOT_EXPAND_HINT.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


            // The cut ends 5 characters before the start of line maxLine. For example, if that
            // line starts at offset 50, removeMsg is 45 characters, HEAD is 45 + 3 + 4 = 52, and
            // the expand spans cover 48 to 52.
            val removeMsg = content.substring(0, staticLayout.getLineStart(maxLine) - 1 - 4)
            val HEAD = removeMsg + "..." + "查看全部"
            expandString = SpannableString(HEAD)
            //展开点击事件
            expandString!!.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Toast.makeText(context, "查看全部", Toast.LENGTH_SHORT).show()
                    tv.text = notExpandString
                    tv.isSelected = false
                }
            }, HEAD.length - 4, HEAD.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // 设置下划线文字
            expandString!!.setSpan(UnderlineSpan(), HEAD.length - 4, HEAD.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // 设置文字的前景色
            expandString!!.setSpan(ForegroundColorSpan(Color.parseColor("#0079e2")), HEAD.length - 4, HEAD.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // The text starts collapsed. The selected state is true while collapsed and false
            // while expanded.
            tv.text = expandString
            tv.isSelected = true
            // 设置可点击文字
            tv.movementMethod = LinkMovementMethod.getInstance()

        } else {
            // Text that fits is set plainly, with no spans and no change to the movement method.
            tv.text = content
        }
    }

    /**
     * Same flow as the other overload, but the caller gives the expand and collapse labels. Span
     * ranges and the cut use their lengths instead of 4 and 2.
     */
    fun reFactorTextView(context: Context, tv: TextView, maxLine: Int, content: String, margin: Float, expand: String, collapse: String) {
        val paint = tv.paint
        // 文本宽度取屏幕宽度减去边距
        val textWidth = context.resources.displayMetrics.widthPixels - dip2px(context, margin)
        val staticLayout = StaticLayout(content, paint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)

        val lineCount = staticLayout.lineCount//获取行数
        //大于最大展示行数时才进行展开折叠操作
        if (lineCount > maxLine) {

            val NOT_EXPAND_HINT = content + "  " + collapse
            notExpandString = SpannableString(NOT_EXPAND_HINT)
            //折叠点击事件
            notExpandString!!.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Toast.makeText(context, collapse, Toast.LENGTH_SHORT).show()
                    tv.text = expandString
                    tv.isSelected = true
                }
            }, NOT_EXPAND_HINT.length - collapse.length, NOT_EXPAND_HINT.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // 设置下划线文字
            notExpandString!!.setSpan(UnderlineSpan(), NOT_EXPAND_HINT.length - collapse.length, NOT_EXPAND_HINT.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // 设置文字的前景色
            notExpandString!!.setSpan(ForegroundColorSpan(Color.parseColor("#0079e2")), NOT_EXPAND_HINT.length - collapse.length, NOT_EXPAND_HINT.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


            // Removes expand.length + 1 characters before the start of line maxLine, which leaves
            // room for "..." and the label.
            val removeMsg = content.substring(0, staticLayout.getLineStart(maxLine) - 1 - expand.length)
            val HEAD = removeMsg + "..." + expand
            expandString = SpannableString(HEAD)
            //展开点击事件
            expandString!!.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Toast.makeText(context, expand, Toast.LENGTH_SHORT).show()
                    tv.text = notExpandString
                    tv.isSelected = false
                }
            }, HEAD.length - expand.length, HEAD.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // 设置下划线文字
            expandString!!.setSpan(UnderlineSpan(), HEAD.length - expand.length, HEAD.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // 设置文字的前景色
            expandString!!.setSpan(ForegroundColorSpan(Color.parseColor("#0079e2")), HEAD.length - expand.length, HEAD.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            tv.text = expandString
            tv.isSelected = true
            // 设置可点击文字
            tv.movementMethod = LinkMovementMethod.getInstance()

        } else {
            tv.text = content
        }
    }

    /**
     * Converts dp to pixels and rounds to nearest. For example, 15 dp at density 1.5 gives 22.5 +
     * 0.5 = 23.
     */
    private fun dip2px(mContext: Context, dpValue: Float): Int {
        val scale = mContext.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    companion object {
        /**
         * 文字展开折叠
         * @param context
         * @param tv
         * @param maxLine
         * @param content
         * @param margin
         */
        fun reFactorTextView(context: Context, tv: TextView, maxLine: Int, content: String, margin: Float) {
            // A new instance for each call keeps each TextView's pair of strings apart.
            val factory = TextViewExpandAndUpUtil()
            factory.reFactorTextView(context, tv, maxLine, content, margin)
        }

        fun reFactorTextView(context: Context, tv: TextView, maxLine: Int, content: String, margin: Float, expand: String, collapse: String) {
            // Same as above, but it passes on the caller's expand and collapse labels.
            val factory = TextViewExpandAndUpUtil()
            factory.reFactorTextView(context, tv, maxLine, content, margin, expand, collapse)
        }
    }
}
