/*
 * Form page for entering a new contact's name, company and number, with a prefix shown in a
 * separate label. getInstance keeps one shared page, and onCreateView inflates the layout, wires
 * the back and save buttons and clears the saved flag each time the view is built. Save checks
 * that name and number are filled, hands the four texts to ContactSaver and marks the page saved,
 * so that restorePreviousPage afterwards sets RESULT_OK on the hosting activity.
 */
package com.dalvinix.freetalk.page;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.free.talk.alh.global.im.FloatActivity;
import com.free.talk.alh.global.im.R;
import com.free.talk.alh.global.im.util.ViewUtil;
import com.dalvinix.freetalk.model.ContactSaver;

public class AddContactPage extends BasePage implements View.OnClickListener
{
	private String        TAG = AddContactPage.class.getSimpleName();
	private static AddContactPage instance;

	private EditText      nameText;
	private EditText      companyText;
	private TextView      numberPrefix;
	private EditText      numberText;

	/**
	 * True only after a successful save in the current view; restorePreviousPage reads it to
	 * decide whether to set a result.
	 */
	private boolean       saved;

	private AddContactPage()
	{
		saved = false;
	}

	/**
	 * Creates the page on first use and returns the same object afterwards, so fields such as
	 * saved keep their values between openings until onCreateView resets them.
	 */
	public static AddContactPage getInstance()
	{
		if(instance == null)
            instance = new AddContactPage();
		return instance;
	}

	@Override
	protected void onEnter(Object... args) throws Exception
	{
		
	}

	@Override
	protected void onData(Object source, String key) throws Exception { }

	@Override
	public void restorePreviousPage() throws Exception
	{
		super.restorePreviousPage();
		// Without a save no result is set here, so the caller receives whatever result the
		// activity already holds.
		if(saved)
			activity.setResult(Activity.RESULT_OK, null);
	}

	@Override
	public void onEvent(int event, Object data) { }

	@Override
	public void onPageReady(int code) { }

	@Override
	public void onCreateView(FloatActivity activity) throws Exception
	{
		// Makes this page the shared current page before its view is built.
		currentPage = this; 
		
		View page = activity.getLayoutInflater().inflate(R.layout.addcontact, null);
        activity.addView(page);

        nameText    = (EditText)page.findViewById(R.id.addcontactpage_body_name_text);
        companyText = (EditText)page.findViewById(R.id.addcontactpage_body_company_text);
        numberPrefix= (TextView)page.findViewById(R.id.addcontactpage_body_number_prefix);
        numberText  = (EditText)page.findViewById(R.id.addcontactpage_body_number_text);

        ViewUtil.applyStatusBarInset(page.findViewById(R.id.statusbar));
        ViewUtil.applyPadding(page.findViewById(R.id.addcontactpage_title));
        ViewUtil.applyPadding(page.findViewById(R.id.addcontactpage_title_back));
        ViewUtil.applyPadding(page.findViewById(R.id.addcontactpage_title_text));
        ViewUtil.applyPadding(page.findViewById(R.id.addcontactpage_title_save));
        ViewUtil.applyPadding(page.findViewById(R.id.addcontactpage_body));
        ViewUtil.applyPadding(page.findViewById(R.id.addcontactpage_body_name));
        ViewUtil.applyPadding(page.findViewById(R.id.addcontactpage_body_name_key));
        ViewUtil.applyPadding(page.findViewById(R.id.addcontactpage_body_name_text));
        ViewUtil.applyPadding(page.findViewById(R.id.addcontactpage_body_company));
        ViewUtil.applyPadding(page.findViewById(R.id.addcontactpage_body_company_key));
        ViewUtil.applyPadding(page.findViewById(R.id.addcontactpage_body_company_text));
        ViewUtil.applyPadding(page.findViewById(R.id.addcontactpage_body_number));
        ViewUtil.applyPadding(page.findViewById(R.id.addcontactpage_body_number_prefix));
        ViewUtil.applyPadding(page.findViewById(R.id.addcontactpage_body_number_text));

		page.findViewById(R.id.addcontactpage_title_back).setOnClickListener(this);
		page.findViewById(R.id.addcontactpage_title_save).setOnClickListener(this);

		// Cleared for every newly built view, because the singleton would otherwise carry a true
		// value over from an earlier visit.
		saved = false;
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.addcontactpage_title_back)
		{
			activity.closePage();
		}
		else if(v.getId() == R.id.addcontactpage_title_save)
		{
			// The name is checked before the number, so when both are empty only the name prompt
			// shows and focus goes to the name field; the company may stay empty.
			if(nameText.getText().length() == 0)
			{
				Toast.makeText(activity, R.string.please_input_name, Toast.LENGTH_LONG).show();
				nameText.requestFocus();
				return;
			}
			if(numberText.getText().length() == 0)
			{
				Toast.makeText(activity, R.string.please_input_number, Toast.LENGTH_LONG).show();
				numberText.requestFocus();
				return;
			}
			// The prefix is taken from its label as shown and passed separately from the typed
			// number.
			ContactSaver.saveContact(nameText.getText().toString(),
					companyText.getText().toString(),
					(String) numberPrefix.getText(),
					numberText.getText().toString());
			// Set before closing so that restorePreviousPage, when it runs, sets RESULT_OK.
			saved = true;
			activity.closePage();
		}
	}
}
