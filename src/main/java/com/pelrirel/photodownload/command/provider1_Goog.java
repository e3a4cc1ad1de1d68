/*
 * Runs an image search over HTTP and turns the JSON reply into MediaItem objects. getList builds
 * the query from the first tag, reads the whole response into memory, then walks
 * responseData.results and copies each entry's fields into a MediaItem. getDownloadUrl returns the
 * address that getList stored, and the provider keeps no state between calls.
 */
package com.pelrirel.photodownload.command;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Web image search through a JSON image search API: GET SEARCH_URL?v=1.0&q=..&rsz=8&start=0
 * answers {"responseData":{"results":[{"unescapedUrl","titleNoFormatting","width","height",
 * "originalContextUrl"}]},"responseStatus":200}.
 */
public class provider1_Goog implements SimpleProvider {

	public static String SEARCH_URL = "https://ajax.googleapis.com/ajax/services/search/images";

	public provider1_Goog(Context context) {
	}

	public boolean isSupported() {
		return true;
	}

	/**
	 * The results in the service's order, each with Index at its place in the list; empty when
	 * nothing is found or the service fails, never null.
	 */
	public ArrayList<MediaItem> getList(String... URLTag) {
		ArrayList<MediaItem> items = new ArrayList<MediaItem>();
		try {
			// Only URLTag[0] is used, URL-encoded as UTF-8. The paging parameters are fixed, so
			// every call asks for the same window of results.
			URL url = new URL(SEARCH_URL + "?v=1.0&q=" + URLEncoder.encode(URLTag[0], "UTF-8") + "&rsz=8&start=0");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
				Utils.CopyStream(is, body);
			} finally {
				is.close();
				conn.disconnect();
			}

			// If responseData or results is missing, a JSONException is thrown, and the catch
			// below turns it into an empty list.
			JSONArray results = new JSONObject(body.toString("UTF-8")).getJSONObject("responseData").getJSONArray("results");
			for (int i = 0; i < results.length(); i++) {
				JSONObject result = results.getJSONObject(i);
				MediaItem item = new MediaItem();
				item.DownloadUrl = result.getString("unescapedUrl");
				item.Title = result.optString("titleNoFormatting");
				// optString gives an empty string for a missing key, so an entry without sizes
				// gets " x ". Width 640 and height 480 give "640 x 480".
				item.Boyut = result.optString("width") + " x " + result.optString("height");
				item.OrginalURL = result.optString("originalContextUrl");
				item.Index = items.size();
				items.add(item);
			}
		} catch (Exception e) {
			Log.v("Provider", "search failed", e);
			// Clearing drops items added before a later entry failed, such as a third result
			// without unescapedUrl, so no partial list is returned.
			items.clear();
		}
		return items;
	}

	public String getDownloadUrl(MediaItem item) {
		return item.DownloadUrl;
	}
}
