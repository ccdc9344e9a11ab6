// Stand-in for the host desktop tool's SOAP mock response editor: a field that renames the response to
// a name no other response in the list has.
package com.eviware.soapui.impl.wsdl.panels.mockoperation;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.support.DocumentListenerAdapter;

import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;

public class WsdlMockResponseDesktopPanel extends JPanel {
	public WsdlMockResponseDesktopPanel(WsdlMockResponse response, List<WsdlMockResponse> responses) {
		JTextField name = new JTextField(response.getName(), 20);
		name.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			@Override
			public void update(Document document) {
				String newName = getText(document);
				if (!newName.isEmpty() && responses.stream().noneMatch(other -> other != response && other.getName().equals(newName))) {
					response.setName(newName);
				}
			}
		});
		add(name);
	}
}
