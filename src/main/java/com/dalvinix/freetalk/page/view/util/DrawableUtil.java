/*
 * Builds and applies view backgrounds: roundRect makes a filled shape whose corner radius is in
 * pixels, and setBackground sets it on a view.
 */
package com.dalvinix.freetalk.page.view.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class DrawableUtil
{
	public static void setBackground(View view, Drawable drawable)
	{
		view.setBackground(drawable);
	}

	public static Drawable roundRect(int color, float radius)
	{
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(radius);
		return drawable;
	}
}
