// Stand-in for the host desktop tool's analytics event; it carries nothing anywhere.
package com.welvitro.analytics.impl.events.wowwizard.virtualapi;

public class ChooseUrlInNewVirtWizardEvent {
}
