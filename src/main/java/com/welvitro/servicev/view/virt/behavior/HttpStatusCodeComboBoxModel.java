/*
 * Combo box model of HTTP status codes backed by one static list that all instances share. The
 * list is built once: 200 first, then each public SC_ constant of HttpClient's HttpStatus whose
 * value is 400 or more. The constructor preselects the given code.
 */
package com.welvitro.servicev.view.virt.behavior;

import com.welvitro.ready.core.Logging;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import org.apache.commons.httpclient.HttpStatus;

public class HttpStatusCodeComboBoxModel extends DefaultComboBoxModel {

	private static List<CompleteHttpStatus> LIST_OF_CODES = new ArrayList<CompleteHttpStatus>();

	static {
		LIST_OF_CODES.add(CompleteHttpStatus.from(200));
		for (Field field : HttpStatus.class.getFields()) {
			try {
				if (field.getName().startsWith("SC_")) {
					// The SC_ fields are static, so the object passed to getInt is ignored.
					int code = field.getInt(HttpStatus.class);
					if (code >= 400) {
						LIST_OF_CODES.add(CompleteHttpStatus.from(code));
					}
				}
			} catch (IllegalAccessException e) {
				Logging.logError(e);
			}
		}
	}

	public HttpStatusCodeComboBoxModel(int selectedStatusCode) {
		super(LIST_OF_CODES.toArray());
		setSelectedItem(CompleteHttpStatus.from(selectedStatusCode));
	}


}
