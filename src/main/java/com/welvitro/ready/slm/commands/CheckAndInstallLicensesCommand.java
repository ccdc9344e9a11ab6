/*
 * Checks licenses once the UI is available and, in the desktop UI, leads the user toward a valid
 * license before running an optional callback on the Swing event thread. Command-line mode only
 * asks the license service to check licenses. Without a valid license, the license manager prompt
 * opens when a download key or stored license tokens exist, and otherwise the install wizard
 * opens.
 */
package com.welvitro.ready.slm.commands;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.core.RuntimeEnvironment;
import com.welvitro.ready.license.LicenseBootstrap;
import com.welvitro.ready.license.LicenseService;
import com.welvitro.ready.license.ui.action.LicenseManagerAction;
import com.welvitro.ready.license.ui.wizard.install.InstallLicenseWizard;

import javax.swing.SwingUtilities;

public class CheckAndInstallLicensesCommand extends BaseCommand {

    private final Runnable callback;

    public CheckAndInstallLicensesCommand(Runnable callback) {
        this.callback = callback;
    }

    /**
     * A null callback is skipped; invokeLater queues it on the event thread, so it runs after the
     * current work rather than inline.
     */
    private void runCallback() {
        if (callback != null) {
            SwingUtilities.invokeLater(callback);
        }
    }

    @Override
    public void execute() {
        if (isUiReady()) {
            boolean commandLine = RuntimeEnvironment.isCommandLine();
            final LicenseService licenseService = LicenseBootstrap.getLicenseService();

            if (commandLine) {
                licenseService.checkLicenses("");
            } else if (!licenseService.hasValidLicense()) {
                if (StringUtils.hasContent(LicenseBootstrap.getDownloadKey())) {
                    LicenseManagerAction.promptForLicense("");
                    runCallback();
                } else if (!licenseService.hasValidLicense()) {
                    if (LicenseBootstrap.getSlmToolsFactory().getLicenses().hasStoredLicenseTokens()) {
                        LicenseManagerAction.promptForLicense("");
                    } else {
                        final InstallLicenseWizard wizard = new InstallLicenseWizard();
                        // The wizard is built here but executed on the event thread, and the
                        // callback follows only after execute returns.
                        SwingUtilities.invokeLater(() -> {
                            wizard.execute();
                            runCallback();
                        });
                    }
                }
            } else {
                runCallback();
            }
        } else {
            reExecute();
        }
    }

    @Override
    public void reExecute() {
        commandProcessor.scheduleCommand(new CheckAndInstallLicensesCommand(callback));
    }
}
