/*
 * Builds remote items for states that VirtItemHelper classifies as JMS. JMS has no dedicated item
 * type here, so it uses the generic RemoteCustomVirtItem with the JMS icon, initialised before
 * return. Other states throw a RuntimeException naming their virt type.
 */
package com.welvitro.servicev.core.provider;

import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.servicev.core.VirtItemHelper;
import com.welvitro.servicev.core.model.RemoteVirtState;
import com.welvitro.servicev.core.virt.RemoteVirtItem;
import com.welvitro.servicev.core.virt.custom.RemoteCustomVirtItem;

public class JmsRemoteVirtItemProvider implements RemoteVirtItemProvider {
    @Override
    public boolean canHandle(RemoteVirtState virtState) {
        return VirtItemHelper.isJmsVirt(virtState);
    }

    @Override
    public RemoteVirtItem getRemoteVirtItemFor(RemoteVirtState virtState, String obsoleteKey, String name, String description) {
        if (canHandle(virtState)) {
            RemoteCustomVirtItem jmsVirtItem = new RemoteCustomVirtItem(virtState, obsoleteKey, name, description,
                    SVGCollectionManager.getOrCreateImage("/jms_virt.svg", SVGIconState.DEFAULT));
            jmsVirtItem.init();
            return jmsVirtItem;
        }

        // Only reached when canHandle rejects the state.
        throw new RuntimeException("Unable to get RemoteVirtItem for " + virtState.getVirtType());
    }
}
