package com.welvitro.servicev.core.license;

import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.ModuleLicenseInfo;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.servicev.core.model.SvpException;
import com.welvitro.servicev.event.license.LicenseLimitReachedMessage;

/**
 * The ServiceV licence as the virtualization engine sees it: a virt starts only with a valid licence,
 * and only while fewer virts run than the licence allows (no limit when it names none).
 */
public class VirtEngineLicense {
    private LicenseManagerService licenseManager() {
        return LicenseManagerServiceFactory.getInstance().getLicenseManagerServiceForModule(LicensedModule.ServiceV);
    }

    /**
     * Fails unless a virt may start beside the ones running; reaching the licence's limit is also
     * posted on the bus.
     */
    public void checkCanStart(int runningVirts, ReadyApiEventBus eventBus) throws SvpException {
        LicenseManagerService licenseManager = licenseManager();
        if (!licenseManager.isLicenseValid()) {
            throw new SvpException("A valid ServiceV license is required to run virtual services");
        }
        ModuleLicenseInfo licenseInfo = licenseManager.getLicenseInfo();
        // With no licence info, allowed is 0, which means no limit.
        int allowed = licenseInfo == null ? 0 : licenseInfo.getNumberOfAllowedRunningVirts();
        // With allowed 5, the start that finds 5 already running is refused, so at most 5 run.
        if (allowed > 0 && runningVirts >= allowed) {
            String message = "Your license allows " + allowed + " running virtual services";
            // Posted before the throw, so bus listeners learn of the limit even though the caller
            // only gets the exception.
            eventBus.post(new LicenseLimitReachedMessage(message, licenseInfo));
            throw new SvpException(message);
        }
    }
}
