package com.welvitro.ready.slm.commands;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.RuntimeEnvironment;
import com.welvitro.ready.license.LicenseBootstrap;
import com.welvitro.ready.slm.SlmConsts;
import com.welvitro.ready.slm.SlmToolsFactory;

import java.lang.reflect.InvocationTargetException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Base class for commands. Contains a set of a fields and methods that could be useful for implementing commands.</p>
 */
public abstract class BaseCommand implements Command {

    protected static final Logger licenseLog = LoggerFactory.getLogger(SlmConsts.LICENSE_LOG_NAME);
    protected final String message;
    protected final String reason;
    protected final String question;

    protected final SlmToolsFactory slmToolsFactory;
    protected final CommandProcessor commandProcessor;

    /**
     * The factory and processor are resolved once here, so LicenseBootstrap must already hold a
     * tools factory when any command is built.
     */
    public BaseCommand(final String message, final String reason, final String question) {
        this.slmToolsFactory = LicenseBootstrap.getSlmToolsFactory();
        this.commandProcessor = this.slmToolsFactory.getCommandProcessor();

        this.message = message;
        this.reason = reason;
        this.question = question;
    }

    public BaseCommand(final String message, final String reason) {
        this(message, reason, "");
    }

    public BaseCommand() {
        this("", "", "");
    }

    /**
     * Schedules command to re-execute later.
     */
    protected void reExecute() {
    }

    /**
     * It invokes if execute happened without UI dependency error.
     */
    protected void afterExecute() {
    }

    /**
     * Check available UI.
     *
     * @return true - UI is ready to use, otherwise - false.
     */
    protected boolean isUiReady() {
        // In command-line mode the UI counts as ready even with no main frame; otherwise a main
        // frame is required.
        if (!RuntimeEnvironment.isCommandLine() && UISupport.getMainFrame() == null) {
            return false;
        }
        return true;
    }

    /**
     * Final so every command runs afterExecute only when execute returns normally; a thrown
     * checked exception skips it.
     */
    @Override
    public final void run() {
        try {
            execute();

            afterExecute();
        } catch (InvocationTargetException e) {
            licenseLog.error("An error occurred while executing the command.", e);
        } catch (InterruptedException e) {
            licenseLog.error("An error occurred while executing the command.", e);
            // Restores the interrupt flag that catching InterruptedException cleared, so the
            // thread's owner can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
