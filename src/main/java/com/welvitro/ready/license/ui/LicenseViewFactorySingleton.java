package com.welvitro.ready.license.ui;

import com.google.inject.Inject;

/**
 * The licence view factory the program's injector made, for code that is not injected.
 */
public class LicenseViewFactorySingleton {
    /**
     * Set only by Guice static injection; getInstance returns null before the injector has run it.
     */
    @Inject
    private static LicenseViewFactory instance;

    public static LicenseViewFactory getInstance() {
        return instance;
    }
}
