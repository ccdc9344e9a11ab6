// Stand-in for the host desktop tool's tabbed pane.
package com.welvitro.soapui.ui.components.tabbedpane;

import javax.swing.JTabbedPane;

public class TabbedPane extends JTabbedPane {
}
