package com.dalvinix.freetalk.model;

import android.content.Context;
import android.text.TextUtils;

import com.sahooz.library.Rate;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.info.AppCache;
import app.info.CacheParser;
import model.SignUpInfo;

/**
 * The app's calls to its API server, at AppCache.serverUrl when set, else at BASE_URL.
 */
public class ServerModel extends HttpHelper
{
	/**
	 * params go as name, value pairs, and only values are URL-encoded. Example: ("/price",
	 * "country", "US") appends "/price?country=US". An odd count throws.
	 */
	private static String url(String path, String... params) throws Exception
	{
		StringBuilder url = new StringBuilder(TextUtils.isEmpty(AppCache.serverUrl) ? BASE_URL : AppCache.serverUrl);
		url.append(path);
		for (int i = 0; i < params.length; i += 2)
			url.append(i == 0 ? '?' : '&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		return url.toString();
	}

	/**
	 * Signs this device up (or in) and caches the answer.
	 */
	public static SignUpInfo fetchSignUpInfo() throws Exception
	{
		// Parsed before caching, so an answer that fails to parse is never cached.
		String json = httpGet(url("/signup", "device", AppCache.deviceId));
		SignUpInfo info = CacheParser.parseSignUp(json);
		AppCache.saveSignUp(json);
		return info;
	}

	/**
	 * The price of a call to the number in the country: int "code" (20000 when priced) and String
	 * "points".
	 */
	public static Map<String, Object> getPrice(String country, String number) throws Exception
	{
		JSONObject json = new JSONObject(httpGet(url("/price", "country", country, "number", number)));
		Map<String, Object> price = new HashMap<String, Object>();
		// code is required; a missing points becomes an empty string.
		price.put("code", json.getInt("code"));
		price.put("points", json.optString("points"));
		return price;
	}

	public static List<Rate> getRates(Context context, String country) throws Exception
	{
		String json = httpGet(url("/rates", "country", country));
		// Cached before parsing, so an unparsable answer is still saved.
		AppCache.saveRates(json);
		return CacheParser.parseRates(context, json);
	}
}
