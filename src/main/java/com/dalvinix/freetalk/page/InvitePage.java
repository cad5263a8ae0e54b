/*
 * Invite screen that shows credit amounts for inviting friends and the countries listed under two
 * credit tiers. onCreateView inflates the layout, pads its views, styles a number inside each of
 * four labels with CreditTextBuilder, and fills two grids with country names built from region
 * codes in AppUtils.cachedSignUp.inviteCredits. The back arrow and the title text close the page,
 * and the invite button hands off to InviteUtil. One instance is shared through getInstance.
 */
package com.dalvinix.freetalk.page;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import app.info.AppUtils;

import com.free.talk.alh.global.im.FloatActivity;
import com.free.talk.alh.global.im.R;
import com.free.talk.alh.global.im.util.CreditTextBuilder;
import com.free.talk.alh.global.im.util.InviteUtil;
import com.free.talk.alh.global.im.util.ViewUtil;
import com.sahooz.library.Country;
import com.dalvinix.freetalk.page.view.util.ViewStyleUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvitePage extends BasePage implements View.OnClickListener
{
	private String TAG = InvitePage.class.getSimpleName();
	private static InvitePage instance;
	
	private InvitePage() {}

	/**
	 * Creates the page on first use and returns the same object afterwards.
	 */
	public static InvitePage getInstance()
	{
		if(instance == null)
			instance = new InvitePage();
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
	}

	@Override
	public void onEvent(int event, Object data) { }

	@Override
	public void onPageReady(int code) { }

	@Override
	public void onActivityResult(FloatActivity activity, int requestCode, int resultCode, Intent data) { }

	@Override
	public void onCreateView(FloatActivity activity) throws Exception
	{
		// Makes this page the shared current page before its view is built.
		currentPage = this; 
		
		View page = activity.getLayoutInflater().inflate(R.layout.invite, null);
        activity.addView(page);

        ViewUtil.applyStatusBarInset(page.findViewById(R.id.statusbar));
        ViewUtil.applyPadding(page.findViewById(R.id.invitepage_title));
        ViewUtil.applyPadding(page.findViewById(R.id.invitepage_title_back));
        ViewUtil.applyPadding(page.findViewById(R.id.invitepage_title_text));
        ViewUtil.applyPadding(page.findViewById(R.id.invitepage_item));
        ViewUtil.applyPadding(page.findViewById(R.id.invitepage_item1));
        ViewUtil.applyPadding(page.findViewById(R.id.invitepage_item2));
        ViewUtil.applyPadding(page.findViewById(R.id.invitepage_credits));
        ViewUtil.applyPadding(page.findViewById(R.id.invitepage_credits_3000_title));
        ViewUtil.applyPadding(page.findViewById(R.id.invitepage_credits_3000_value));
        ViewUtil.applyPadding(page.findViewById(R.id.invitepage_credits_10000_title));
        ViewUtil.applyPadding(page.findViewById(R.id.invitepage_credits_10000_value));
        ViewUtil.applyPadding(page.findViewById(R.id.invitepage_invite_friends));

        ViewStyleUtil.applyBackground(page.findViewById(R.id.invitepage_invite_friends), ViewStyleUtil.defaultBackground());
        ViewStyleUtil.applyBackground(page.findViewById(R.id.invitepage_invite_friends), ViewStyleUtil.gradientBackground(0xffffc027, 90));

        page.findViewById(R.id.invitepage_title_back).setOnClickListener(this);
        page.findViewById(R.id.invitepage_title_text).setOnClickListener(this);
        page.findViewById(R.id.invitepage_invite_friends).setOnClickListener(this);

        // Each label keeps its layout text and gets the given number styled bold in yellow by
        // CreditTextBuilder; the next three labels repeat this, reusing view, text1 and number.
        TextView view = (TextView)page.findViewById(R.id.invitepage_item1);
		String text1 = view.getText().toString();
		String number = "1,000";
        view.setText(new CreditTextBuilder(this.activity, text1, number, R.color.color_yellow).bold().build());
        
        view = (TextView)page.findViewById(R.id.invitepage_item2);
		String text2 = view.getText().toString();
		// The second label names both tier amounts in one string.
		number = "3,000/10,000";
        view.setText(new CreditTextBuilder(this.activity, text2, number, R.color.color_yellow).bold().build());

        view = (TextView)page.findViewById(R.id.invitepage_credits_3000_title);
		text1 = view.getText().toString();
		number = "3,000";
        view.setText(new CreditTextBuilder(this.activity, text1, number, R.color.color_yellow).bold().build());

        view = (TextView)page.findViewById(R.id.invitepage_credits_10000_title);
		text1 = view.getText().toString();
		number = "10,000";
        view.setText(new CreditTextBuilder(this.activity, text1, number, R.color.color_yellow).bold().build());

        List<String> s3000 = new ArrayList<>();
        List<String> s10000 = new ArrayList<>();

        // Expects arrays of region codes under the keys "3000" and "10000", each code turned into
        // a country name by Country.fromRegion. Any failure, such as a missing key or a null
        // cached sign-up, stops filling at that point and is only printed: if "10000" is absent,
        // s3000 stays complete, s10000 stays empty, and both grids are still shown.
        try
		{
			JSONObject profile = AppUtils.cachedSignUp.inviteCredits;
			JSONArray vs = profile.getJSONArray("3000");
			for(int i = 0; i < vs.length(); ++i)
			{
				String v = vs.getString(i);
				s3000.add(Country.fromRegion(this.activity, v).name);
			}
			vs = profile.getJSONArray("10000");
			for(int i = 0; i < vs.length(); ++i)
			{
				String v = vs.getString(i);
				s10000.add(Country.fromRegion(this.activity, v).name);
			}
		} catch (Exception ex) { ex.printStackTrace(); }

		// Each tier gets its own adapter over its own list; an empty list gives an empty grid.
		GridView creditLayout = (GridView)page.findViewById(R.id.invitepage_credits_3000_value);
		CreditAdapter adapter = new CreditAdapter(this.activity, s3000);
		creditLayout.setAdapter(adapter);

		creditLayout = (GridView)page.findViewById(R.id.invitepage_credits_10000_value);
		adapter = new CreditAdapter(this.activity, s10000);
		creditLayout.setAdapter(adapter);
	}

	@Override
	public void onClick(View v)
	{
		// The title text closes the page just like the back arrow.
		if(v.getId() == R.id.invitepage_title_back || v.getId() == R.id.invitepage_title_text)
		{
			activity.closePage();
		}
		else if(v.getId() == R.id.invitepage_invite_friends)
		{
			InviteUtil.invite(activity);
		}
	}

	/**
	 * Shows one country name per grid cell from the list it is given; the list is held by
	 * reference, not copied.
	 */
	public class CreditAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private List<String>   items;

		public CreditAdapter(Context context, List<String> items)
		{
			this.items = items;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0, so ids cannot tell cells apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// New cells are inflated, padded and tagged with a ViewHolder once; recycled cells
			// take the holder from their tag, so padding is not applied again.
			ViewHolder holder = null;
			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.invite_credit_item, null);
                ViewUtil.applyPadding(convertView.findViewById(R.id.invite_credit_item_text));
				holder = new ViewHolder();
				holder.text = (TextView)convertView.findViewById(R.id.invite_credit_item_text);
				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder)convertView.getTag();

			String text = items.get(position);
			// A null entry skips setText, so the cell keeps whatever text it already shows.
			if(text != null)
				holder.text.setText(text);

			return convertView;
		}

		/**
		 * Caches a cell's text view so getView does not call findViewById for every bind.
		 */
		class ViewHolder
		{
			TextView text;
		}
	}
}
