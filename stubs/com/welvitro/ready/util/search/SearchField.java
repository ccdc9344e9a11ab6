// Stand-in for the host desktop tool's search field: each change of the text is told to its listeners,
// an emptied field as a cleared filter.
package com.welvitro.ready.util.search;

import com.eviware.soapui.support.DocumentListenerAdapter;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class SearchField extends JTextField {
	public SearchField(SearchStateListener[] listeners) {
		getDocument().addDocumentListener(new DocumentListenerAdapter() {
			@Override
			public void update(Document document) {
				String text = getText(document);
				for (SearchStateListener listener : listeners) {
					if (text.isEmpty()) {
						listener.clearFilterText();
					} else {
						listener.setFilterText(text);
					}
				}
			}
		});
	}
}
