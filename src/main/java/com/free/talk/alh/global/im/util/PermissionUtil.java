/*
 * Checks runtime permissions and requests several at once with the fixed request code 123, which
 * the result callback receives so it can match the answer.
 */
package com.free.talk.alh.global.im.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

public class PermissionUtil
{
	public static final int REQUEST_CODE = 123;

	public static boolean isGranted(Context context, String permission)
	{
		return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean hasPermission(Context context, String permission)
	{
		return isGranted(context, permission);
	}

	public static void request(Activity activity, List<String> permissions)
	{
		activity.requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
	}
}
