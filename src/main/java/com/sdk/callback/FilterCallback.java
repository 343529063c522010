/*
 * Declares a single callback that receives two string lists and a boolean flag.
 */
package com.sdk.callback;

import java.util.List;

public interface FilterCallback {
	void onResultsReady(List<String> whiteUrls, List<String> blackUrls, boolean hasCheck);
}
