/*
 * Tests ContactHelper against an in-memory ContentProvider, Rows, registered under both the
 * contacts and the call-log authorities. Each test fills Rows with ContentValues and calls
 * ContactHelper through an Activity or its ContentResolver. Results are flattened by join into "a
 * b c;" strings for comparison. Rows only understands certain query shapes and throws on any other
 * selection, so these tests also fix how ContactHelper must query. The first test finally checks
 * that every cursor Rows handed out has been closed.
 */
package com.dalvinix.freetalk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import entity.ContactEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ContactHelperTest
{
	/** Contacts or call log: the test's rows, "col = ?" selections, phone_lookup on data1, "col ASC|DESC"; records inserts. */
	public static class Rows extends ContentProvider
	{
		/**
		 * Every added or inserted row, in insertion order; query filters and sorts a copy of the
		 * matches and never changes this list.
		 */
		final List<ContentValues> rows = new ArrayList<>();
		/**
		 * Each cursor returned by query, kept so a test can assert afterwards that the caller
		 * closed all of them.
		 */
		final List<Cursor> handedOut = new ArrayList<>();

		/**
		 * Takes alternating column names and values; an odd count fails with
		 * ArrayIndexOutOfBoundsException on pairs[i + 1].
		 */
		void add(Object... pairs)
		{
			ContentValues row = new ContentValues();
			for (int i = 0; i < pairs.length; i += 2)
				row.putObject((String) pairs[i], pairs[i + 1]);
			rows.add(row);
		}

		@Override
		@SuppressWarnings("unchecked")
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort)
		{
			// key and want stay null when there is neither a selection nor a phone_lookup path,
			// and then every row matches.
			String key = null, want = null;
			if (selection != null) {
				Matcher m = Pattern.compile("(\\w+) = \\?").matcher(selection);
				if (!m.matches())
					throw new IllegalArgumentException(selection);
				key = m.group(1);
				// Only args[0] is read, matching the single ? that the pattern allows.
				want = args[0];
			} else if (uri.getPathSegments().get(0).equals("phone_lookup")) {
				key = "data1";
				// For a phone_lookup URI the number is the last path segment, compared with data1
				// exactly. So "+15551" matches only the row stored as "+15551", not "15551".
				want = uri.getLastPathSegment();
			}
			List<ContentValues> hits = new ArrayList<>();
			for (ContentValues row : rows)
				if (key == null || want.equals(row.get(key)))
					hits.add(row);
			if (sort != null) {
				String[] s = sort.split(" ");
				// The sort string needs a direction word, since "date" alone fails on s[1].
				// Anything but DESC sorts ascending, so "date DESC" orders 3000, 2000, 1000.
				int sign = s[1].equals("DESC") ? -1 : 1;
				// Values are compared through Comparable, so the sort column must hold one type in
				// every matching row, and a null in the left row throws.
				hits.sort((x, y) -> sign * ((Comparable) x.get(s[0])).compareTo(y.get(s[0])));
			}
			MatrixCursor cursor = new MatrixCursor(projection);
			// The cursor is recorded before it is filled, so even an empty result takes part in
			// the close check.
			handedOut.add(cursor);
			for (ContentValues row : hits) {
				MatrixCursor.RowBuilder b = cursor.newRow();
				// A column absent from a row comes back as null in the cursor.
				for (String column : projection)
					b.add(row.get(column));
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			rows.add(values);
			// The returned id is the new list size (the fifth row gives .../5) and is unrelated to
			// any _id column.
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri u) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Flattens a ContactEntry to "id name number" for comparison with the expected strings.
	 */
	private static final Function<ContactEntry, String> NAMES = c -> c.id + " " + c.name + " " + c.number;
	private Rows contacts, calls;
	private Activity activity;

	@Before
	public void setUp()
	{
		contacts = Robolectric.setupContentProvider(Rows.class, ContactsContract.AUTHORITY);
		calls = Robolectric.setupContentProvider(Rows.class, CallLog.AUTHORITY);
		activity = Robolectric.buildActivity(Activity.class).get();
		// READ_CONTACTS is granted up front; contactNameIsEmptyWithoutPermissionOrMatch denies it
		// again to reach the refusal path.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
	}

	private void contact(long id, String name, String number)
	{
		contacts.add("contact_id", id, "display_name", name, "data1", number, "photo_id", 0L);
	}

	private void call(int id, String name, String number, int type, long date)
	{
		calls.add("_id", id, "name", name, "number", number, "type", type, "date", date, "duration", 30);
	}

	@Test
	public void readsContactsAndCallLogAndInsertsACall()
	{
		// With no call rows, a limit of 0 gives an empty list rather than failing.
		assertEquals(0, ContactHelper.getCallLogs(activity, 0).size());
		contact(2, "Bob", "+15551");
		contact(1, "Ann", "15551");
		contact(1, "Ann", " 15551 ");
		// Three rows go in and two come back in id order. The row whose number is " 15551 "
		// repeats the name and number of the "15551" row once trimmed, so only one of those two
		// remains.
		assertEquals("1 Ann 15551;2 Bob +15551;", join(ContactHelper.getPhoneContacts(activity.getContentResolver()), NAMES));
		// A number lookup for "+15551" returns only the contact stored with the plus sign.
		assertEquals("2 Bob +15551;", join(ContactHelper.findContactsByNumber(activity.getContentResolver(), "+15551"), NAMES));
		assertEquals("Ann", ContactHelper.getContactName(activity, "15551"));

		call(1, null, "15551", CallLog.Calls.INCOMING_TYPE, 1000);
		call(2, "Carl", "777", CallLog.Calls.VOICEMAIL_TYPE, 2000);
		call(3, "Dan", "888", CallLog.Calls.OUTGOING_TYPE, 3000);
		call(4, "Eve", "999", CallLog.Calls.MISSED_TYPE, 500);
		// Limit 2 returns the newest calls by date, 3000 then 1000. The voicemail row at 2000 is
		// skipped, and the 500 row falls past the limit. The null name of call 1 comes back as the
		// contact's name for "15551".
		assertEquals("3 Dan 888 3000 2;1 Ann 15551 1000 1;", join(ContactHelper.getCallLogs(activity, 2), c -> c.id + " " + c.name + " " + c.number + " " + c.date + " " + c.type));
		// Limit 0 puts no cap on the list: all three non-voicemail calls come back, the missed one
		// included.
		assertEquals(3, ContactHelper.getCallLogs(activity, 0).size());

		ContactHelper.insertCallLog(activity, "Fay", "111", "42", "3", "1");
		// Under limit 1 the inserted call comes first, read back with duration 42 and type 3.
		assertEquals("Fay 111 42 3;", join(ContactHelper.getCallLogs(activity, 1), c -> c.name + " " + c.number + " " + c.duration + " " + c.type));
		// Every cursor from both providers must have been closed, including the empty one from the
		// very first query.
		for (Rows provider : new Rows[] {contacts, calls})
			for (Cursor cursor : provider.handedOut)
				assertTrue(cursor.isClosed());
	}

	@Test
	public void onlyRowsRepeatingBothNameAndNumberAreDropped()
	{
		contact(1, "Ann", "555");
		contact(1, "Ann", "556");
		contact(2, "Bob", "555");
		// A shared number under another name, or the same name with another number, is kept; a row
		// is dropped only when both repeat.
		assertEquals("1 Ann 555;1 Ann 556;2 Bob 555;", join(ContactHelper.getPhoneContacts(activity.getContentResolver()), NAMES));
	}

	@Test
	public void contactNameIsEmptyWithoutPermissionOrMatch()
	{
		contact(1, "Ann", "555");
		// An unmatched number yields an empty string, not null.
		assertEquals("", ContactHelper.getContactName(activity, "556"));
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
		// Once READ_CONTACTS is denied, even a matching number gives "".
		assertEquals("", ContactHelper.getContactName(activity, "555"));
	}

	/**
	 * Ends every item with ';', so an empty list gives "".
	 */
	private static <T> String join(List<T> list, Function<T, String> line)
	{
		StringBuilder out = new StringBuilder();
		for (T item : list)
			out.append(line.apply(item)).append(';');
		return out.toString();
	}
}
