/*
 * Checks the project version control panel: its first button is visible at first, clicking it
 * initialises the project's repository and hides the button. The panel is released in finally, so
 * it is freed even when an assertion fails.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.welvitro.ready.SwingSupport;
import com.welvitro.ready.core.module.ModuleType;

import javax.swing.JButton;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProjectVersionControlPanelTest {
	@Test
	public void enableGitButtonGoesOnceTheRepositoryIsInitialised() throws Exception {
		WsdlProjectPro project = new WorkspaceImpl().createProject("Project");
		ProjectVersionControlPanel panel = new ProjectVersionControlPanel(project, ModuleType.SOAPUI_NG);
		try {
			// The button is the first found in component-tree order; doClick is called from the
			// test thread.
			JButton enableGit = SwingSupport.find(panel, JButton.class).get(0);
			assertTrue(enableGit.isVisible());
			enableGit.doClick();
			assertTrue(project.isVcsRepositoryInitialized());
			assertFalse(enableGit.isVisible());
		} finally {
			panel.release();
		}
	}
}
