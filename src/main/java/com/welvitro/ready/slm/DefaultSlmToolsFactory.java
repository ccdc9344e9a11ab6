/*
 * Lazily created singleton that hands out the SLM tool interfaces. The authenticator, core,
 * licenses, notifier and trial activator are all the one DefaultTokenManager instance seen through
 * different interfaces; the command processor comes from its own singleton. Callers such as the
 * license manager reach these tools only through this factory.
 */
package com.welvitro.ready.slm;

import com.welvitro.ready.slm.tokens.DefaultTokenManager;
import com.welvitro.ready.slm.tools.SlmAuthenticator;
import com.welvitro.ready.slm.tools.SlmCommandProcessor;
import com.welvitro.ready.slm.tools.SlmCore;
import com.welvitro.ready.slm.tools.SlmLicenses;
import com.welvitro.ready.slm.tools.SlmNotifier;
import com.welvitro.ready.slm.tools.SlmTrialActivator;

public class DefaultSlmToolsFactory implements SlmToolsFactory {
    private static final String interfaceNotImplementedFormat = "%s interface is not implemented.";
    /**
     * volatile is needed for double-checked locking, so other threads never see a partly
     * constructed instance.
     */
    private static volatile DefaultSlmToolsFactory sharedInstance = null;

    private DefaultSlmToolsFactory() { }

    /**
     * The first check avoids locking once the instance exists; the second, made inside the lock,
     * stops two racing threads from both creating one.
     */
    public static SlmToolsFactory getInstance() {
        if (sharedInstance == null) {
            synchronized (DefaultSlmToolsFactory.class) {
                if (sharedInstance == null) {
                    sharedInstance = new DefaultSlmToolsFactory();
                }
            }
        }

        return sharedInstance;
    }

    @Override
    public SlmAuthenticator getAuthenticator() {
        DefaultTokenManager tokenManager = DefaultTokenManager.getInstance();
        // Because tokenManager is returned without a cast, DefaultTokenManager must implement the
        // interface, so this check fails only when getInstance returns null; that case throws
        // "SlmAuthenticator interface is not implemented.", and the sibling getters follow the
        // same pattern.
        if (tokenManager instanceof SlmAuthenticator) {
            return tokenManager;
        }
        String msg = String.format(interfaceNotImplementedFormat, SlmAuthenticator.class.getSimpleName());
        throw new IllegalStateException(msg);
    }

    @Override
    public SlmCommandProcessor getCommandProcessor() {
        return DefaultSlmCommandProcessor.getInstance();
    }

    @Override
    public SlmCore getCore() {
        DefaultTokenManager tokenManager = DefaultTokenManager.getInstance();
        if (tokenManager instanceof SlmCore) {
            return tokenManager;
        }
        String msg = String.format(interfaceNotImplementedFormat, SlmCore.class.getSimpleName());
        throw new IllegalStateException(msg);
    }

    @Override
    public SlmLicenses getLicenses() {
        DefaultTokenManager tokenManager = DefaultTokenManager.getInstance();
        if (tokenManager instanceof SlmLicenses) {
            return tokenManager;
        }
        String msg = String.format(interfaceNotImplementedFormat, SlmLicenses.class.getSimpleName());
        throw new IllegalStateException(msg);
    }

    @Override
    public SlmNotifier getNotifier() {
        DefaultTokenManager tokenManager = DefaultTokenManager.getInstance();
        if (tokenManager instanceof SlmNotifier) {
            return tokenManager;
        }
        String msg = String.format(interfaceNotImplementedFormat, SlmNotifier.class.getSimpleName());
        throw new IllegalStateException(msg);
    }

    @Override
    public SlmTrialActivator getTrialActivator() {
        DefaultTokenManager tokenManager = DefaultTokenManager.getInstance();
        if (tokenManager instanceof SlmTrialActivator) {
            return tokenManager;
        }
        String msg = String.format(interfaceNotImplementedFormat, SlmTrialActivator.class.getSimpleName());
        throw new IllegalStateException(msg);
    }
}
