/*
 * Records which discovered transactions the user picked and where they should go. onNewVirt and
 * onAddToExistingVirt set the target and then run the onChosen callback, so the callback can read
 * the updated getTarget and getSelectedTransactions.
 */
package com.welvitro.servicev.model.discovery;

import com.eviware.soapui.impl.rest.discovery.DiscoveredTransaction;
import com.eviware.soapui.impl.rest.discovery.DiscoveryItem;
import com.eviware.soapui.impl.rest.panels.discovery.DiscoveryInspectorFactory;
import com.eviware.soapui.impl.rest.panels.discovery.base.DiscoveryFilterItemBase;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

import java.util.ArrayList;
import java.util.List;

/**
 * The discovered transactions chosen for a virtual service, and whether they make a new one or go
 * into an existing one. Choosing hands on to the page's callback.
 */
public class DiscoveryFilterItem extends DiscoveryFilterItemBase {
    public enum Target {
        NEW_VIRT, EXISTING_VIRT
    }

    /**
     * Starts empty rather than null. The setter stores its own copy, so later changes to the
     * caller's list do not reach it, but the getter returns this list itself.
     */
    private List<DiscoveredTransaction> selectedTransactions = new ArrayList<>();
    /**
     * Null until one of the two choice methods runs.
     */
    private Target target;

    public DiscoveryFilterItem(DiscoveryItem discoveryItem, WsdlProjectPro project, Runnable onChosen,
            DiscoveryInspectorFactory inspectorFactory) {
        super(discoveryItem, project, onChosen, inspectorFactory);
    }

    public List<DiscoveredTransaction> getSelectedTransactions() {
        return selectedTransactions;
    }

    public void setSelectedTransactions(List<DiscoveredTransaction> selectedTransactions) {
        this.selectedTransactions = new ArrayList<>(selectedTransactions);
    }

    public Target getTarget() {
        return target;
    }

    public void onNewVirt() {
        choose(Target.NEW_VIRT);
    }

    public void onAddToExistingVirt() {
        choose(Target.EXISTING_VIRT);
    }

    private void choose(Target target) {
        // Set before the callback runs so the callback sees the new target. A null callback just
        // records the choice.
        this.target = target;
        if (onChosen != null) {
            onChosen.run();
        }
    }
}
