package com.welvitro.ready.slm.commands;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.swing.SwingUtils;
import com.welvitro.ready.core.RuntimeEnvironment;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Command to check whether the given URL is correct.
 * The constructor accepts the url and the messages to show if a problem occurs.
 * If the URL is incorrect, the command closes the application.
 */
public class CheckHostAndPortCommand extends BaseCommand {

    private final String url;

    public CheckHostAndPortCommand(final String url, final String message, final String reason) {
        super(message, reason);
        this.url = url;
    }

    @Override
    public void execute() {
        if (isUiReady()) {
            // A null or empty URL is treated as nothing to check and passes.
            if (StringUtils.hasContent(this.url)) {
                try {
                    new URL(url);
                } catch (MalformedURLException e) {
                    // The same text is logged in every mode but only shown as a dialog outside
                    // command-line mode.
                    licenseLog.error(String.format("%s\n%s", message, reason));
                    if (!RuntimeEnvironment.isCommandLine()) {
                        UISupport.getDialogs().showErrorMessage(String.format("%s\n\n%s", message, reason));
                    }
                    // Any malformed non-empty URL ends the application with exit status 9.
                    SwingUtils.exit(9);
                }
            }
        } else {
            reExecute();
        }
    }

    @Override
    public void reExecute() {
        commandProcessor.scheduleCommand(new CheckHostAndPortCommand(url, message, reason));
    }
}
