// Stand-in for the host desktop tool's script editor inspector: a titled panel made when first shown.
package com.eviware.soapui.support.components;

import com.welvitro.ready.util.ui.LazyInitialization;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class GroovyEditorInspector extends JPanel {
	public GroovyEditorInspector(LazyInitialization<GroovyEditorComponent> component, String title, String description) {
		super(new BorderLayout());
		setBorder(new TitledBorder(title));
		setToolTipText(description);
		addHierarchyListener(e -> {
			if (isShowing() && getComponentCount() == 0) {
				add(component.get());
			}
		});
	}
}
