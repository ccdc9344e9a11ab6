/*
 * Gives one shared processor that turns license-check requests into command objects and passes
 * each to the inherited scheduleCommand, so the callers never build commands themselves.
 */
package com.welvitro.ready.slm;

import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.slm.commands.CheckAndInstallLicensesCommand;
import com.welvitro.ready.slm.commands.CheckLicensesCommand;
import com.welvitro.ready.slm.tokens.DefaultCommandProcessor;
import com.welvitro.ready.slm.tools.SlmCommandProcessor;

public class DefaultSlmCommandProcessor extends DefaultCommandProcessor implements SlmCommandProcessor {

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully built
     * object; the second check inside the lock stops two racing threads from each creating one.
     */
    private static volatile SlmCommandProcessor instance = null;

    public static SlmCommandProcessor getInstance(){

        if(instance == null){
            synchronized (DefaultSlmCommandProcessor.class){
                if(instance == null){
                    instance = new DefaultSlmCommandProcessor();
                }
            }
        }

        return instance;
    }

    @Override
    public void scheduleLicenseCheck() {
        // Uses NO_REASON, so a plain check carries no lost-license reason into its command.
        scheduleLicenseCheck(LicenseLostMessage.Reason.NO_REASON);
    }

    @Override
    public void scheduleLicenseCheck(LicenseLostMessage.Reason reason) {
        scheduleCommand(new CheckLicensesCommand(reason));
    }

    @Override
    public void scheduleLicenseCheckAndInstall(Runnable r) {
        scheduleCommand(new CheckAndInstallLicensesCommand(r));
    }
}
