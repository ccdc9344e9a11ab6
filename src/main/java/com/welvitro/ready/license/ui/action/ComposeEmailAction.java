/*
 * Builds a mailto link with a fixed subject and a body holding one line for each expiring licence,
 * then opens it through ReadyTools.
 */
package com.welvitro.ready.license.ui.action;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.ready.license.LicenseExpirationStruct;
import com.welvitro.ready.util.ReadyTools;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Opens an email to the licence purchaser about the expiring licences given as parameter.
 */
public class ComposeEmailAction extends AbstractSoapUIAction<Workspace> {

    public ComposeEmailAction() {
        super("Notify Purchaser", "Composes an email about licenses that expire");
    }

    @Override
    @SuppressWarnings("unchecked")
    public void perform(Workspace target, Object param) {
        StringBuilder body = new StringBuilder("Please renew the following licenses:\n");
        // The parameter must be a List of LicenseExpirationStruct; the unchecked cast only fails
        // once an element is read as the wrong type.
        for (LicenseExpirationStruct license : (List<LicenseExpirationStruct>) param) {
            // A negative day count prints "expired", while zero still prints "0 days left"; for
            // example, 5 days gives "Name (license 42): 5 days left".
            body.append(String.format("%s (license %s): %s%n", license.getLicensedModule().getModernName(), license.getLicenseId(),
                    license.getDaysLeft() < 0 ? "expired" : license.getDaysLeft() + " days left"));
        }
        ReadyTools.openURL("mailto:?subject=" + encode("License renewal") + "&body=" + encode(body.toString()));
    }

    private static String encode(String text) {
        // URLEncoder uses form encoding, which turns spaces into "+"; those are changed to "%20"
        // so mail clients show spaces. A literal "+" in the text is already encoded as "%2B", so
        // the replace leaves it alone.
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
