// Stand-in for the host desktop tool's proxy preferences form: host, port, user and password fields
// read from and written to the settings.
package com.eviware.soapui.actions;

import com.eviware.soapui.model.settings.Settings;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ProxyPrefs {
	public static final String HOST = "ProxySettings@host";
	public static final String PORT = "ProxySettings@port";
	public static final String USERNAME = "ProxySettings@username";
	public static final String PASSWORD = "ProxySettings@password";

	private final Form form = new Form();

	public ProxyPrefs(String title, String section) {
	}

	public Form getForm() {
		return form;
	}

	public void setFormValues(Settings settings) {
		form.fields.forEach((key, field) -> field.setText(settings.getString(key, "")));
	}

	public void getFormValues(Settings settings) {
		form.fields.forEach((key, field) -> settings.setString(key, field.getText()));
	}

	public static class Form {
		private final Map<String, JTextField> fields = new LinkedHashMap<>();
		private final JPanel panel = new JPanel(new MigLayout("wrap 2", "[][grow, fill]"));

		Form() {
			for (String key : new String[]{HOST, PORT, USERNAME, PASSWORD}) {
				JTextField field = new JTextField(20);
				fields.put(key, field);
				panel.add(new JLabel(key.substring(key.indexOf('@') + 1)));
				panel.add(field);
			}
		}

		public JPanel getPanel() {
			return panel;
		}

		public JTextField getField(String key) {
			return fields.get(key);
		}
	}
}
