/*
 * Supplies the SLM helper tools. LicenseBootstrap returns an instance; the start-trial action
 * takes its notifier and trial activator, while endpoint validation schedules checks on its
 * command processor.
 */
package com.welvitro.ready.slm;

import com.welvitro.ready.slm.tools.SlmAuthenticator;
import com.welvitro.ready.slm.tools.SlmCommandProcessor;
import com.welvitro.ready.slm.tools.SlmCore;
import com.welvitro.ready.slm.tools.SlmLicenses;
import com.welvitro.ready.slm.tools.SlmNotifier;
import com.welvitro.ready.slm.tools.SlmTrialActivator;

public interface SlmToolsFactory
{

	SlmCommandProcessor getCommandProcessor();

	SlmAuthenticator getAuthenticator();

	SlmNotifier getNotifier();

	SlmLicenses getLicenses();

	SlmCore getCore();

	SlmTrialActivator getTrialActivator();
}
