package com.free.talk.alh.global.im.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Scales a view laid out for a 360 dp wide screen to the width of this screen: its fixed size,
 * padding and text size.
 */
public class ScaleUtil
{
	private static final float DESIGN_WIDTH_DP = 360f;

	public static void scale(View view)
	{
		DisplayMetrics metrics = view.getResources().getDisplayMetrics();
		// factor is screen width in dp over 360. Example: 1080 px at density 3 is 360 dp, factor
		// 1; 411 dp gives about 1.14.
		float factor = metrics.widthPixels / (DESIGN_WIDTH_DP * metrics.density);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null) {
			// Only fixed sizes scale. MATCH_PARENT and WRAP_CONTENT are negative and stay as they
			// are.
			if (params.width > 0)
				params.width = Math.round(params.width * factor);
			if (params.height > 0)
				params.height = Math.round(params.height * factor);
		}
		view.setPadding(Math.round(view.getPaddingLeft() * factor), Math.round(view.getPaddingTop() * factor),
				Math.round(view.getPaddingRight() * factor), Math.round(view.getPaddingBottom() * factor));
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// getTextSize is in pixels, so it is set back in pixels. Each call scales again.
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * factor);
		}
	}
}
