/*
 * Builds a RemoteTcpVirtItem for states that VirtItemHelper classifies as TCP and calls init
 * before returning it. Any other state throws a RuntimeException naming its virt type.
 */
package com.welvitro.servicev.core.provider;

import com.welvitro.servicev.core.VirtItemHelper;
import com.welvitro.servicev.core.model.RemoteVirtState;
import com.welvitro.servicev.core.virt.RemoteVirtItem;
import com.welvitro.servicev.core.virt.custom.RemoteTcpVirtItem;

public class TcpRemoteVirtItemProvider implements RemoteVirtItemProvider {
    @Override
    public boolean canHandle(RemoteVirtState virtState) {
        return VirtItemHelper.isTcpVirt(virtState);
    }

    @Override
    public RemoteVirtItem getRemoteVirtItemFor(RemoteVirtState virtState, String obsoleteKey, String name, String description) {
        if (canHandle(virtState)) {
            RemoteTcpVirtItem tcpVirtItem = new RemoteTcpVirtItem(virtState, obsoleteKey, name, description);
            tcpVirtItem.init();
            return tcpVirtItem;
        }

        // Only reached for non-TCP states, which callers avoid by checking canHandle first.
        throw new RuntimeException("Unable to get RemoteVirtItem for " + virtState.getVirtType());
    }
}
