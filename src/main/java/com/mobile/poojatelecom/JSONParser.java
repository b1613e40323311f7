/*
 * Returns a URL's response body as raw text through clsMethods.getResponse. Nothing is parsed.
 */
package com.mobile.poojatelecom;

public class JSONParser {

	public String getJSONFromUrl(String url) {
		return clsMethods.getResponse(url);
	}
}
