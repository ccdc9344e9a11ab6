/*
 * Copies the module's licence file to a chosen target, showing problems to the user and returning
 * whether the copy happened.
 */
package com.welvitro.ready.license.action;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.api.LicenseManagerService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Saves a copy of a module's licence file.
 */
public class ExportLicenseAction {
    public boolean exportToFile(File target, LicenseManagerService licenseManagerService) {
        String licenseFilePath = licenseManagerService.getLicenseFilePath();
        // A null path, or a path that is not a regular file such as a missing file or a directory,
        // ends in an error message and false.
        if (licenseFilePath == null || !new File(licenseFilePath).isFile()) {
            UISupport.showErrorMessage("There is no license file to export.");
            return false;
        }
        try {
            // An existing file at the target is overwritten.
            Files.copy(new File(licenseFilePath).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            UISupport.showErrorMessage("Unable to export the license file: " + e.getMessage());
            return false;
        }
    }
}
