package com.dalvinix.freetalk.page.view.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ViewStyleUtil
{
	public static void applyBackground(View view, Drawable drawable)
	{
		DrawableUtil.setBackground(view, drawable);
	}

	public static Drawable defaultBackground()
	{
		// Radius 8 is in pixels.
		return DrawableUtil.roundRect(0xFF203990, 8);
	}

	/**
	 * A rounded gradient from the colour to a paler one; angle is a multiple of 90, 0 running left
	 * to right and 90 bottom to top.
	 */
	public static Drawable gradientBackground(int color, int angle)
	{
		GradientDrawable.Orientation[] orientations = {GradientDrawable.Orientation.LEFT_RIGHT,
				GradientDrawable.Orientation.BOTTOM_TOP, GradientDrawable.Orientation.RIGHT_LEFT,
				GradientDrawable.Orientation.TOP_BOTTOM};
		// Example: 180 picks RIGHT_LEFT and 450 wraps to BOTTOM_TOP. A negative angle that is not
		// a multiple of 360 gives a negative index and throws.
		GradientDrawable drawable = new GradientDrawable(orientations[(angle / 90) % 4],
				new int[] {color, (color & 0x00FFFFFF) | 0xAA000000});
		drawable.setCornerRadius(8);
		return drawable;
	}
}
