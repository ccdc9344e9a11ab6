/*
 * Lets the user pick APIs found through a SwaggerHub search component and imports them as REST
 * services, either into the tab's current project or into a newly created one. The search
 * component is built lazily by buildComponent and is the shared state the other methods read: the
 * selected entries, the API key, stopping the search on hide and refreshing its table on tab
 * change. createProject makes a uniquely named project, makes it the tab's project and then calls
 * addApi, removing the project again if nothing imports or an exception escapes. addApi picks an
 * OpenAPI 3 or Swagger 2 importer per entry, collects the imported services, then shows the first
 * one and closes the parent window.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.SwaggerHubSearchFilterComponent;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerApiDescriptionEntry;
import com.welvitro.swagger.OpenAPI3Importer;
import com.welvitro.swagger.Swagger2Importer;
import com.welvitro.swagger.SwaggerImporter;
import com.welvitro.swagger.SwaggerUtils;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;

public class SwaggerHubTab extends BaseTab {

	/**
	 * TabbedDialog compares a tab's type with this key to call updateSelectedTab, and saves the
	 * active tab's type in settings to reselect it next time.
	 */
	public static final String TAB_TYPE = "swaggerhub";

	private static final String DEFAULT_PROJECT_NAME = "SwaggerHub Project";
	private static final String API_NOT_SELECTED_ERROR = "Please select API.";
	private static final String UNABLE_TO_IMPORT_API_CORRECTLY = "An error occurred when importing the definition:\n";

	/**
	 * Created only in buildComponent; until then getSelectedEntries returns an empty list and
	 * onHide and updateSelectedTab do nothing.
	 */
	private SwaggerHubSearchFilterComponent swaggerHubSearchFilterComponent = null;

	public SwaggerHubTab(WsdlProject project, Class modelClass, int index) {
		super(project, modelClass, index);
	}

	/**
	 * Returns true only when the project exists and at least one API imported. setProject must
	 * come before addApi because getImporter reads getProject() when building each importer.
	 */
	public boolean createProject() {

		String projectName = getProjectName();

		if (StringUtils.isNullOrEmpty(projectName)) {
			UISupport.showErrorMessage("Please specify the name of the project.");
			return false;
		}

		if (getSelectedEntries().isEmpty()) {
			UISupport.showErrorMessage(API_NOT_SELECTED_ERROR);
			return false;
		}
		Project project = null;

		try {
			// A null result from the workspace ends with false and no message.
			project = ApplicationEnvironment.getWorkspace().createProject(projectName, null);
			if (project == null) {
				return false;
			}
			setProject((WsdlProject) project);
			// A failed import removes the new project so no empty project is left behind.
			if (!this.addApi()) {
				ApplicationEnvironment.getWorkspace().removeProject(project);
				return false;
			}
			return true;
		} catch (Exception e) {
			UISupport.showErrorMessage(e.getMessage());
			if (project != null) {
				ApplicationEnvironment.getWorkspace().removeProject(project);
			}
			return false;
		}
	}

	private List<SwaggerApiDescriptionEntry> getSelectedEntries() {
		if (swaggerHubSearchFilterComponent == null) {
			return Collections.emptyList();
		}
		return swaggerHubSearchFilterComponent.getSelectedEntries();
	}

	private String getProjectName() {
		return ModelItemNamer.getUniqueProjectName(DEFAULT_PROJECT_NAME);
	}

	public boolean addApi() {
		// Tracked before the selection check, so attempts with nothing selected are counted too.
		Analytics.trackAction(ReadyApiActions.IMPORT_FROM_SWAGGERHUB);
		List<SwaggerApiDescriptionEntry> entries = swaggerHubSearchFilterComponent.getSelectedEntries();
		if (entries.isEmpty()) {
			UISupport.showErrorMessage(API_NOT_SELECTED_ERROR);
			return false;
		}

		List<AbstractRestService> items = new ArrayList<AbstractRestService>();
		// Each entry is imported on its own; a failure shows an error and the loop goes on, so a
		// partial selection can still succeed.
		for (SwaggerApiDescriptionEntry entry : entries) {
			SwaggerImporter importer = getImporter(entry.getOasVersion());
			importDefinition(items, importer, entry);
		}

		// If every import failed, items is empty and nothing is shown; createProject then removes
		// the new project.
		if (items.isEmpty()) {
			return false;
		}
		// Only the first imported service is selected and shown.
		UISupport.selectAndShow((ModelItem) items.get(0), ModuleType.PROJECTS.getId());
		closeParentWindow();
		return true;
	}

	/**
	 * The dialog's import button adds the chosen APIs to the tab's project, or to a new project when
	 * the tab has none; the cancel button keeps the dialog's own cancel.
	 */
	@Override
	public Action getActionForButton(DialogButton button) {
		// Null for the cancel button leaves TabbedDialog's own cancel listener in charge, and
		// initButton then registers no Enter key for it.
		if (button.isCancel()) {
			return null;
		}
		return new AbstractAction(button.getLabel()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (getProject() != null) {
					addApi();
				} else {
					createProject();
				}
			}
		};
	}

	@Override
	public void onHide() {
		super.onHide();
		if (swaggerHubSearchFilterComponent != null) {
			swaggerHubSearchFilterComponent.stopSearch();
		}
	}

	/**
	 * Any version string that isOAS3Definition does not accept falls back to the Swagger 2
	 * importer; both read JSON into the tab's current project.
	 */
	private SwaggerImporter getImporter(String oasVersion) {
		if (SwaggerUtils.isOAS3Definition(oasVersion)) {
			return new OpenAPI3Importer(getProject(), "application/json", false);
		}

		return new Swagger2Importer(getProject(), "application/json", false);
	}

	private void importDefinition(List<AbstractRestService> items, SwaggerImporter importer, SwaggerApiDescriptionEntry entry) {
		// The version picked by the user wins; the entry's default is used when none was picked.
		String version = entry.getSelectedVersion() == null ? entry.getDefaultVersion() : entry.getSelectedVersion();
		// Replaces the last path segment of the entry's URL with the version, e.g. "a/b/1.0" with
		// version "2.0" becomes "a/b/2.0". This runs before the try, so it is not covered by its
		// catch.
		String swaggerHubSwaggerUrl = entry.getSwaggerUrl().substring(0, entry.getSwaggerUrl().lastIndexOf('/')) + "/" + version;
		try {
			// Private entries are fetched with the API key from the search component; public ones
			// without it.
			if (entry.isPrivate()) {
				Collections.addAll(items, importer.importSwagger(swaggerHubSwaggerUrl, swaggerHubSearchFilterComponent.getApiKey()));
			} else {
				Collections.addAll(items, importer.importSwagger(swaggerHubSwaggerUrl));
			}
		} catch (Exception e) {
			UISupport.showErrorMessage(UNABLE_TO_IMPORT_API_CORRECTLY + entry.getTitle());
		}
	}

	@Override
	protected JPanel buildComponent() {
		// Built once and reused, so repeated calls return the same component with its selection
		// and search state.
		if (swaggerHubSearchFilterComponent == null) {
			swaggerHubSearchFilterComponent = new SwaggerHubSearchFilterComponent(getProject());
		}
		return swaggerHubSearchFilterComponent;
	}

	/**
	 * Usually called from parent container by Active Tab Changed Event
	 */
	public void updateSelectedTab() {
		if (swaggerHubSearchFilterComponent == null) {
			return;
		}
		// Refreshes the search results table when this tab becomes the active one.
		swaggerHubSearchFilterComponent.requestTableModelUpdate();
	}

	@Override
	public String getType() {
		return TAB_TYPE;
	}

	@Override
	public String getTitle() {
		return "SwaggerHub";
	}

	@Override
	public String getHelpUrl() {
		return null;
	}

	@Override
	public String getHelpLink() {
		return null;
	}
}
