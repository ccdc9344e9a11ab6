/*
 * Drives the SwaggerHub import tab end to end against a SwaggerHubStandIn server holding two APIs
 * for user "me". A one-tab dialog is built from a small TabbedDialogModel. The test searches,
 * selects the single hit and presses Import. It then checks the workspace for a new project with
 * the imported API, and checks the settings for the remembered tab. The dialog is shown from a
 * later event, and edits go through invokeAndWait, so the test thread stays free to find and drive
 * it.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.LicenseServerSupport;
import com.welvitro.ready.SwingSupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.actions.ProjectCreatedListener;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentials;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialsStorage;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.SearchField;

import java.awt.event.KeyEvent;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import swaggerhub.SwaggerHubStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SwaggerHubTabTest {
	/**
	 * Minimal dialog model with a fixed title and one shared TabModel; project-created listeners
	 * are ignored, and each call to getButtonsModel builds a fresh Import/Cancel button model.
	 */
	private static class ImportModel implements TabbedDialogModel {
		private final TabModel tabs = TabModel.createDefaultModel();

		@Override
		public String getWindowTitle() {
			return "Import";
		}

		@Override
		public TabModel getTabsModel() {
			return tabs;
		}

		@Override
		public void setProjectCreatedListener(ProjectCreatedListener listener) {
		}

		@Override
		public void removeProjectCreatedListener() {
		}

		@Override
		public DialogButtonsModel getButtonsModel() {
			DialogButtonsModel buttons = DialogButtonsModel.createDefaultModel();
			buttons.add(new DialogButton("Import", false));
			buttons.add(new DialogButton("Cancel", true));
			return buttons;
		}
	}

	@Test
	public void searchesSwaggerHubImportsTheChosenApiAndSavesTheTabOnClose() throws Exception {
		LicenseServerSupport.start();
		// A main frame is set only if none is present yet, leaving one made by an earlier test in
		// place.
		if (UISupport.getMainFrame() == null) {
			UISupport.setMainFrame(new JFrame("Main window"));
		}
		SwaggerHubCredentialsStorage storage = SwaggerHubCredentialsStorage.instance();
		try (SwaggerHubStandIn hub = new SwaggerHubStandIn().withAccount("me", "secret", "key")) {
			// Of the two APIs only the Petstore entry matches "pet" in its name or description,
			// which is why exactly one result row is expected below.
			hub.withApi("me", "Petstore", "1.0", "Pets for sale", "3.0.0", "{\"openapi\":\"3.0.0\",\"info\":{\"title\":\"Petstore API\"}}")
					.withApi("me", "Weather", "2.1", "Forecasts", "2.0", "{\"swagger\":\"2.0\",\"info\":{\"title\":\"Weather API\"}}");
			UUID account = storage.addCredentials(new SwaggerHubCredentials(hub.getUrl(), "me", "key"));
			ImportModel model = new ImportModel();
			SwaggerHubTab tab = new SwaggerHubTab(null, ImportModel.class, 0);
			model.getTabsModel().add(tab);
			TabbedDialog tabbedDialog = new TabbedDialog(model);
			// setVisible runs from a later event so the test thread is not held by it;
			// waitForWindow then waits until this very dialog is on screen.
			SwingUtilities.invokeLater(() -> tabbedDialog.setVisible(true));
			JDialog dialog = SwingSupport.waitForWindow(JDialog.class, d -> d == tabbedDialog);
			SwingUtilities.invokeAndWait(() -> model.getTabsModel().active().setValue(tab));

			JTextField search = SwingSupport.find(SwingSupport.find(dialog, SearchField.class).get(0), JTextField.class).get(0);
			SwingUtilities.invokeAndWait(() -> {
				search.setText("pet");
				search.dispatchEvent(new KeyEvent(search, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
			});
			JTable results = SwingSupport.find(dialog, JTable.class).get(0);
			// The search completes asynchronously, so the table is polled every 50 ms for up to
			// 100 rounds, about five seconds, until a row appears.
			for (int i = 0; i < 100 && results.getRowCount() == 0; i++) {
				Thread.sleep(50);
			}
			assertEquals(List.of("Petstore"), List.of(results.getValueAt(0, 0)));
			assertEquals(1, results.getRowCount());

			SwingUtilities.invokeAndWait(() -> results.setRowSelectionInterval(0, 0));
			// The expected name is worked out before Import, while the workspace still lacks the
			// new project, so it matches the unique name the import is expected to choose.
			String projectName = com.eviware.soapui.support.ModelItemNamer.getUniqueProjectName("SwaggerHub Project");
			SwingSupport.click(dialog, "Import");
			assertTrue(!dialog.isDisplayable());
			Project project = ApplicationEnvironment.getWorkspace().getProjectList().stream()
					.filter(p -> p.getName().equals(projectName)).findFirst().get();
			assertEquals(List.of("Petstore API"),
					((WsdlProject) project).getInterfaceList().stream().map(Interface::getName).collect(Collectors.toList()));
			// The selected tab is kept under the model class's simple name plus "@selectedTab",
			// and "swaggerhub" is what this tab leaves there once the dialog has closed.
			assertEquals("swaggerhub", ApplicationEnvironment.getSettings().getString("ImportModel@selectedTab", null));
			// Removes the account added above from the shared credentials storage.
			storage.deleteCredentials(account);
		}
	}
}
