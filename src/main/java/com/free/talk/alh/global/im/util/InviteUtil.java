package com.free.talk.alh.global.im.util;

import android.app.Activity;
import android.content.Intent;

import com.free.talk.alh.global.im.R;

public class InviteUtil
{
	/**
	 * Shares an invitation text through the apps that can send one.
	 */
	public static void invite(Activity activity)
	{
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.invite_hint1));
		// The chooser asks every time instead of using a default app.
		activity.startActivity(Intent.createChooser(send, activity.getString(R.string.invite_title)));
	}
}
