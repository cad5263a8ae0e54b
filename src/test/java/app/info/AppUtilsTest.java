/*
 * Checks AppUtils under Robolectric. It covers the version, language and first-install time read
 * from the package info, and a device UUID kept in both a preference and a file under the files
 * dir. It also covers the calling code parsed from phone numbers, with and without a default
 * region.
 */
package app.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.free.talk.alh.global.im.util.PrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void reset()
	{
		// regionCode is static, so a value set by one test would carry into the next; clearing it
		// keeps the region-less parse case in countryCodeOfANumber fixed at 0.
		AppUtils.regionCode = null;
	}

	@Test
	public void packageAndLocaleInfo()
	{
		// The shadow's package info gets a known firstInstallTime so getFirstInstallTime has an
		// exact value to return.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).firstInstallTime = 1700000000000L;
		assertEquals(1, AppUtils.getVersionCode(context));
		assertEquals("1.0", AppUtils.getVersionName(context));
		assertEquals("en", AppUtils.getLanguage(context));
		assertEquals(1700000000000L, AppUtils.getFirstInstallTime(context));
	}

	@Test
	public void deviceUuidStaysTheSameAndComesBackFromThePreference() throws Exception
	{
		String uuid = AppUtils.getDeviceUuid(context);
		assertFalse(uuid.isEmpty());
		assertEquals(uuid, AppUtils.getDeviceUuid(context));
		assertEquals(uuid, PrefUtil.getString(context, "uuid"));

		File stored = new File(context.getFilesDir(), "uuid");
		// After the file is deleted only the preference copy is left; the next call must still
		// return the same UUID, and UuidHelper.getStoredUuid must report it too.
		assertTrue(stored.delete());
		assertEquals(uuid, AppUtils.getDeviceUuid(context));
		assertEquals(uuid, UuidHelper.getStoredUuid(context));
	}

	@Test
	public void countryCodeOfANumber()
	{
		assertEquals(44, AppUtils.getCountryCode("+44 20 7946 0000"));
		// A country prefix alone is not enough: this short number yields 0, not 44.
		assertEquals(0, AppUtils.getCountryCode("+44 12"));
		// Without a leading + the result depends on regionCode: null gives 0, while "US" gives 1
		// for the same digits.
		assertEquals(0, AppUtils.getCountryCode("650 253 0000"));
		AppUtils.regionCode = "US";
		assertEquals(1, AppUtils.getCountryCode("650 253 0000"));
	}
}
