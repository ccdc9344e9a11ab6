// Stand-in for the virtualization UI's action that adds a new TCP virt (not rebuilt): it logs the request.
package com.welvitro.servicev.action.tcp;

import com.welvitro.servicev.action.virt.AddNewVirtActionBase;

import java.awt.event.ActionEvent;

import org.slf4j.LoggerFactory;

public class AddNewTcpVirtAction extends AddNewVirtActionBase {
	public AddNewTcpVirtAction() {
		super("New TCP Virtual Service");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		LoggerFactory.getLogger(AddNewTcpVirtAction.class).info("New TCP virtual service asked for");
	}
}
