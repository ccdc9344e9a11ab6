// Stand-in for the virtualization UI's action that adds a new JDBC virt (not rebuilt): it logs the request.
package com.welvitro.servicev.action.jdbc;

import com.welvitro.servicev.action.virt.AddNewVirtActionBase;

import java.awt.event.ActionEvent;

import org.slf4j.LoggerFactory;

public class AddNewJdbcVirtAction extends AddNewVirtActionBase {
	public AddNewJdbcVirtAction() {
		super("New JDBC Virtual Service");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		LoggerFactory.getLogger(AddNewJdbcVirtAction.class).info("New JDBC virtual service asked for");
	}
}
