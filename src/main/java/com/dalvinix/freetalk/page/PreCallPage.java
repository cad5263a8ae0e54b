/*
 * Shows a pre-call screen for a number passed in as page data, works out the destination country
 * with libphonenumber, and looks up the price before letting the user place a SIP call.
 * onCreateView must run first: it binds the views, resets the rate state and starts the "price"
 * request. Each command sent to request is handled in handleRequest, which passes its result to
 * respond under the same name ("price", "rates", "getdisplayname", "call") that handleResult
 * switches on to update the UI. One shared instance keeps its fields between showings, and
 * clearViews nulls the views so results that arrive late can see the page is gone. A call goes
 * from onClick through the permission check to startCall and placeCall, then to the "call"
 * request, which stores the new SipCall in MainActivity.currentCall.
 */
package com.dalvinix.freetalk.page;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.app.core.AppConfig;
import com.free.talk.alh.global.im.CallController;
import com.free.talk.alh.global.im.FloatActivity;
import com.free.talk.alh.global.im.MainActivity;
import com.free.talk.alh.global.im.R;
import com.free.talk.alh.global.im.SipCall;
import com.free.talk.alh.global.im.util.LogUtil;
import com.free.talk.alh.global.im.util.PermissionUtil;
import com.free.talk.alh.global.im.util.TimeUtil;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.sahooz.library.Country;
import com.sahooz.library.CountryPicker;
import com.sahooz.library.PickCountryCallback;
import com.sahooz.library.Rate;

import app.info.AppCache;
import app.info.AppUtils;
import app.info.DialUtil;
import model.SignUpInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.pjsip_status_code;

public class PreCallPage extends BasePage
		implements View.OnClickListener
{
	private String tag = PreCallPage.class.getSimpleName();

	/**
	 * Action for the insufficient-credits dialog: cancels the dialog found in the clicked view's
	 * tag, closes this page and switches the main screen to tab index 2.
	 */
	class FreeCreditsClickListener
			implements View.OnClickListener
	{
		public void onClick(View v)
		{
			// The dialog is carried in the view's tag; with no tag there is nothing to cancel, and
			// the page still closes.
			Dialog dlg = (Dialog) v.getTag();
			if (dlg != null) {
				dlg.cancel();
			}
			activity.closePage();
			MainActivity.instance.selectTab(2);
		}
	}

	private View view;
	private TextView countryTitleText;
	private ImageView countryFlag;
	private TextView nameText;
	private TextView numberPrefixText;
	private TextView numberText;
	private TextView countryNameText;
	private ImageView countryFlagSmall;
	private TextView creditText;
	private TextView creditTimeText;
	private TextView callButton;
	private Dialog dialog;
	/**
	 * Becomes true only after a "price" or "rates" result yields a rate, and it decides whether
	 * tapping the call button dials or asks for the price again.
	 */
	private boolean ratesLoaded;
	private Country country;
	private boolean calling;
	/**
	 * Raw number from the page data, used for parsing, the price lookup, the contact-name lookup
	 * and the prefix match against rates.
	 */
	private String number;
	/**
	 * Price from the server; -1 means no price is known yet, and both onCreateView and the country
	 * picker reset it to that.
	 */
	private int rates;
	/**
	 * Set by loadCountry and then changed in place by applyCountry whenever the country changes.
	 */
	private Phonenumber.PhoneNumber phoneNumber;

	/**
	 * The calling flag makes repeated taps a no-op until onEvent clears it or a new onCreateView
	 * resets it.
	 */
	private void startCall()
	{
		// Without bound views there is nothing to read the number from.
		if (view == null || callButton == null || calling) {
			return;
		}
		calling = true;

		// The "calling" button text also acts as a marker: onEvent retries only while the button
		// still shows it.
		callButton.setText(R.string.calling);
		Map<String, Object> callinfo = new HashMap<String, Object>();
		callinfo.put("name", nameText.getText().toString());
		StringBuilder numberBuilder = new StringBuilder();
		numberBuilder.append(numberPrefixText.getText().toString());
		numberBuilder.append(numberText.getText().toString());
		// Prefix and number fields are joined before normalizing; applyCountry clears the prefix,
		// so in practice the formatted number alone is used.
		callinfo.put("number", DialUtil.normalize(numberBuilder.toString()));
		callinfo.put("rates", rates);
		callinfo.put("country", country);
		// With no status yet or a failed registration, SIP is restarted instead, and the button
		// stays on "calling" so a later onEvent can retry the call.
		if (MainActivity.lastSipStatus != null && MainActivity.lastSipStatus.length() > 0 && !MainActivity.lastSipStatus.startsWith("Registration failed")) {
			// placeCall refuses an empty number, an existing call or a bad registration, and the
			// page then closes.
			if (!placeCall(callinfo)) {
				activity.closePage();
			}
		}else{
			MainActivity.instance.initSip();
		}
	}

	/**
	 * Gives the parsed number the chosen country's calling code and writes it back in
	 * international format, so the number shown matches the country picked. Errors, including a
	 * phoneNumber never set because parsing failed, are only printed.
	 */
	private
	void
	applyCountry(Country countryInfo)
	{
		try {
			phoneNumber.setCountryCode(countryInfo.code);
			String international = PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
			numberPrefixText.setText("");
			numberText.setText(international);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private static PreCallPage instance;

	/**
	 * This is a single shared instance, so fields survive between showings. onCreateView must reset
	 * ratesLoaded, calling and rates every time.
	 */
	public
	static
	PreCallPage getInstance()
	{
		if (instance == null) {
			instance = new PreCallPage();
		}
		return instance;
	}

	/**
	 * Private so that getInstance is the only way to get the page.
	 */
	private PreCallPage()
	{
	}

	/**
	 * Finds the country from the number: the region in AppUtils.regionCode is used when the number
	 * has no leading "+", and the calling code is mapped to a Country, falling back to
	 * AppUtils.defaultCountry. On a parse error a dialog closes the page when dismissed, but the
	 * UI is still filled with the default country. It always returns true, so onCreateView always
	 * goes on to request the price.
	 */
	private
	boolean loadCountry()
	{
		country = AppUtils.defaultCountry;
		int callingCode;
		try {
			phoneNumber = PhoneNumberUtil.getInstance().parse(number, AppUtils.regionCode);
			callingCode = phoneNumber.getCountryCode();
			Country infoByCode = Country.fromCode(AppConfig.getContext(), callingCode);
			if (infoByCode != null) {
				country = infoByCode;
			}
		}catch(NumberParseException e){
			com.dalvinix.freetalk.page.view.util.DialogUtil.showMessage(
					this.activity
					, ""
					, "Number format error!"
					, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg, int which) {
							activity.closePage();
						}
					}
			);
		}
		// A flag resource id of 0 or less means the country has no flag, so the images are cleared
		// instead of showing the previous country's flag.
		if (country.flag > 0) {
			countryFlag.setImageResource(country.flag);
			countryFlagSmall.setImageResource(country.flag);
		}else {
			countryFlag.setImageBitmap(null);
			countryFlagSmall.setImageBitmap(null);
		}
		countryTitleText.setText(country.name);
		countryNameText.setText(country.name);
		applyCountry(country);
		return true;
	}

	/**
	 * Checks the number and the SIP state, then sends the "call" request. It returns false when no
	 * request was sent. Failures on a missing or failed registration also show a toast.
	 */
	public
	boolean placeCall(Map<String, Object> callinfo)
	{
		String number = callinfo.get("number").toString();
		if (TextUtils.isEmpty(number)) {
			return false;
		}

		// A leading "+" becomes the "00" international prefix, e.g. "+441234" becomes "00441234".
		if (number.startsWith("+")) {
			number = "00" + number.substring(1);
		}
		// Only one call at a time: an existing MainActivity.currentCall blocks a new one.
		if (MainActivity.currentCall != null) {
			return false;
		}

		if (TextUtils.isEmpty(MainActivity.lastSipStatus)) {
			Toast.makeText(MainActivity.instance, R.string.account_unregister, Toast.LENGTH_LONG).show();
			MainActivity.instance.initSip();
			return false;
		}

		if (MainActivity.lastSipStatus.startsWith("Registration failed")) {
			Toast.makeText(MainActivity.instance, MainActivity.lastSipStatus, Toast.LENGTH_LONG).show();
			return false;
		}

		// "dialnumber" keeps the dialled form while "number" keeps the normalized form for the
		// call screen.
		callinfo.put("dialnumber", number);

		request("call", callinfo);
		return true;
	}

	@Override
	protected void handleRequest(Object... args) throws Exception
	{
		// args[0] is the command name; only "call" uses a second argument, the call info map.
		String cmd = args[0].toString();

		// Refreshes the signup info first, because the later steps read AppUtils.cachedSignUp. If
		// that fails, a null is sent so handleResult shows the error.
		if (cmd.equals("rates")) {
			Object result = null;
			try {
				result = com.dalvinix.freetalk.model.ServerModel.fetchSignUpInfo();

				if (result != null) {
					AppUtils.cachedSignUp = (SignUpInfo) result;
				}
			}catch(Exception e){
				LogUtil.write(
						TimeUtil.now()
						, String.format("failed to update user info(signup), %s"
								, e.getMessage()));
			}
			if (result == null) {
				respond(null, "rates");
				return;
			}

			Object rateslist = com.dalvinix.freetalk.model.ServerModel.getRates(activity, country.region);
			respond(rateslist, "rates");
		}else if (cmd.equals("price")) {
			SignUpInfo result = null;
			try {
				// Same signup refresh as for "rates"; on failure the response is delayed one
				// second and sent as null.
				result = com.dalvinix.freetalk.model.ServerModel.fetchSignUpInfo();

				if (result != null) {
					AppUtils.cachedSignUp = result;
				}
			}catch(Exception e){
				LogUtil.write(
						TimeUtil.now()
						, String.format("failed to update user info(signup), %s"
								, e.getMessage()));
			}
			if (result == null) {
				try {
					Thread.sleep(1000);
				}catch(Exception e) {
					e.printStackTrace();
				}

				respond(null, "price");
				return;
			}

			Map<String, Object> pricelist = null;
			try {
				pricelist = com.dalvinix.freetalk.model.ServerModel.getPrice(country.region, number);
			}catch(Exception e) {
				LogUtil.write(
						TimeUtil.now()
						, String.format("failed to get price(%s), %s"
								, country.region
								, e.getMessage()));
			}
			try {
				// 20000 is the code handleResult accepts as success; any other code, or no list,
				// delays the response by one second. An exception here, such as a missing code, is
				// only printed and the list is still sent.
				if (pricelist == null || (int) pricelist.get("code") != 20000) {
					Thread.sleep(1000);
				}
			}catch(Exception e) {
				e.printStackTrace();
			}

			respond(pricelist, "price");
		}else if (cmd.equals("getdisplayname")) {
			String displayname = com.dalvinix.freetalk.model.ContactModel.getDisplayName(activity, number);
			respond(displayname, "getdisplayname");
		}else if (cmd.equals("call")) {
			// The map built in startCall and extended by placeCall.
			Map<String, Object> callinfo = (Map<String, Object>) args[1];
			String number = (String) callinfo.get("dialnumber");
			// Builds the destination from the cached signup host and port, e.g. dialnumber
			// "00441234" with host h and port p gives "sip:00441234@h:p". Transport.useAltPort
			// chooses the other port.
			String newDestUri = String.format("sip:%s@%s:%s"
					, number
					, AppUtils.cachedSignUp.sipHost
					, org.pjsip.Transport.useAltPort ? AppUtils.cachedSignUp.sipPortAlt : AppUtils.cachedSignUp.sipPort);
			LogUtil.write(TimeUtil.now(), newDestUri);
			SipCall call = new SipCall(MainActivity.currentAccount, -1);
			CallOpParam prm = new CallOpParam(true);
			boolean result;
			try {
				call.makeCall(newDestUri, prm);
				result = true;
				MainActivity.currentCall = call;
			}catch(Exception e){
				// On failure the new call object is deleted and currentCall is left unset, so a
				// later placeCall is not blocked.
				call.delete();
				result = false;
			}
			// The outcome travels back in the same map so handleResult can pass it all on to the
			// call screen.
			callinfo.put("result", result);
			respond(callinfo, "call");
		}
	}

	@Override
	protected void handleResult(Object result, String cmd) throws Exception
	{
		// Picks the rate whose numeric prefix starts the number, after removing a leading "+" or
		// "00". The loop does not stop at the first match, so the last matching entry wins: for
		// "+4412..." with prefixes 44 then 441, 441's price is used.
		if (cmd.equals("rates")) {
			String errmsg = activity.getString(R.string.get_rates_failed);
			List<Rate> rateslist = (List<Rate>)result;
			if (rateslist != null && rateslist.size() > 0) {
				String phoneNumber = number;
				if (phoneNumber.startsWith("+")) {
					phoneNumber = phoneNumber.substring(1);
				}
				if (phoneNumber.startsWith("00")) {
					phoneNumber = phoneNumber.substring(2);
				}
				for(int i=0;i < rateslist.size();i++) {
					if (phoneNumber.startsWith("" + rateslist.get(i).prefix)) {
						rates = com.free.talk.alh.global.im.util.NumberUtil.toInt(
								rateslist.get(i).price);
					}
				}
				// The value -1 set in onCreateView means no prefix matched; in that case the first
				// entry's price is used.
				if (rates < 0) {
					rates = com.free.talk.alh.global.im.util.NumberUtil.toInt(rateslist.get(0).price);
				}

				creditText.setText(String.format(activity.getString(R.string.fmt_credit_balance)
								, AppUtils.cachedSignUp.credit));
				// Time remaining is credit divided by the rate, e.g. credit 100 at rate 10 shows
				// 10.
				creditTimeText.setText(String.format(activity.getString(R.string.fmt_time_remaining)
								, AppUtils.cachedSignUp.credit / rates));
				callButton.setText(String.format(activity.getString(R.string.fmt_call)
								, rates));
				ratesLoaded = true;
				// If credit is below one unit of the rate, the free-credits action dialog is shown
				// and the error dialog below is skipped.
				if (AppUtils.cachedSignUp.credit < rates) {
					View.OnClickListener freeCreditsClickListener = new FreeCreditsClickListener();
					com.dalvinix.freetalk.page.view.util.DialogUtil.showAction(
							this.activity
							, activity.getString(R.string.insufficient_credits)
							, freeCreditsClickListener
							, activity.getString(R.string.get_free_credits));
					return;
				}
			}else {
				errmsg = activity.getString(R.string.no_rates);
			}
			// The error dialog appears only when no rate is loaded; its button dismisses it and
			// closes the page.
			if (!ratesLoaded) {
				dialog = com.dalvinix.freetalk.page.view.util.DialogUtil.showMessage(
						this.activity
						, ""
						, errmsg
						, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int which) {
						dialog.dismiss();
						activity.closePage();
					}
				}
				);
			}
		}else if (cmd.equals("price")) {
			// The page was cleared while the request ran, so there are no views left to update.
			if (view == null) {
				return;
			}
			String errmsg = activity.getString(R.string.get_rates_failed);
			Map<String, Object> pricelist = (Map<String, Object>) result;
			// Comparing with Integer.valueOf(20000).equals stays correct when "code" is missing or
			// not an Integer.
			if (pricelist != null && Integer.valueOf(20000).equals(pricelist.get("code"))) {
				try {
					// The "points" value is used as the rate; a bad value throws and leaves
					// ratesLoaded unchanged.
					rates = com.free.talk.alh.global.im.util.NumberUtil.toInt(
							(String) pricelist.get("points"));

					creditText.setText(String.format(activity.getString(R.string.fmt_credit_balance)
							, AppUtils.cachedSignUp.credit));
					creditTimeText.setText(String.format(activity.getString(R.string.fmt_time_remaining)
							, AppUtils.cachedSignUp.credit / rates));
					callButton.setText(String.format(activity.getString(R.string.fmt_call)
							, rates));
					ratesLoaded = true;
					if (AppUtils.cachedSignUp.credit < rates) {
						View.OnClickListener freeCreditsClickListener = new FreeCreditsClickListener();
						com.dalvinix.freetalk.page.view.util.DialogUtil.showAction(
								this.activity
								, activity.getString(R.string.insufficient_credits)
								, freeCreditsClickListener
								, activity.getString(R.string.get_free_credits));
						return;
					}
				}catch(Exception e){
					errmsg = activity.getString(R.string.no_rates);
				}
			}
			if (!ratesLoaded) {
				// The button becomes a retry prompt; tapping it while ratesLoaded is false sends
				// "price" again.
				callButton.setText(activity.getString(R.string.retry_get_rates));
			}
		}else if (cmd.equals("getdisplayname")) {
			String displayname = (String) result;
			// The page may have been cleared before the name arrived.
			if (nameText != null) {
				nameText.setText(displayname);
			}
		}else if (cmd.equals("call")) {
			Map<String, Object> callinfo = (Map<String, Object>) result;
			boolean placeResult = (boolean) callinfo.get("result");

			// The page is gone but the call was placed, so it is declined at once instead of being
			// left up with no screen for it.
			if (view == null) {
				// the page is gone, so decline the call that was just placed
				if (MainActivity.currentCall != null) {
					// The hangup runs on a new thread with the decline status; errors are only
					// printed.
					Thread t_decline = new Thread() {
						public void run() {
							try {
								CallOpParam prm = new CallOpParam();
								prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
								MainActivity.currentCall.hangup(prm);
							}catch(Exception e){
								System.out.println(e);
							}
						}
					};
					t_decline.start();
				}
				return;
			}
			// The pre-call page closes before the call screen opens, which gets the whole info
			// map: name, number, rates, country, dialnumber and result.
			activity.closePage();
			if (placeResult) {
				try {
					CallController.getInstance().showCall(callinfo);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}else {
				Toast.makeText(MainActivity.instance
						, R.string.call_failure
						, Toast.LENGTH_LONG).show();
			}
		}
	}

	public
	void
	clearViews()
			throws Exception
	{
		super.clearViews();
	
		// Every view reference is nulled; handleResult, onEvent and the picker callback check view
		// for null so they skip work after this.
		view = null;
		countryTitleText = null;
		countryFlag = null;
		nameText = null;
		numberPrefixText = null;
		numberText = null;
		countryNameText = null;
		countryFlagSmall = null;
		creditText = null;
		creditTimeText = null;
		callButton = null;
		dialog = null;
	}

	@Override
	public
	void
	onEvent(int dataType, Object data)
	{
		// Acts on an event of type 1 only while this page is shown and the button still reads
		// "calling", which means startCall was waiting for SIP to be restarted.
		if (dataType == 1
				&& view != null && callButton != null
				&& callButton.getText().toString().equals(activity.getString(R.string.calling))) {
			// Registration still missing or failed: give up, close the page and report the
			// failure.
			if (TextUtils.isEmpty(MainActivity.lastSipStatus) || MainActivity.lastSipStatus.startsWith("Registration failed")) {
				activity.closePage();
				Toast.makeText(MainActivity.instance, R.string.call_failed, Toast.LENGTH_LONG).show();
			}else {
				// The guard must be cleared first or startCall would return at once.
				calling = false;
				startCall();
			}
		}
	}

	@Override
	public
	void
	onPageReady(int newState)
	{
	}

	@Override
	public
	void
	onCreateView(FloatActivity activity)
			throws Exception
	{
		// Makes this page the current page in AppConfig.
		AppConfig.currentPage = this;
		view = activity.getLayoutInflater().inflate(R.layout.precall, null);
		activity.addView(view);

		countryTitleText = (TextView)view.findViewById(R.id.precallpage_title_country_text);
		countryFlag = (ImageView)view.findViewById(R.id.precallpage_title_country_flag);
		nameText = (TextView)view.findViewById(R.id.precallpage_body_number_title);
		numberPrefixText = (TextView)view.findViewById(R.id.precallpage_body_item_number_prefix);
		numberText = (TextView)view.findViewById(R.id.precallpage_body_item_number_text);
		countryNameText = (TextView)view.findViewById(R.id.precallpage_body_item_country_name);
		countryFlagSmall = (ImageView)view.findViewById(R.id.precallpage_body_item_country_flag);
		creditText = (TextView)view.findViewById(R.id.precallpage_body_item_credit_text);
		creditTimeText = (TextView)view.findViewById(R.id.precallpage_body_item_credit_time);
		callButton = (TextView)view.findViewById(R.id.precallpage_body_call);
		// Gives the call button a solid rounded background with a 4 dp corner radius.
		com.dalvinix.freetalk.page.view.util.DrawableUtil.setBackground(callButton
				, com.dalvinix.freetalk.page.view.util.DrawableUtil.roundRect(0xFF203990
						, com.free.talk.alh.global.im.util.DensityUtil.dpToPx(4)));

		com.free.talk.alh.global.im.util.ScaleUtil.scale(view.findViewById(R.id.precallpage_title));
		com.free.talk.alh.global.im.util.ScaleUtil.scale(view.findViewById(R.id.precallpage_title_country_text));
		com.free.talk.alh.global.im.util.ScaleUtil.scale(view.findViewById(R.id.precallpage_title_country_flag));
		com.free.talk.alh.global.im.util.ScaleUtil.scale(view.findViewById(R.id.precallpage_title_country_droplist));
		com.free.talk.alh.global.im.util.ScaleUtil.scale(view.findViewById(R.id.precallpage_title_exit));
		com.free.talk.alh.global.im.util.ScaleUtil.scale(view.findViewById(R.id.precallpage_body));
		com.free.talk.alh.global.im.util.ScaleUtil.scale(view.findViewById(R.id.precallpage_body_number_title));
		com.free.talk.alh.global.im.util.ScaleUtil.scale(view.findViewById(R.id.precallpage_body_item_number));
		com.free.talk.alh.global.im.util.ScaleUtil.scale(view.findViewById(R.id.precallpage_body_item_number_icon));
		com.free.talk.alh.global.im.util.ScaleUtil.scale(view.findViewById(R.id.precallpage_body_item_number_prefix));
		com.free.talk.alh.global.im.util.ScaleUtil.scale(view.findViewById(R.id.precallpage_body_item_number_text));
		com.free.talk.alh.global.im.util.ScaleUtil.scale(view.findViewById(R.id.precallpage_body_item_country));
		com.free.talk.alh.global.im.util.ScaleUtil.scale(view.findViewById(R.id.precallpage_body_item_country_flag));
		com.free.talk.alh.global.im.util.ScaleUtil.scale(view.findViewById(R.id.precallpage_body_item_country_name));
		com.free.talk.alh.global.im.util.ScaleUtil.scale(view.findViewById(R.id.precallpage_body_item_credit));
		com.free.talk.alh.global.im.util.ScaleUtil.scale(view.findViewById(R.id.precallpage_body_item_credit_text));
		com.free.talk.alh.global.im.util.ScaleUtil.scale(view.findViewById(R.id.precallpage_body_item_credit_time));
		com.free.talk.alh.global.im.util.ScaleUtil.scale(view.findViewById(R.id.precallpage_body_call));

		view.findViewById(R.id.precallpage_title_country_text).setOnClickListener(this);
		view.findViewById(R.id.precallpage_title_country_flag).setOnClickListener(this);
		view.findViewById(R.id.precallpage_title_country_droplist).setOnClickListener(this);
		view.findViewById(R.id.precallpage_title_exit).setOnClickListener(this);
		view.findViewById(R.id.precallpage_body_call).setOnClickListener(this);

		// Page data must be a map with "number" and, optionally, "name".
		Map<String, Object> info = (Map<String, Object>)data;
		number = (String) info.get("number");
		String name = (String) info.get("name");
		// Without a name the contact's display name is looked up; the empty name is shown until it
		// arrives.
		if (TextUtils.isEmpty(name)) {
			request("getdisplayname");
		}
		nameText.setText(name);

		// Needed because the single instance keeps these values from its last showing.
		ratesLoaded = false;
		calling = false;
		rates = -1;

		if (loadCountry()) {
			request("price");
		}
	}

	public
	void
	onClick(View v)
	{
		if (v.getId() == R.id.precallpage_title_exit) {
			activity.closePage();
		}else if (v.getId() == R.id.precallpage_body_call) {
			// Until a rate is known, the call button asks for the price again instead of dialling.
			if (ratesLoaded) {
				List<String> permissions = new ArrayList<String>();

				// Both phone state and audio recording are required; any missing ones are
				// requested, and the call continues in onPermissionsResult.
				if (!PermissionUtil.isGranted(
						this.activity
						, Manifest.permission.READ_PHONE_STATE)) {
					permissions.add(Manifest.permission.READ_PHONE_STATE);
				}
				if (!PermissionUtil.isGranted(
						this.activity
						, Manifest.permission.RECORD_AUDIO)) {
					permissions.add(Manifest.permission.RECORD_AUDIO);
				}
				if (permissions.size() > 0) {
					PermissionUtil.request(
							this.activity
							, permissions);
				}else {
					startCall();
				}
			}else {
				callButton.setText(R.string.please_waiting);
				request("price");
			}
		}else if (v.getId() == R.id.precallpage_title_country_text
				|| v.getId() == R.id.precallpage_title_country_flag
				|| v.getId() == R.id.precallpage_title_country_droplist) {
			// The country cannot change while a call is being set up.
			if (calling) return;

			Country initcountry = null;
			// When a country is picked, the flags, name and number format are updated, the rate
			// state is reset, and the price is fetched again for the new country.
			CountryPicker picker = CountryPicker.newInstance(initcountry, new PickCountryCallback() {
				public void onPick(Country pickedCountry) {
					// The page may have been closed while the picker was open.
					if (view == null) {
						return;
					}
					if (pickedCountry.flag != 0) {
						countryFlag.setImageResource(pickedCountry.flag);
						countryFlagSmall.setImageResource(pickedCountry.flag);
					} else {
						countryFlag.setImageBitmap(null);
						countryFlagSmall.setImageBitmap(null);
					}
					countryTitleText.setText(pickedCountry.name);
					countryNameText.setText(pickedCountry.name);
					country = pickedCountry;
					applyCountry(country);

					ratesLoaded = false;
					callButton.setText(R.string.please_waiting);
					rates = -1;

					request("price");
				}
			}, AppCache.loadRates(this.activity));
			picker.show(activity.getSupportFragmentManager(), "country");
		}
	}

	/**
	 * Starts the call only if every requested permission was granted. An empty result, which
	 * Android returns when the request is interrupted, or any denial closes the page.
	 */
	public
	void
	onPermissionsResult(
			FloatActivity activity
			, final int requestCode
			, @NonNull final String[] permissions
			, @NonNull final int[] grantResults
	)
	throws Exception
	{
		super.onPermissionsResult(
				activity
				, requestCode
				, permissions
				, grantResults);
		if (requestCode == PermissionUtil.REQUEST_CODE) {
			boolean gotAllPermissionsRequested;
			if (grantResults.length > 0) {
				gotAllPermissionsRequested = true;
				for(int i=0;i<grantResults.length;i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						gotAllPermissionsRequested = false;
					}
				}
			}else {
				gotAllPermissionsRequested = false;
			}
			if (gotAllPermissionsRequested) {
				startCall();
			}else {
				activity.closePage();
			}
		}
	}
}
