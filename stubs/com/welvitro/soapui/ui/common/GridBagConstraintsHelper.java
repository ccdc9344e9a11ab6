// Stand-in for the host desktop tool's grid-bag helper: cells left to right, rows top to bottom; the fill
// stays as set.
package com.welvitro.soapui.ui.common;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JPanel;

public class GridBagConstraintsHelper extends GridBagConstraints {
	public GridBagConstraintsHelper() {
		gridx = 0;
		gridy = 0;
		anchor = WEST;
		insets = new Insets(2, 4, 2, 4);
	}

	public GridBagConstraintsHelper nextRow() {
		gridy++;
		gridx = 0;
		reset();
		return this;
	}

	public GridBagConstraintsHelper nextCell() {
		gridx++;
		reset();
		return this;
	}

	public GridBagConstraintsHelper setWeights(double weightX, double weightY) {
		weightx = weightX;
		weighty = weightY;
		return this;
	}

	public GridBagConstraintsHelper fillHorizontally() {
		fill = HORIZONTAL;
		return this;
	}

	public GridBagConstraintsHelper setTopOffset(int offset) {
		insets = new Insets(offset, insets.left, insets.bottom, insets.right);
		return this;
	}

	public GridBagConstraintsHelper setBottomOffset(int offset) {
		insets = new Insets(insets.top, insets.left, offset, insets.right);
		return this;
	}

	public GridBagConstraintsHelper setLeftOffset(int offset) {
		insets = new Insets(insets.top, offset, insets.bottom, insets.right);
		return this;
	}

	public GridBagConstraintsHelper setRightOffset(int offset) {
		insets = new Insets(insets.top, insets.left, insets.bottom, offset);
		return this;
	}

	/**
	 * Adds a blank row of the given height below the current one and moves onto it.
	 */
	public GridBagConstraintsHelper insertEmptyRow(JPanel panel, int height) {
		nextRow();
		panel.add(Box.createVerticalStrut(height), this);
		return this;
	}

	public GridBagConstraintsHelper span() {
		gridwidth = REMAINDER;
		return this;
	}

	public GridBagConstraintsHelper span(int cells) {
		gridwidth = cells;
		return this;
	}

	public GridBagConstraintsHelper fillNone() {
		fill = NONE;
		return this;
	}

	public GridBagConstraintsHelper setAnchor(int value) {
		anchor = value;
		return this;
	}

	private void reset() {
		weightx = 0;
		weighty = 0;
		gridwidth = 1;
	}
}
