// Stand-in for the host desktop tool's Groovy Swing builder.
package com.welvitro.ready.ui.scrollpane;

import groovy.swing.SwingBuilder;

public class SwingBuilderExtended extends SwingBuilder {
}
