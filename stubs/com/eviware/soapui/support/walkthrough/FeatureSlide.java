// Stand-in for the host desktop tool's feature slide: it logs the feature instead of showing a slide.
package com.eviware.soapui.support.walkthrough;

import java.awt.Component;

import org.slf4j.LoggerFactory;

public class FeatureSlide {
	public static void showFeatureForComponent(WalkthroughFeature feature, Component component) {
		LoggerFactory.getLogger(FeatureSlide.class).info("Feature hint: {}", feature);
	}
}
