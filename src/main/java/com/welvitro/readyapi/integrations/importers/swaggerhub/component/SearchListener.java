package com.welvitro.readyapi.integrations.importers.swaggerhub.component;

/**
 * Told the text of each search the user starts (empty when the search is cleared).
 */
public interface SearchListener {
	/**
	 * Called once for each search the user starts; the text may be empty.
	 */
	void onSearch(String searchText);
}
