// Stand-in for the host desktop tool's listener of a search field.
package com.welvitro.ready.util.search;

public interface SearchStateListener {
	void setFilterText(String filterText);

	void clearFilterText();
}
