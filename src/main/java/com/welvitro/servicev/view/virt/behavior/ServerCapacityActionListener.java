package com.welvitro.servicev.view.virt.behavior;

import com.eviware.soapui.ready.virt.constraints.VirtConstraintsImpl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands a server capacity preset to the virt's constraints. The max is set before the min so that
 * the pool never holds a min above its max.
 */
public class ServerCapacityActionListener implements ActionListener {
    private final VirtConstraintsImpl constraints;
    private final int maxThread;
    private final int minThread;
    /**
     * The response delay in milliseconds, as ServerCapacityType gives it.
     */
    private final long responseDelay;

    /**
     * Takes the max before the min, the reverse of the order in ServerCapacityType's constructor.
     */
    public ServerCapacityActionListener(VirtConstraintsImpl constraints, int maxThread, int minThread, long responseDelay) {
        this.constraints = constraints;
        this.maxThread = maxThread;
        this.minThread = minThread;
        this.responseDelay = responseDelay;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        constraints.setMaxThreadPoolCapacity(maxThread);
        constraints.setCorePoolCapacity(minThread);
        constraints.setMinApplicationDelay(responseDelay);
    }
}
