package com.welvitro.servicev.core.engine.impl.soapui;

import com.eviware.soapui.ready.virt.SvpMockService;
import com.welvitro.servicev.core.model.Virt;

/**
 * Gives the virt that runs a mock service.
 */
public interface SoapUIVirtFactory {
    /**
     * Bound to SoapUIHeadlessVirtFactory in VirtFactoryModule.
     */
    Virt getVirt(SvpMockService mockService);
}
