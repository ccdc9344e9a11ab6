/*
 * Builds a RemoteJdbcVirtItem for states that VirtItemHelper classifies as JDBC and calls init on
 * it before returning. Any other state throws a RuntimeException naming its virt type.
 */
package com.welvitro.servicev.core.provider;

import com.welvitro.servicev.core.VirtItemHelper;
import com.welvitro.servicev.core.model.RemoteVirtState;
import com.welvitro.servicev.core.virt.RemoteVirtItem;
import com.welvitro.servicev.core.virt.custom.RemoteJdbcVirtItem;

public class JdbcRemoteVirtItemProvider implements RemoteVirtItemProvider {
    @Override
    public boolean canHandle(RemoteVirtState virtState) {
        return VirtItemHelper.isJdbcVirt(virtState);
    }

    @Override
    public RemoteVirtItem getRemoteVirtItemFor(RemoteVirtState virtState, String obsoleteKey, String name, String description) {
        if (canHandle(virtState)) {
            RemoteJdbcVirtItem jdbcVirtItem = new RemoteJdbcVirtItem(virtState, obsoleteKey, name, description);
            jdbcVirtItem.init();
            return jdbcVirtItem;
        }

        // Only reached for non-JDBC states, which callers avoid by checking canHandle first.
        throw new RuntimeException("Unable to get RemoteVirtItem for " + virtState.getVirtType());
    }
}
