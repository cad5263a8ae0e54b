package com.free.talk.alh.global.im;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.core.AppConfig;
import com.dalvinix.freetalk.model.ServerModel;
import com.dalvinix.freetalk.page.AddContactPage;
import com.dalvinix.freetalk.page.InvitePage;
import com.dalvinix.freetalk.page.PreCallPage;
import com.free.talk.alh.global.im.util.LogUtil;
import com.free.talk.alh.global.im.util.NumberUtil;
import com.free.talk.alh.global.im.util.TimeUtil;
import com.sahooz.library.Country;

import org.pjsip.pjsua2.Account;
import org.teltenor.finance.raffleview.LuckyDrawView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import app.info.AppCache;
import app.info.AppUtils;
import model.SignUpInfo;

/**
 * The main screen: the call tab dials a number into PreCallPage, the contacts tab opens
 * AddContactPage, and the free-credits tab holds the lucky draw and the way into InvitePage. It
 * also keeps the SIP account and the call in progress.
 */
public class MainActivity extends Activity implements View.OnClickListener
{
	/**
	 * Set first in onCreate; AppConfig's context and activity come from it.
	 */
	public static MainActivity instance;
	public static String       lastSipStatus;
	public static SipCall      currentCall;
	public static Account      currentAccount;

	private final int[] tabs  = {R.id.menu_item1, R.id.menu_item2, R.id.menu_item3};
	private final int[] pages = {R.id.callpage, R.id.contactpage, R.id.otherpage};
	private int wheelTurn = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before anything that reads AppConfig.getContext().
		instance = this;
		// AppCache must be ready before the sign-up and points are read below.
		AppCache.init(this);
		setContentView(R.layout.activity_main);

		AppUtils.regionCode = Locale.getDefault().getCountry();
		AppUtils.defaultCountry = Country.fromRegion(this, AppUtils.regionCode);
		// The cached sign-up serves until the fresh one arrives. It is null on a first run.
		AppUtils.cachedSignUp = AppCache.loadSignUp();
		try {
			// On failure deviceId keeps its old value, and sign-up below runs anyway.
			AppCache.deviceId = AppUtils.getDeviceUuid(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sign-up runs off the main thread. Success replaces cachedSignUp; failure is only logged
		// and the cached one stays.
		new Thread() {
			public void run() {
				try {
					AppUtils.cachedSignUp = ServerModel.fetchSignUpInfo();
				} catch (Exception e) {
					LogUtil.write(TimeUtil.now(), String.format("failed to sign up, %s", e.getMessage()));
				}
			}
		}.start();

		for (int tab : tabs)
			findViewById(tab).setOnClickListener(this);
		findViewById(R.id.callpage_body_dialpad_dial).setOnClickListener(this);
		findViewById(R.id.contactpage_title_add).setOnClickListener(this);
		findViewById(R.id.otherpage_item1).setOnClickListener(this);
		showPoints();
		selectTab(0);
	}

	public void selectTab(int index)
	{
		// An index outside 0 to 2 hides every page and deselects every tab.
		for (int i = 0; i < pages.length; i++) {
			findViewById(pages[i]).setVisibility(i == index ? View.VISIBLE : View.GONE);
			findViewById(tabs[i]).setSelected(i == index);
		}
	}

	@Override
	public void onClick(View v)
	{
		try {
			for (int i = 0; i < tabs.length; i++)
				if (v.getId() == tabs[i])
					selectTab(i);
			if (v.getId() == R.id.callpage_body_dialpad_dial) {
				String number = ((TextView) findViewById(R.id.callpage_title_inputnumber)).getText().toString();
				// An empty number opens nothing.
				if (number.length() == 0)
					return;
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("number", number);
				PreCallPage.getInstance().open(data);
			} else if (v.getId() == R.id.contactpage_title_add) {
				AddContactPage.getInstance().open(null);
			} else if (v.getId() == R.id.otherpage_item1) {
				InvitePage.getInstance().open(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers a SIP account built from the sign-up data. The outcome goes to lastSipStatus and,
	 * as event 1, to the current page.
	 */
	public void initSip()
	{
		final SignUpInfo info = AppUtils.cachedSignUp;
		currentAccount = new Account() {
			@Override
			public void onRegState(int code, String reason)
			{
				// Any 2xx code counts as success. Example: 200 gives "Registration successful",
				// and 403 "Registration failed (403 " plus the reason and ")".
				lastSipStatus = code / 100 == 2 ? "Registration successful"
						: String.format("Registration failed (%d %s)", code, reason);
				// Posted to the main looper so onEvent runs on the main thread, whatever thread
				// reports the state. The page current at that moment gets it.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (AppConfig.currentPage != null)
							AppConfig.currentPage.onEvent(1, lastSipStatus);
					}
				});
			}
		};
		if (info == null) {
			// Without sign-up data no account is created. The page still gets event 1 with a
			// failure text.
			currentAccount.onRegState(401, "no sign-up data");
			return;
		}
		currentAccount.create(String.format("sip:%s@%s", AppCache.deviceId, info.sipHost),
				String.format("sip:%s:%s", info.sipHost, org.pjsip.Transport.useAltPort ? info.sipPortAlt : info.sipPort));
	}

	/**
	 * With the ad code out of the build no pre-click ad can be shown.
	 */
	public boolean tryShowPreclickAd()
	{
		return false;
	}

	/**
	 * Chooses the prize position of the next turn.
	 */
	public void fetchWheel()
	{
		// Drawn from the indices of LuckyDrawView.PRIZES, so the position always names a prize.
		wheelTurn = new Random().nextInt(LuckyDrawView.PRIZES.length);
	}

	/**
	 * Gives the prize position chosen for this turn and clears it; -1 lets the view pick one.
	 */
	public int consumeWheelTurn()
	{
		// Reading clears the turn, so a chosen position is used only once; a second read gives -1.
		int turn = wheelTurn;
		wheelTurn = -1;
		return turn;
	}

	/**
	 * Adds the figure of the prize label ("Thanks" has none) to the cached points.
	 */
	public void onWheelSpin(int position, String label)
	{
		// A label with no integer adds 0. Example: "50" adds 50 and shows "+50".
		int prize = NumberUtil.toInt(label);
		AppCache.savePoints(AppCache.loadPoints() + prize);
		showPoints();
		Toast.makeText(this, "+" + prize, Toast.LENGTH_SHORT).show();
	}

	private void showPoints()
	{
		((TextView) findViewById(R.id.otherpage_title_credits)).setText(String.valueOf(AppCache.loadPoints()));
	}
}
