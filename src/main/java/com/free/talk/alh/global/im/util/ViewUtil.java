package com.free.talk.alh.global.im.util;

import android.view.View;

public class ViewUtil
{
	/**
	 * Gives the status bar placeholder the height of the system status bar.
	 */
	public static void applyStatusBarInset(View view)
	{
		// The lookup gives 0 when the platform lacks this dimen, and the height then stays.
		int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0)
			view.getLayoutParams().height = view.getResources().getDimensionPixelSize(id);
	}

	public static void applyPadding(View view)
	{
		ScaleUtil.scale(view);
	}
}
