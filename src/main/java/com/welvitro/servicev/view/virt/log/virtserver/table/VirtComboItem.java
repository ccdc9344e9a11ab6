/*
 * Wraps a deployment summary as a combo box item: the deployment ID and virt state are read from
 * the summary on each call, and the text shown in the list is the virt's title, returned by
 * toString.
 */
package com.welvitro.servicev.view.virt.log.virtserver.table;

import com.welvitro.servicev.core.model.DeploymentSummary;
import com.welvitro.servicev.core.model.RemoteVirtState;

/**
 * A virt of a VirtServer in the choice of whose transactions to show.
 */
public class VirtComboItem {
    private final DeploymentSummary deploymentSummary;

    public VirtComboItem(DeploymentSummary deploymentSummary) {
        this.deploymentSummary = deploymentSummary;
    }

    public String getDeploymentID() {
        return deploymentSummary.getDeploymentId();
    }

    public RemoteVirtState getVirt() {
        return deploymentSummary.getVirtItem();
    }

    @Override
    public String toString() {
        return getVirt().getTitle();
    }
}
