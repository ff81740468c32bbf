package com.tornelix.social3d.ui.custom;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可展开的文字: with read-more on, a text longer than the trim length shows its start and "...全文",
 * which shows the whole text when tapped. setTrimLength applies it to the text set before.
 */
public class ReadMoreTextView extends TextView {
    private static final String READ_MORE = "...全文";

    private boolean readMore;
    private int trimLength;
    private CharSequence fullText;

    public ReadMoreTextView(Context context) {
        super(context);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call before setTrimLength, which is where it is read.
     */
    public void setReadMore(boolean readMore) {
        this.readMore = readMore;
    }

    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        // Keeps the text set before this call; text set afterwards is not trimmed unless this is
        // called again.
        fullText = getText();
        // Text no longer than the trim length stays as it is.
        if (readMore && fullText.length() > trimLength) {
            // 120 characters with a trim length of 100 show the first 100, then "...全文", with the
            // clickable span over characters 100 to 105.
            SpannableStringBuilder trimmed = new SpannableStringBuilder(fullText, 0, trimLength).append(READ_MORE);
            trimmed.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    setText(fullText);
                }
            }, trimLength, trimmed.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(trimmed);
            // Without LinkMovementMethod the span would not receive taps.
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
