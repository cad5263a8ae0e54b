/*
 * Static helpers over the Android contacts and call-log providers. Contact lists come from queries
 * on the phone data table with CONTACT_PROJECTION: getPhoneContacts skips a row whose trimmed
 * number and name match the pair last stored for that number, and findContactsByNumber also
 * decodes photos. getCallLogs reads calls newest first and, when a row has no cached name, falls
 * back to getContactName, which needs READ_CONTACTS and otherwise yields an empty string. Adding
 * and editing hand off to the system contacts screens through intents, so the context given to
 * those two must be an Activity, while deleting contacts and inserting call-log rows go straight
 * through the ContentResolver.
 */
package com.dalvinix.freetalk.model;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.free.talk.alh.global.im.util.CallTypeUtil;
import com.free.talk.alh.global.im.util.PermissionUtil;

import entity.CallLogEntry;
import entity.ContactEntry;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContactHelper
{
    private static final String              TAG                = "ContactHelper";

    /**
     * Columns shared by both contact queries. Rows are read by looking up each column's index by
     * name, and only findContactsByNumber reads PHOTO_ID.
     */
    private final static String[] CONTACT_PROJECTION = new String[]
    {
        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
        ContactsContract.CommonDataKinds.Phone.NUMBER,
        ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
        ContactsContract.CommonDataKinds.Phone.CONTACT_ID
    };

    /**
     * Starts the system insert screen with request code 1 and returns true as soon as the screen
     * is launched, before the user saves anything; the cast throws ClassCastException for a
     * context that is not an Activity.
     */
    public static boolean addContact(Context context)
    {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.dir/person");
        intent.setType("vnd.android.cursor.dir/contact");
        intent.setType("vnd.android.cursor.dir/raw_contact");
        ((Activity)context).startActivityForResult(intent, 1);
        return true;
    }

    public static boolean deleteContact(Context context, long contactId)
    {
        // Deletes by contact id on the aggregate Contacts table; the true returned below does not
        // reflect how many rows the provider actually removed.
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        context.getContentResolver().delete(contactUri, null, null);
        return true;
    }

    public static boolean editContact(Context context, long contactId) {
        // A negative request code means the platform delivers no onActivityResult for this launch,
        // so the caller never learns whether the edit was saved.
        Intent intent = new Intent(Intent.ACTION_EDIT,
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
        ((Activity)context).startActivityForResult(intent, -1);
        return true;
    }

    /**
     * Returns up to nMaxCount incoming, outgoing or missed calls, newest first; nMaxCount 0 means
     * no limit. Rows of any other type are read but neither returned nor counted: with nMaxCount 2
     * and rows incoming, other, outgoing, i goes 0 to 1, back to 1 for the skipped row, then to 2,
     * and both kept calls are returned.
     */
    public static ArrayList<CallLogEntry> getCallLogs(Activity activity, int nMaxCount)
    {
        ArrayList<CallLogEntry> callLogs = new ArrayList<CallLogEntry>();
        Cursor cursor = activity.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[] {CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls._ID},
                null, null, CallLog.Calls.DATE + " DESC");

        // A null cursor or an empty result yields an empty list; a non-null cursor is still closed
        // below.
        if(cursor != null && cursor.getCount() > 0)
        {
            final int nIncomingType = CallLog.Calls.INCOMING_TYPE;
            final int nOutgoingType = CallLog.Calls.OUTGOING_TYPE;
            final int nMissedType = CallLog.Calls.MISSED_TYPE;
            int i;
            int nType   = nIncomingType;
            String name = null;
            String phone = null;
            boolean containContact;
            int duration;
            long date;
            int id;
            CallLogEntry item;
            cursor.moveToFirst();
            // Stops when the cursor runs out or when i reaches the limit; i counts only accepted
            // rows because of the decrement in the else branch.
            for(i = 0; (!cursor.isAfterLast()) && (nMaxCount == 0 || i < nMaxCount); ++i)
            {
                // Column indexes follow the projection order above: 0 name, 1 number, 2 type, 3
                // date, 4 duration, 5 id.
                id = cursor.getInt(5);
                name = cursor.getString(0);
                phone = cursor.getString(1);
                if(name == null || name.equals(""))
                {
                    // The lookup itself returns an empty string when READ_CONTACTS is missing or
                    // no contact matches, so entries can still carry an empty name.
                    name = ContactHelper.getContactName(activity, phone); // when name is null, find it by number
                }
                nType = CallTypeUtil.parseType(cursor.getString(2));
                if(nType == nIncomingType || nType == nOutgoingType || nType == nMissedType)
                {
                    // DATE is read as text and parsed as epoch milliseconds; a non-numeric value
                    // throws NumberFormatException out of this method.
                    date = Long.parseLong(cursor.getString(3));
                    duration = CallTypeUtil.parseType(cursor.getString(4));
                    item = new CallLogEntry(id, phone, name, date, duration, nType);
                    callLogs.add(item);
                }
                else
                {
                    // Cancels this pass's ++i so that a skipped call type does not use up one of
                    // the nMaxCount slots.
                    --i;
                }
                cursor.moveToNext();
            }
        }
        if (cursor != null) cursor.close();
        return callLogs;
    }

    /**
     * Returns phone rows sorted by display name, one ContactEntry per phone row, so a contact with
     * two numbers appears twice; photos are never loaded here and stay null.
     */
    public static ArrayList<ContactEntry> getPhoneContacts(ContentResolver resolver)
    {
        ArrayList<ContactEntry> contacts = new ArrayList<ContactEntry>();
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    CONTACT_PROJECTION, null, null, "display_name ASC");

        if (phoneCursor != null)
        {
            // Maps a trimmed number to the trimmed name last stored for it. A row is skipped only
            // when both match: ("Ann","123") then ("Ann","123 ") keeps one entry, but
            // ("Ann","123"), ("Bob","123"), ("Ann","123") keeps all three, because Bob's row
            // replaces Ann in the map.
            Map<String, String> numbers = new HashMap<String, String>();
            while (phoneCursor.moveToNext())
            {
                // 得到手机号码
                int NAME_INDEX = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int NUMBER_INDEX = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int CONTACT_ID_INDEX = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);

                String phoneNumber = phoneCursor.getString(NUMBER_INDEX);
                String displayName = phoneCursor.getString(NAME_INDEX);
                long contactId = phoneCursor.getLong(CONTACT_ID_INDEX);
                Bitmap photo = null;

                /**
                 * 读取相同名字的联系人会重复出现，此处解决此问题
                 */
                if(numbers.containsKey(phoneNumber.trim()) && numbers.get(phoneNumber.trim()).equals(displayName.trim())){
                    continue;
                }
                numbers.put(phoneNumber.trim(), displayName.trim());

                // Both string arguments are left empty and the photo is null; only id, name and
                // number come from the row.
                ContactEntry contact = new ContactEntry(contactId, displayName, "", "", phoneNumber, photo);
                contacts.add(contact);
            }
            phoneCursor.close();
        }
        return contacts;
    }

    /**
     * Matches the stored NUMBER text exactly, so "+15551" and "15551" do not match each other.
     * Photos are decoded only for rows that have one, and the cursor is closed after reading.
     */
    public static ArrayList<ContactEntry> findContactsByNumber(ContentResolver resolver, String number)
    {
        ArrayList<ContactEntry> contacts = new ArrayList<ContactEntry>();

        // String.valueOf turns a null number into the text "null", so a null argument searches for
        // that literal instead of failing.
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                CONTACT_PROJECTION, ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", new String[] {String.valueOf(number)}, null);

        if (phoneCursor != null)
        {
            // Rows are visited by absolute position from 0 to getCount() - 1, so an empty cursor
            // adds nothing and is simply closed.
            for(int i = 0; i < phoneCursor.getCount(); ++i)
            {
                phoneCursor.moveToPosition(i);

                // 得到手机号码
                int NAME_INDEX = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int NUMBER_INDEX = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int CONTACT_ID_INDEX = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                int PHOTO_ID_INDEX = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID);

                String phoneNumber = phoneCursor.getString(NUMBER_INDEX);
                String displayName = phoneCursor.getString(NAME_INDEX);
                long contactId = phoneCursor.getLong(CONTACT_ID_INDEX);
                long photoId = phoneCursor.getLong(PHOTO_ID_INDEX);
                Bitmap photo = null;

                if (photoId > 0)
                {
                    // The photo is fetched for the whole contact by contactId, not for this phone
                    // row, so two numbers of one contact decode the same picture.
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                    photo = BitmapFactory.decodeStream(input);
                }

                ContactEntry contact = new ContactEntry(contactId, displayName, "", "", phoneNumber, photo);
                contacts.add(contact);
            }
            phoneCursor.close();
        }
        return contacts;
    }

    /**
     * Resolves a number to a single display name through the provider's phone lookup, which
     * matches numbers by phone-number comparison rather than exact text, unlike
     * findContactsByNumber. Returns an empty string when READ_CONTACTS is not granted, when
     * nothing matches, or when the query throws; with several matches only the first row's name is
     * used.
     */
    public static String getContactName(Context context, String number)
    {
        String displayName = "";
        if (!PermissionUtil.hasPermission(context, Manifest.permission.READ_CONTACTS))
            return displayName;

        Cursor cursor = null;
        try
        {
            // appendPath percent-encodes the number, so characters such as '#' or '/' reach the
            // provider as part of the number instead of changing the URI.
            Uri uri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI.buildUpon().appendPath(number).build();
            cursor = context.getContentResolver().query(uri, new String[]
                    {
                            ContactsContract.PhoneLookup.DISPLAY_NAME
                    }, null, null, null);
            if (cursor != null && cursor.moveToFirst())
            {
                displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs on both the normal and the exception path, so the cursor is released either
            // way.
            if (cursor != null)
                cursor.close();
        }
        return displayName;
    }

    /**
     * Writes one call-log row stamped with the current time in milliseconds; duration, type and
     * the new flag are stored as the given strings, left to the provider to interpret. Returns the
     * new row's URI, or null if the provider rejects the insert.
     */
    public static Uri insertCallLog(Activity activity, String name, String number, String duration, String type, String isnew)
    {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.DATE, System.currentTimeMillis());
        values.put(CallLog.Calls.DURATION, duration);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.NEW, isnew);
        return activity.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }
}
