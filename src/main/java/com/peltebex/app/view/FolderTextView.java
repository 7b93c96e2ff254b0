/*
 * Folds long text to three lines ending in an ellipsis and a clickable expand label, and appends a
 * collapse label when expanded. setText records the caller's text in fullText. Once onMeasure
 * knows the available width, it calls showText, which lays out fullText with a StaticLayout.
 * showText then sets the folded or full version back through setText, with settingInner raised so
 * fullText is kept. The toggle span flips expanded and clears foldedWidth so the next measure
 * rebuilds the text.
 */
package com.peltebex.app.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.peltebex.app.R;

/**
 * 可折叠文本：超过 3 行时只显示 3 行并在末尾加“展开”，点“展开”显示全文，点“收起”再折叠
 */
public class FolderTextView extends TextView {

    private static final int FOLD_LINES = 3;
    private static final String ELLIPSIS = "…";

    // 不写初始值：父类构造里的 setText 先于字段初始化执行，初始值会覆盖布局里的文字
    private CharSequence fullText;
    private boolean expanded;
    /**
     * True only during showText's own setText call, marking that text as display text rather than
     * new content.
     */
    private boolean settingInner;
    /**
     * Content width last used by showText; 0 forces a rebuild on the next measure.
     */
    private int foldedWidth;

    public FolderTextView(Context context) {
        super(context);
        // LinkMovementMethod lets the ClickableSpan toggle receive taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public FolderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!settingInner) {
            fullText = text == null ? "" : text;
            expanded = false;
            // Resetting to 0 makes the next onMeasure fold the new text even if the width is
            // unchanged.
            foldedWidth = 0;
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // UNSPECIFIED widths are skipped because the size is not a real bound. An unchanged width
        // skips the rebuild, which also keeps the inner setText from re-folding on every measure.
        if (width > 0 && width != foldedWidth && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            foldedWidth = width;
            showText(width);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void showText(int width) {
        TextPaint paint = getPaint();
        Layout layout = new StaticLayout(fullText, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Text that fits in three lines is shown unchanged with no toggle, whether or not expanded
        // is set.
        if (layout.getLineCount() <= FOLD_LINES) {
            builder.append(fullText);
        } else if (expanded) {
            builder.append(fullText);
            appendToggle(builder, getResources().getString(R.string.app_lib_fold));
        } else {
            String toggle = getResources().getString(R.string.app_lib_expand);
            // Offsets of the third line (index 2), the last line shown when folded.
            int lineStart = layout.getLineStart(FOLD_LINES - 1);
            int end = layout.getLineEnd(FOLD_LINES - 1);
            // tailWidth covers the ellipsis plus the label. For example, if the third line
            // measures 300px, width is 320px and the tail is 40px, characters are dropped from the
            // end until the kept part measures at most 280px.
            float tailWidth = paint.measureText(ELLIPSIS + toggle);
            // 末行去掉换行，再逐字缩短直到放得下“…展开”
            while (end > lineStart && (fullText.charAt(end - 1) == '\n'
                    || paint.measureText(fullText, lineStart, end) + tailWidth > width)) {
                end--;
            }
            // If the whole third line had to go, end equals lineStart and the result is two lines
            // with the tail alone on the third.
            builder.append(fullText.subSequence(0, end)).append(ELLIPSIS);
            appendToggle(builder, toggle);
        }
        // The flag wraps the call that reaches the setText override, so only outside calls reset
        // expanded and fullText.
        settingInner = true;
        setText(builder);
        settingInner = false;
    }

    private void appendToggle(SpannableStringBuilder builder, String label) {
        int start = builder.length();
        builder.append(label);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                expanded = !expanded;
                foldedWidth = 0;
                requestLayout();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(getContext(), R.color.app_lib_link));
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
