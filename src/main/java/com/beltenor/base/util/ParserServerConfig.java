/*
 * Copies the bundled server_config.xml into the private "setting_infos" preferences as shipped
 * defaults. A pull parser walks the asset and puts every named int or string entry whose key is
 * not stored yet. One editor collects all puts and is committed once, after the stream is closed.
 */
package com.beltenor.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Loads the shipped server configuration, the asset server_config.xml, into the "setting_infos"
 * preferences. Its entries are written like the preferences' own file,
 * &lt;string name="key"&gt;value&lt;/string&gt; and &lt;int name="key" value="n"/&gt;; a key
 * already set is kept.
 */
public class ParserServerConfig {
	private static final String TAG = ParserServerConfig.class.getSimpleName();
	private static final String ASSET = "server_config.xml";

	private final Context context;

	public ParserServerConfig(Context context) {
		this.context = context;
	}

	public void initLoadServerCon() {
		SharedPreferences prefs = context.getSharedPreferences("setting_infos", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		InputStream in = null;
		try {
			in = context.getAssets().open(ASSET);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				String key = event == XmlPullParser.START_TAG ? parser.getAttributeValue(null, "name") : null;
				// contains() sees only stored values, not the editor's pending puts, so a key
				// listed twice in the asset is put twice and the later entry wins.
				if (key == null || prefs.contains(key)) {
					continue;
				}
				if ("int".equals(parser.getName())) {
					// A missing or non-numeric value attribute throws here. The catch logs it and
					// stops parsing, but puts made before it are still committed below.
					editor.putInt(key, Integer.parseInt(parser.getAttributeValue(null, "value")));
				} else if ("string".equals(parser.getName())) {
					editor.putString(key, parser.nextText().trim());
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "cannot read " + ASSET, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		editor.commit();
	}
}
