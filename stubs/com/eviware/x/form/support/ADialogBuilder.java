// Stand-in for the host desktop tool's form dialog builder: a modal dialog titled by the form's @AForm,
// with a check box for each boolean @AField (found by its name), and OK and Cancel.
package com.eviware.x.form.support;

import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.XFormDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class ADialogBuilder {
	public static XFormDialog buildDialog(Class<?> formClass) {
		AForm form = formClass.getAnnotation(AForm.class);
		Map<String, JCheckBox> fields = new LinkedHashMap<>();
		JPanel fieldPanel = new JPanel(new GridLayout(0, 1));
		for (Field field : formClass.getDeclaredFields()) {
			AField annotation = field.getAnnotation(AField.class);
			// Only boolean fields get a check box in this stub, and fields of any other type are
			// left out, whereas the host tool's builder also makes controls for text, file, choice
			// and other field types.
			if (annotation != null && annotation.type() == AField.AFieldType.BOOLEAN) {
				JCheckBox checkBox = new JCheckBox(annotation.name());
				checkBox.setToolTipText(annotation.description());
				fields.put(annotation.name(), checkBox);
				fieldPanel.add(checkBox);
			}
		}
		JDialog dialog = new JDialog(UISupport.getMainFrame(), form.name(), true);
		boolean[] approved = new boolean[1];
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			approved[0] = true;
			dialog.dispose();
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dialog.dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		dialog.add(fieldPanel, BorderLayout.CENTER);
		dialog.add(buttons, BorderLayout.SOUTH);
		dialog.pack();

		return new XFormDialog() {
			@Override
			public void setBooleanValue(String field, boolean value) {
				fields.get(field).setSelected(value);
			}

			@Override
			public boolean getBooleanValue(String field) {
				return fields.get(field).isSelected();
			}

			@Override
			public boolean show() {
				approved[0] = false;
				dialog.setLocationRelativeTo(UISupport.getMainFrame());
				dialog.setVisible(true);
				return approved[0];
			}
		};
	}
}
