// Stand-in for the host desktop tool's temporary owner frame of dialogs shown without a main window.
package com.welvitro.ready.ui;

import java.awt.Image;
import java.util.List;

import javax.swing.JFrame;

public class TaskBarFrame extends JFrame {
	public TaskBarFrame(String title, List<? extends Image> icons) {
		super(title);
		if (icons != null) {
			setIconImages(icons);
		}
	}
}
