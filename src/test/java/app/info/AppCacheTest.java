/*
 * Robolectric tests of AppCache's round trip: values saved as JSON text come back parsed, while an
 * empty cache or malformed JSON loads as null rather than throwing.
 */
package app.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.sahooz.library.Rate;

import model.AdParam;
import model.SignUpInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppCacheTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void init()
	{
		// AppCache is given this test's application context before each test.
		AppCache.init(context);
	}

	@Test
	public void savedValuesLoadBack()
	{
		AppCache.savePoints(120);
		AppCache.savePhone("+14155550100");
		AppCache.saveAdParam("{\"open\":{\"type\":\"open\",\"keys\":[{\"unitId\":\"u1\",\"type\":\"admob\"}]}}");
		AppCache.saveRates("[{\"prefix\":44,\"price\":\"30\"},{\"prefix\":447,\"price\":\"60\"}]");
		AppCache.saveSignUp("{\"credit\":900,\"sipHost\":\"sip.example\",\"sipPort\":5060,\"sipPortAlt\":5080,\"inviteCredits\":{\"3000\":[\"US\"]}}");

		assertEquals(120, AppCache.loadPoints());
		assertEquals("+14155550100", AppCache.loadPhone());
		Map<String, AdParam> ads = AppCache.loadAdMap();
		assertEquals("open", ads.get("open").type);
		assertEquals("u1", ads.get("open").keys.get(0).unitId);
		assertEquals("admob", ads.get("open").keys.get(0).type);
		List<Rate> rates = AppCache.loadRates(context);
		assertEquals(2, rates.size());
		// Rates keep the order of the JSON array, so index 1 is the 447 entry.
		assertEquals(447, rates.get(1).prefix);
		assertEquals("60", rates.get(1).price);
		SignUpInfo signUp = AppCache.loadSignUp();
		assertEquals(900, signUp.credit);
		assertEquals("sip.example", signUp.sipHost);
		assertEquals(5060, signUp.sipPort);
		assertEquals(5080, signUp.sipPortAlt);
		// inviteCredits stays raw JSON, read here through its "3000" array of region codes.
		assertEquals("US", signUp.inviteCredits.optJSONArray("3000").optString(0));
	}

	@Test
	public void emptyOrBrokenCacheLoadsNull()
	{
		// With nothing saved yet in this test, each load finds no cache and returns null.
		assertNull(AppCache.loadAdMap());
		assertNull(AppCache.loadRates(context));
		assertNull(AppCache.loadSignUp());

		// Each text is stored but fails parsing: the ad value is a number, not an object, the rate
		// lacks "prefix", and the sign-up is not JSON.
		AppCache.saveAdParam("{\"open\":1}");
		AppCache.saveRates("[{\"price\":\"30\"}]");
		AppCache.saveSignUp("not json");
		assertNull(AppCache.loadAdMap());
		assertNull(AppCache.loadRates(context));
		assertNull(AppCache.loadSignUp());
	}
}
