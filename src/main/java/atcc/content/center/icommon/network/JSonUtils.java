/*
 * Helpers around org.json: posting a fixed JSON file, reading a stream into text, and reading or
 * writing string values while treating empty or "null" text as absent.
 */
package atcc.content.center.icommon.network;

import android.app.Activity;

import atcc.content.center.common.system.IOUtils;
import atcc.content.center.icommon.server.Server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class JSonUtils {
	
	public static Integer callPostJson(Activity context, String feed, Server server) throws FeedLoadException {
		try {			
			 // The body is always alf.json in IOUtils.getCmisDir, so it must be written there
			 // before this call; any exception becomes FeedLoadException.
			 File input = new File(IOUtils.getCmisDir(context), "alf.json");			 
			 return HttpUtils.getPostStatusCode(context, feed, server.getUsername(), server.getPassword(), input);
		} catch (Exception e) {			 
			throw new FeedLoadException(e);
		}				
	}	

	/**
	 * @param is InpuStream
	 * @return String
	 */
	public static String convertStreamToString(InputStream is) {

		String line;
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));

		try {
			while ((line = reader.readLine()) != null) {
				// Each line gets a trailing newline, so "a\r\nb" yields "a\nb\n"; an empty stream
				// yields "".
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	
	public static String checkValue(JSONObject jo, String value){

		String t = jo.optString(value);

		// optString gives "" for a missing key, so missing keys, empty values and "null" in any
		// letter case all return "".
		if(t == null || t.length() <= 0 || "null".equalsIgnoreCase(t)){
			t = "";
		}

		return t;
	}

	public static void addParam(String param, String paramValue,JSONObject jo) throws JSONException {
		addParam(param, paramValue,null,jo);	
	}
	
	public static void addParam(String param, String paramValue, String defaultValue, JSONObject jo) throws JSONException {
		// A usable value wins, otherwise the default is used; if neither is usable, the key is
		// left unset. Unlike checkValue, this "null" test is case-sensitive.
		if (paramValue != null && paramValue.length() > 0 && !paramValue.equals("null")) {
			jo.put(param, paramValue);
		} else if (defaultValue != null && defaultValue.length() > 0 && !defaultValue.equals("null")) {
			jo.put(param, defaultValue);
		}
	}
}
