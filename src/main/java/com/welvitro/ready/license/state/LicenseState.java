/*
 * Guice uses LicenseStateManager for this interface when no explicit binding is given. The three
 * queries give the licence UI its list of managers, the signed-in user of a product, and whether
 * any licence exists.
 */
package com.welvitro.ready.license.state;

import com.google.inject.ImplementedBy;
import com.welvitro.ready.license.LicenseStateManager;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.slm.SlmProduct;
import com.welvitro.ready.slm.tokens.user.UserProfile;

import java.util.List;

/**
 * The licences of the product as the licence UI shows them.
 */
@ImplementedBy(LicenseStateManager.class)
public interface LicenseState {
    List<LicenseManagerService> getLicenseManagers();

    UserProfile getCurrentUser(SlmProduct product);

    boolean atLeastOneLicenseAvailable();
}
