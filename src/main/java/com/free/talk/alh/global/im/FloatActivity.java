/*
 * Hosts one BasePage: the page is looked up by the integer in the "hashCode" extra, given this
 * activity and asked to build its views, after which activity results, permission answers and key
 * presses are forwarded to it.
 */
package com.free.talk.alh.global.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dalvinix.freetalk.page.BasePage;

/**
 * Shows the page stored in BasePage.instances under the "hashCode" extra, and hands the page its
 * activity results, permission results and keys.
 */
public class FloatActivity extends FragmentActivity
{
	private BasePage page;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_float);
		// The extra must match a key in BasePage.instances, since every later callback uses page
		// without a null check.
		page = BasePage.instances.get(getIntent().getIntExtra("hashCode", 0));
		page.activity = this;
		try {
			page.onCreateView(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addView(View view)
	{
		((ViewGroup) findViewById(R.id.float_layout)).addView(view);
	}

	/**
	 * Makes the previous page current again, lets the page drop its views and ends the activity.
	 */
	public void closePage()
	{
		try {
			// The previous page is restored before the views are cleared; if either throws, the
			// exception is printed and finish still runs.
			page.restorePreviousPage();
			page.clearViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		try {
			page.onActivityResult(this, requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		try {
			page.onPermissionsResult(this, requestCode, permissions, grantResults);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The page sees each key first; only when it returns false does Back close the page.
		if (page.onKeyDown(keyCode, event))
			return true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closePage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
