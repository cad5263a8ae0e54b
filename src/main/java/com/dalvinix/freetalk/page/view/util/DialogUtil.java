package com.dalvinix.freetalk.page.view.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.free.talk.alh.global.im.R;

public class DialogUtil
{
	/**
	 * A message with an OK button that runs the listener.
	 */
	public static Dialog showMessage(Activity activity, String title, String text, DialogInterface.OnClickListener listener)
	{
		return new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(text)
				.setPositiveButton(R.string.ok, listener)
				.show();
	}

	/**
	 * A message with one action button; the button carries the dialog in its tag.
	 */
	public static Dialog showAction(Activity activity, String text, View.OnClickListener listener, String actionText)
	{
		Button action = new Button(activity);
		action.setText(actionText);
		action.setOnClickListener(listener);
		Dialog dialog = new AlertDialog.Builder(activity)
				.setMessage(text)
				.setView(action)
				.show();
		// Set after show(), so the listener can take the dialog from v.getTag() and dismiss it.
		action.setTag(dialog);
		return dialog;
	}
}
