/*
 * Exercises DataProvider through the app's ContentResolver for both its contact and recent-call
 * tables. roundTrip takes one table through insert, read by directory and by item URI, update and
 * delete. read turns a cursor into ContentValues without _id, and row builds string-valued
 * ContentValues, so equality compares column values only. Other tests cover the refusals for
 * unknown URIs and how a delete on an item URI is bounded.
 */
package com.dalvinix.freetalk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest
{
	// The provider comes from the manifest, no setupContentProvider.
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void contactsAndRecentCallsRoundTrip()
	{
		// The last row is the change later applied to the first row: here only its number.
		roundTrip(ContactData.ContactUris.CONTENT_URI, row("name", "Ann", "company", "Acme", "prefix", "1", "number", "5551"),
				row("name", "Bob", "company", "", "prefix", "44", "number", "7002"), row("number", "5559"));
		roundTrip(RecentCallData.RecentCallUris.CONTENT_URI,
				row("time", "1000", "duration", "60", "type", "2", "country", "US", "prefix", "1", "number", "5551"),
				row("time", "2000", "duration", "0", "type", "3", "country", "GB", "prefix", "44", "number", "7002"),
				row("duration", "75"));
	}

	@Test
	public void unknownUriIsRefusedAndDirectoryCannotBeUpdated()
	{
		Uri unknown = Uri.parse("content://" + DataProvider.AUTHORITY + "/other");
		Uri item = ContentUris.withAppendedId(ContactData.ContactUris.CONTENT_URI, 1);
		assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, row()));
		// Insert takes only the directory URI; an item URI is refused like an unknown one.
		assertThrows(IllegalArgumentException.class, () -> resolver.insert(item, row()));
		assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
		// Update on the directory URI raises a different exception from the unknown-URI cases.
		assertThrows(UnsupportedOperationException.class,
				() -> resolver.update(ContactData.ContactUris.CONTENT_URI, row("name", "X"), null, null));
	}

	@Test
	public void itemDeleteSelectionCannotWidenPastTheRow()
	{
		Uri dir = ContactData.ContactUris.CONTENT_URI;
		resolver.insert(dir, row("name", "Ann"));
		Uri bob = resolver.insert(dir, row("name", "Bob"));
		// The item URI's id bounds the delete, so the extra "OR 1=1" does not widen it: one row
		// goes, and the other stays.
		assertEquals(1, resolver.delete(bob, "name=? OR 1=1", new String[] {"X"}));
		assertEquals(1, read(dir).size());
	}

	private void roundTrip(Uri dir, ContentValues a, ContentValues b, ContentValues change)
	{
		Uri first = resolver.insert(dir, a);
		Uri second = resolver.insert(dir, b);
		// read sorts by _id, so insertion order gives [a, b].
		assertEquals(Arrays.asList(a, b), read(dir));
		// An item URI reads back just its own row.
		assertEquals(Arrays.asList(b), read(second));
		assertEquals(1, resolver.update(first, change, null, null));
		// The expected first row becomes a with the changed columns overwritten, and it keeps
		// first place.
		a.putAll(change);
		assertEquals(Arrays.asList(a, b), read(dir));
		assertEquals(1, resolver.delete(first, null, null));
		assertEquals(Arrays.asList(b), read(dir));
		// After deletion, the item URI yields an empty cursor rather than an error.
		assertEquals(0, read(first).size());
	}

	private List<ContentValues> read(Uri uri)
	{
		List<ContentValues> rows = new ArrayList<>();
		// Sorting by _id makes the order stable; try-with-resources closes the cursor.
		try (Cursor c = resolver.query(uri, null, null, null, "_id")) {
			while (c.moveToNext()) {
				ContentValues v = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(c, v);
				// _id is removed because the inserted ContentValues never had one, and equals
				// would fail otherwise.
				v.remove("_id");
				rows.add(v);
			}
		}
		return rows;
	}

	private static ContentValues row(String... pairs)
	{
		ContentValues v = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2)
			v.put(pairs[i], pairs[i + 1]);
		return v;
	}
}
