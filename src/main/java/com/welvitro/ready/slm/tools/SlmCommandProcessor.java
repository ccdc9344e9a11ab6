/*
 * Adds license-check scheduling to the command processor, optionally with a lost-license reason or
 * an install action to run.
 */
package com.welvitro.ready.slm.tools;

import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.slm.commands.CommandProcessor;

public interface SlmCommandProcessor extends CommandProcessor
{
	void scheduleLicenseCheck();

	void scheduleLicenseCheck( LicenseLostMessage.Reason reason );

	void scheduleLicenseCheckAndInstall( Runnable installAction );
}
