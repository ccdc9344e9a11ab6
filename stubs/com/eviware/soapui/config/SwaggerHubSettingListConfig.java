// Stand-in for the host desktop tool's generated XML type of the stored SwaggerHub accounts: one
// <entry> element with id, url, username and apiKey attributes per account.
package com.eviware.soapui.config;

import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SwaggerHubSettingListConfig {
	private final List<SwaggerHubSettingConfig> entries = new ArrayList<>();

	public static final class Factory {
		private Factory() {
		}

		public static SwaggerHubSettingListConfig newInstance() {
			return new SwaggerHubSettingListConfig();
		}

		public static SwaggerHubSettingListConfig parse(String xmlText) throws XmlException {
			SwaggerHubSettingListConfig list = new SwaggerHubSettingListConfig();
			Node root = XmlObject.Factory.parse(xmlText).getDomNode().getFirstChild();
			for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child instanceof Element) {
					Element element = (Element) child;
					SwaggerHubSettingConfig entry = list.addNewEntry();
					// A missing attribute gives an empty string here, as DOM getAttribute does,
					// where a generated XmlBeans getter gives null.
					entry.setId(element.getAttribute("id"));
					entry.setUrl(element.getAttribute("url"));
					entry.setUsername(element.getAttribute("username"));
					entry.setApiKey(element.getAttribute("apiKey"));
				}
			}
			return list;
		}
	}

	public SwaggerHubSettingConfig addNewEntry() {
		SwaggerHubSettingConfig entry = new SwaggerHubSettingConfig();
		entries.add(entry);
		return entry;
	}

	public List<SwaggerHubSettingConfig> getEntryList() {
		return entries;
	}

	public String xmlText() {
		XmlObject xml = XmlObject.Factory.newInstance();
		XmlCursor cursor = xml.newCursor();
		cursor.toNextToken();
		cursor.beginElement("swaggerHubSettings");
		for (SwaggerHubSettingConfig entry : entries) {
			cursor.beginElement("entry");
			cursor.insertAttributeWithValue("id", entry.getId());
			cursor.insertAttributeWithValue("url", entry.getUrl());
			cursor.insertAttributeWithValue("username", entry.getUsername());
			cursor.insertAttributeWithValue("apiKey", entry.getApiKey());
			cursor.toNextToken();
		}
		cursor.dispose();
		return xml.xmlText();
	}
}
