/*
 * Rebuilds ad settings, call rates and sign-up data from the JSON text the server sent, each
 * method reading one shape with org.json, so a caller gets either a full object or an exception on
 * any missing or mistyped required field.
 */
package app.info;

import android.content.Context;

import com.sahooz.library.Rate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import model.AdParam;
import model.SignUpInfo;

/**
 * Turns the cached server answers back into objects.
 */
public class CacheParser
{
	/**
	 * {"type": {"type": …, "keys": [{"unitId": …, "type": …}]}} into a map by type.
	 */
	public static Map<String, AdParam> parseAdMap(String json) throws Exception
	{
		JSONObject root = new JSONObject(json);
		Map<String, AdParam> map = new HashMap<String, AdParam>();
		// Each top-level key becomes a map key; its value must be an object, else getJSONObject
		// throws and no map is returned.
		for (Iterator<String> it = root.keys(); it.hasNext(); ) {
			String name = it.next();
			JSONObject item = root.getJSONObject(name);
			AdParam ad = new AdParam();
			ad.type = item.getString("type");
			ad.keys = new ArrayList<AdParam.AdKey>();
			JSONArray keys = item.getJSONArray("keys");
			for (int i = 0; i < keys.length(); i++) {
				AdParam.AdKey key = new AdParam.AdKey();
				key.unitId = keys.getJSONObject(i).getString("unitId");
				key.type = keys.getJSONObject(i).getString("type");
				ad.keys.add(key);
			}
			map.put(name, ad);
		}
		return map;
	}

	/**
	 * [{"prefix": …, "price": …}] into rates.
	 */
	public static List<Rate> parseRates(Context context, String json) throws Exception
	{
		JSONArray array = new JSONArray(json);
		List<Rate> rates = new ArrayList<Rate>();
		// Both fields are required in every element: one without "prefix" makes getInt throw.
		for (int i = 0; i < array.length(); i++)
			rates.add(new Rate(array.getJSONObject(i).getInt("prefix"), array.getJSONObject(i).getString("price")));
		return rates;
	}

	public static SignUpInfo parseSignUp(String json) throws Exception
	{
		JSONObject root = new JSONObject(json);
		SignUpInfo info = new SignUpInfo();
		info.credit = root.getInt("credit");
		info.sipHost = root.getString("sipHost");
		info.sipPort = root.getInt("sipPort");
		info.sipPortAlt = root.getInt("sipPortAlt");
		// Unlike the other fields this one is optional: optJSONObject leaves it null when absent
		// or not an object.
		info.inviteCredits = root.optJSONObject("inviteCredits");
		return info;
	}
}
