/*
 * One shared call page: showCall opens it with a map holding "name" and "number", FloatActivity
 * then calls onCreateView to inflate the layout and fill the texts and current SIP state, and the
 * hang-up button ends MainActivity.currentCall before closing the page.
 */
package com.free.talk.alh.global.im;

import android.view.View;
import android.widget.TextView;

import com.dalvinix.freetalk.page.BasePage;

import java.util.Map;

import org.pjsip.pjsua2.CallOpParam;

/**
 * The call screen: shows the name, number and state of MainActivity.currentCall, and its hang-up
 * button ends the call.
 */
public class CallController extends BasePage implements View.OnClickListener
{
	private static CallController instance;

	private CallController() {}

	public static CallController getInstance()
	{
		if (instance == null)
			instance = new CallController();
		return instance;
	}

	public void showCall(Map<String, Object> callinfo) throws Exception
	{
		open(callinfo);
	}

	@Override
	public void onEvent(int event, Object data) { }

	@Override
	public void onPageReady(int code) { }

	@Override
	public void onCreateView(FloatActivity activity) throws Exception
	{
		// Becoming currentPage routes page events here while the call screen is shown.
		currentPage = this;
		View page = activity.getLayoutInflater().inflate(R.layout.activity_call, null);
		activity.addView(page);

		Map<String, Object> callinfo = (Map<String, Object>) data;
		((TextView) page.findViewById(R.id.callingpage_name)).setText((String) callinfo.get("name"));
		((TextView) page.findViewById(R.id.callingpage_number)).setText((String) callinfo.get("number"));
		// The state text is read only when a call exists; otherwise the field keeps its layout
		// text.
		if (MainActivity.currentCall != null)
			((TextView) page.findViewById(R.id.callingpage_callstate)).setText(MainActivity.currentCall.getInfo().getStateText());
		page.findViewById(R.id.callingpage_button_hangup).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (MainActivity.currentCall != null) {
			try {
				MainActivity.currentCall.hangup(new CallOpParam());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// delete runs even when hangup threw, and clearing currentCall lets later taps go
			// straight to closing.
			MainActivity.currentCall.delete();
			MainActivity.currentCall = null;
		}
		activity.closePage();
	}
}
