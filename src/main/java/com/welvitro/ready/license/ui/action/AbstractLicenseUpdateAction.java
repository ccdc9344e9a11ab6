/*
 * Package-private base for workspace actions that exposes a shared static license server URL; a
 * licenseServerUrl system property with content replaces the default once, when the class loads.
 */
package com.welvitro.ready.license.ui.action;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public abstract class AbstractLicenseUpdateAction extends AbstractSoapUIAction<Workspace> {

    private static final String SMARTBEAR_LICENSE_SERVER_URL_PROPERTY_NAME = "licenseServerUrl";
    public static String LICENSE_SERVER_URL = "https://activation.example/";

    static {
        // Read only at class initialization; an unset or empty property keeps the default, and
        // later property changes are not picked up.
        String customLicenseServerUrl = System.getProperty(SMARTBEAR_LICENSE_SERVER_URL_PROPERTY_NAME, null);
        if (StringUtils.hasContent(customLicenseServerUrl)) {
            LICENSE_SERVER_URL = customLicenseServerUrl;
        }
    }

    AbstractLicenseUpdateAction(final String name, final String description) {
        super(name, description);
    }
}
