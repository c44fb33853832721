/*
 * Styles wait in pieceSpans until the next append or create, and applyPieceSpans then attaches
 * each one to the range from pieceStart to the builder's end, so a style covers exactly one piece.
 * Images and gaps are a single space character carrying a ReplacementSpan, which measures and
 * draws in place of that space. ImageSpan also enlarges the line's font metrics when the drawable
 * is taller than the text. create returns the builder instance itself, so appending after create
 * changes the text already handed out.
 */
package com.brasaza.app.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds styled text piece by piece. Each set* call styles the piece appended last, for example
 * {@code new SpanUtils().append("a").append("b").setBold().create()} makes only "b" bold.
 * Images are loaded through the application given to BlankjUtils.init.
 */
public class SpanUtils {

    /**
     * Vertical alignment for appendImage, read by ImageSpan; any value other than ALIGN_TOP,
     * ALIGN_CENTER and ALIGN_BASELINE is handled as bottom alignment.
     */
    public static final int ALIGN_BOTTOM = 0;
    public static final int ALIGN_BASELINE = 1;
    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_TOP = 3;

    /**
     * The one buffer every piece is appended to; create hands out this same instance.
     */
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    /**
     * Start of the piece appended last, and the styles collected for it so far.
     */
    private int pieceStart;
    private final List<Object> pieceSpans = new ArrayList<>();

    public SpanUtils append(CharSequence text) {
        // The styles collected so far belong to the previous piece, so they are attached before
        // pieceStart moves; without this step they would land on the new text instead.
        applyPieceSpans();
        pieceStart = builder.length();
        builder.append(text);
        return this;
    }

    public SpanUtils appendImage(int resourceId, int align) {
        return appendImage(resourceId, align, 0f);
    }

    /**
     * @param offsetY extra downward shift of the image in pixels
     */
    public SpanUtils appendImage(int resourceId, int align, float offsetY) {
        // Needs BlankjUtils.init to have run. The bounds take the drawable's intrinsic size, which
        // ImageSpan reads back as its width and height.
        Drawable drawable = ContextCompat.getDrawable(BlankjUtils.getApp(), resourceId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return appendReplacement(new ImageSpan(drawable, align, offsetY));
    }

    /**
     * @param size width of the space in pixels
     */
    public SpanUtils appendSpace(int size) {
        return appendReplacement(new SpaceSpan(size));
    }

    public SpanUtils setForegroundColor(int color) {
        pieceSpans.add(new ForegroundColorSpan(color));
        return this;
    }

    public SpanUtils setUnderline() {
        pieceSpans.add(new UnderlineSpan());
        return this;
    }

    public SpanUtils setStrikethrough() {
        pieceSpans.add(new StrikethroughSpan());
        return this;
    }

    public SpanUtils setBold() {
        pieceSpans.add(new StyleSpan(Typeface.BOLD));
        return this;
    }

    /**
     * @param isDp whether size is in dp; otherwise it is in pixels
     */
    public SpanUtils setFontSize(int size, boolean isDp) {
        pieceSpans.add(new AbsoluteSizeSpan(size, isDp));
        return this;
    }

    public SpannableStringBuilder create() {
        applyPieceSpans();
        return builder;
    }

    private SpanUtils appendReplacement(ReplacementSpan span) {
        // The placeholder space is its own piece, so pending styles go to the previous piece
        // first, and set* calls made after this style the image or gap.
        append(" ");
        // Covers only the one space; EXCLUSIVE_EXCLUSIVE keeps text appended later from growing
        // the span.
        builder.setSpan(span, pieceStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    private void applyPieceSpans() {
        for (Object span : pieceSpans) {
            // An empty piece, such as append(""), gives a zero-length span.
            builder.setSpan(span, pieceStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Clearing keeps a style from being applied to a second piece, and makes a second create
        // call add nothing.
        pieceSpans.clear();
    }

    /**
     * Draws a drawable in place of its character, aligned to the text line.
     */
    private static class ImageSpan extends ReplacementSpan {
        private final Drawable drawable;
        private final int align;
        private final float offsetY;

        ImageSpan(Drawable drawable, int align, float offsetY) {
            this.drawable = drawable;
            this.align = align;
            this.offsetY = offsetY;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Rect rect = drawable.getBounds();
            // fm is null when only the width is asked for; when it is given, the values written to
            // it set the height of the line.
            if (fm != null) {
                // A drawable taller than the text makes the line taller.
                Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
                int textHeight = textFm.descent - textFm.ascent;
                if (rect.height() > textHeight) {
                    if (align == ALIGN_TOP) {
                        fm.ascent = textFm.ascent;
                        fm.descent = textFm.ascent + rect.height();
                    } else if (align == ALIGN_CENTER) {
                        // Example: text ascent -30 and descent 8 give a textHeight of 38. A 50px
                        // image makes ascent -36 and descent 14, so the 12 extra pixels are split
                        // evenly above and below.
                        fm.ascent = textFm.ascent - (rect.height() - textHeight) / 2;
                        fm.descent = fm.ascent + rect.height();
                    } else if (align == ALIGN_BASELINE) {
                        fm.descent = textFm.descent;
                        // The image sits wholly above the baseline, and the descent stays the
                        // text's.
                        fm.ascent = -rect.height();
                    } else {
                        fm.descent = textFm.descent;
                        fm.ascent = textFm.descent - rect.height();
                    }
                    // top and bottom follow ascent and descent so the extra room counts for the
                    // line's outer bounds as well.
                    fm.top = fm.ascent;
                    fm.bottom = fm.descent;
                }
            }
            // The bounds start at 0, so right is the image width.
            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            Rect rect = drawable.getBounds();
            // Uses the paint's text metrics, not the line's, so on a line enlarged by getSize the
            // image lines up with the text; y is the baseline.
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            float transY;
            switch (align) {
                case ALIGN_TOP:
                    transY = y + fm.ascent;
                    break;
                case ALIGN_CENTER:
                    // Example: ascent -30, descent 8, a 50px image and y 100 give 100 - 11 - 25 =
                    // 64 as the image top.
                    transY = y + (fm.ascent + fm.descent) / 2f - rect.height() / 2f;
                    break;
                case ALIGN_BASELINE:
                    transY = y - rect.height();
                    break;
                default:
                    transY = y + fm.descent - rect.height();
                    break;
            }
            // save and restore undo the translate, so whatever is drawn after the span is not
            // shifted.
            canvas.save();
            canvas.translate(x, transY + offsetY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * An empty gap of a fixed width.
     */
    private static class SpaceSpan extends ReplacementSpan {
        private final int width;

        SpaceSpan(int width) {
            this.width = width;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Only the width is reported; fm is left untouched, so the line height comes from the
            // text.
            return width;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
        }
    }
}
