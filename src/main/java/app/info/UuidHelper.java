package app.info;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * The device UUID, stored in a file of the app's own.
 */
public class UuidHelper
{
	private static File file(Context context)
	{
		return new File(context.getFilesDir(), "uuid");
	}

	/**
	 * The stored UUID, null when none is stored.
	 */
	public static String getStoredUuid(Context context) throws Exception
	{
		File file = file(context);
		// The whole file is the UUID, returned untrimmed.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
	}

	public static void saveUuid(String uuid, Context context) throws Exception
	{
		// Overwrites any UUID stored before.
		Files.write(file(context).toPath(), uuid.getBytes(StandardCharsets.UTF_8));
	}

	public static String generateUuid(Context context) throws Exception
	{
		// A fresh random UUID on every call, stored before it is returned.
		String uuid = UUID.randomUUID().toString();
		saveUuid(uuid, context);
		return uuid;
	}
}
