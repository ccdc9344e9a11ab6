// Stand-in for the host desktop tool's button presets.
package com.welvitro.soapui.ui.components;

public class ButtonBuilder {
	private String text = "";

	public static ButtonBuilder toolbarWhiteButton() {
		return new ButtonBuilder();
	}

	public ButtonBuilder withText(String text) {
		this.text = text;
		return this;
	}

	String getText() {
		return text;
	}
}
