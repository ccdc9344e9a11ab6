/*
 * Persists a single module's license token in a per-module file, turning the stored JSON back into
 * a LicenseToken and naming the file after the module. Read failures are logged at debug level and
 * yield null rather than an exception.
 */
package com.welvitro.ready.ubl.tokens;

import com.welvitro.ready.ubl.exceptions.TokenException;
import com.welvitro.ready.ubl.storage.FileBasedTokenStorage;

import java.util.Locale;

public class LicenseTokenStorage extends FileBasedTokenStorage<LicenseToken, Object> {
    /**
     * Lowercasing the pattern leaves the placeholder intact and gives "%s-license", so the file
     * name is all lowercase.
     */
    private static final String fileNameFormat = "%s-License".toLowerCase();

    LicenseTokenStorage(String module) {
        super(module);
    }

    @Override
    protected LicenseToken stringToToken(String json, Object params) {
        LicenseToken licenseToken = null;
        try {
            licenseToken = new LicenseToken(json);
        } catch (TokenException e) {
            licenseLog.debug(String.format("Unable to construct %s token from the stored data. Error: %s",
                String.format("%s-License", getModuleName()), e.getMessage()));
        }
        // Null when the stored data cannot be parsed into a LicenseToken.
        return licenseToken;
    }

    @Override
    protected String getTokenFileName() {
        String moduleNameNormalized = getModuleName().toLowerCase(Locale.ROOT).replaceAll("\\s+", "-");
        // Whitespace runs become single dashes, e.g. "My  Module" gives "my-module" and then
        // "my-module-license.dat".
        return String.format(fileNameFormat, moduleNameNormalized) + ".dat";
    }
}
