/*
 * Builds a styled text: the constructor writes the label, a space and the figure, colouring only
 * the figure, and bold can then embolden the same range before build returns it.
 */
package com.free.talk.alh.global.im.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * A label's text followed by a figure in the given colour, bold on request.
 */
public class CreditTextBuilder
{
	private final SpannableStringBuilder text;
	private final int start;

	public CreditTextBuilder(Context context, String label, String figure, int colorRes)
	{
		text = new SpannableStringBuilder(label).append(' ');
		// start marks the figure's first character, e.g. label "Credits" gives start 8, so spans
		// skip the label and space.
		start = text.length();
		text.append(figure);
		text.setSpan(new ForegroundColorSpan(context.getColor(colorRes)), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public CreditTextBuilder bold()
	{
		text.setSpan(new StyleSpan(Typeface.BOLD), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return this;
	}

	public CharSequence build()
	{
		return text;
	}
}
