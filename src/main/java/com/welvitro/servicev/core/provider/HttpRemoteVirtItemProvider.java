/*
 * Builds remote items for virt states that VirtItemHelper classifies as HTTP. A state that is also
 * SOAP gets the SOAP icon, and any other HTTP state gets the REST icon. The item is initialised
 * before it is returned, and a state this provider cannot handle raises a RuntimeException naming
 * its virt type.
 */
package com.welvitro.servicev.core.provider;

import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.servicev.core.VirtItemHelper;
import com.welvitro.servicev.core.model.RemoteVirtState;
import com.welvitro.servicev.core.virt.http.RemoteHttpVirtItem;

public class HttpRemoteVirtItemProvider implements RemoteVirtItemProvider {
    @Override
    public boolean canHandle(RemoteVirtState virtState) {
        return VirtItemHelper.isHttpVirt(virtState);
    }

    @Override
    public RemoteHttpVirtItem getRemoteVirtItemFor(RemoteVirtState virtState, String obsoleteKey, String name, String description) {
        if (canHandle(virtState)) {
            RemoteHttpVirtItem httpVirtItem = new RemoteHttpVirtItem(virtState, obsoleteKey, name, description,

                    VirtItemHelper.isSoapVirt(virtState)
                            ? SVGCollectionManager.getOrCreateImage("/soap_virt.svg", SVGIconState.DEFAULT)
                            : SVGCollectionManager.getOrCreateImage("/rest_virt.svg", SVGIconState.DEFAULT));
            httpVirtItem.init();
            return httpVirtItem;
        }

        // Reached only when canHandle is false, so callers are expected to check canHandle first.
        throw new RuntimeException("Unable to get RemoteVirtItem for " + virtState.getVirtType());
    }
}
