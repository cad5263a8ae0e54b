/*
 * Base for pages that are shown inside a FloatActivity. Constructing a page registers it in the
 * static instances map under its hashCode. open records the current page as the one to return to,
 * keeps the supplied data and starts FloatActivity with that same hashCode as the "hashCode"
 * extra; restorePreviousPage later puts the recorded page back as current.
 */
package com.dalvinix.freetalk.page;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.app.core.AppConfig;
import com.free.talk.alh.global.im.FloatActivity;
import com.free.talk.alh.global.im.R;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePage extends AppConfig
{
	private AppConfig     	    previousPage;
	/**
	 * Registry of every page constructed, keyed by hashCode, the same value open sends to
	 * FloatActivity; nothing in this class removes entries.
	 */
	public static Map<Integer, BasePage> instances = new HashMap<Integer, BasePage>();

	protected Object                data;
	public FloatActivity            activity;

	public BasePage()
	{
		instances.put(hashCode(), this);
	}

	@Override
	public void restorePreviousPage() throws Exception
	{
		currentPage = previousPage;
	}

	@Override
	public void open(Object data) throws Exception
	{
		// Captured before the new activity starts, so restorePreviousPage can reinstate it.
		previousPage = currentPage;
		this.data = data;
		Intent intent = new Intent(getActivity(), FloatActivity.class);
		intent.putExtra("hashCode", this.hashCode());
		getActivity().startActivityForResult(intent, 0);
		getActivity().overridePendingTransition(R.anim.enteranim1, R.anim.exitanim);
	}

	public abstract void onCreateView(FloatActivity activity) throws Exception;

	public void onActivityResult(FloatActivity activity, int requestCode, int resultCode, Intent data) throws Exception {}

	public void onPermissionsResult(FloatActivity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) throws Exception {}

    public abstract void onPageReady(int code) throws Exception;

    public boolean onKeyDown(int keyCode, KeyEvent event) { return false; }

    protected void cropImage(Uri uri)
    {
        // Asks an external crop activity for a 1:1 crop scaled to 300 by 300 with the image data
        // in the result; the result comes back with request code 3 through the hosting activity.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, 3);
    }
}
