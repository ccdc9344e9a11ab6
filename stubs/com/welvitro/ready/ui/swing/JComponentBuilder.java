// Stand-in for the host desktop tool's fluent Swing builders: settings are collected, applied to a
// new component on build, then cleared.
package com.welvitro.ready.ui.swing;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.border.Border;

public abstract class JComponentBuilder<B extends JComponentBuilder<B, C>, C extends JComponent> {
	private final List<Consumer<C>> settings = new ArrayList<>();
	private Object constraints;

	protected abstract C createComponent();

	@SuppressWarnings("unchecked")
	protected B with(Consumer<C> setting) {
		settings.add(setting);
		return (B) this;
	}

	@SuppressWarnings("unchecked")
	protected B withConstraints(Object constraints) {
		this.constraints = constraints;
		return (B) this;
	}

	public B withBackground(Color color) {
		return with(c -> {
			c.setBackground(color);
			c.setOpaque(color != null);
		});
	}

	public B withForeground(Color color) {
		return with(c -> c.setForeground(color));
	}

	public B withBorder(Border border) {
		return with(c -> c.setBorder(border));
	}

	public B withFont(Font font) {
		return with(c -> c.setFont(font));
	}

	public B withToolTipText(String text) {
		return with(c -> c.setToolTipText(text));
	}

	public B withTooltipText(String text) {
		return withToolTipText(text);
	}

	public B withOpaque(boolean opaque) {
		return with(c -> c.setOpaque(opaque));
	}

	public B withMouseListener(java.awt.event.MouseListener listener) {
		return with(c -> c.addMouseListener(listener));
	}

	public B withEnabled(boolean enabled) {
		return with(c -> c.setEnabled(enabled));
	}

	public C build() {
		C component = createComponent();
		settings.forEach(s -> s.accept(component));
		settings.clear();
		constraints = null;
		return component;
	}

	public C addTo(Container parent) {
		return addTo(parent, constraints);
	}

	public C addTo(Container parent, Object constraints) {
		C component = build();
		if (constraints == null) {
			parent.add(component);
		} else {
			parent.add(component, constraints);
		}
		return component;
	}
}
