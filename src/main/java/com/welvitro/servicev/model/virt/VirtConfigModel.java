/*
 * Lists the open workspace projects and their REST virts, and copies or moves the actions selected
 * in the virt table into another REST virt of a chosen project. mergeCurrentVirtIntoSelectedVirt
 * walks the selection. It adds a copy when the target has no duplicate and otherwise asks the
 * view. With match content the view's dialog may call handleDuplicateConfirmationAction, which
 * edits the target remembered by the running merge, so it needs a merge to have set that field
 * first.
 */
package com.welvitro.servicev.model.virt;

import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.mockservice.CloneMockServiceAction;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.ready.virt.rest.RestMockActionPro;
import com.eviware.x.impl.swing.SwingDialogs;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.servicev.core.virt.AbstractVirtItem;
import com.welvitro.servicev.enums.ConfirmationAction;
import com.welvitro.servicev.model.virt.merge.MergeInfo;
import com.welvitro.servicev.view.virt.VirtConfigView;
import com.welvitro.servicev.view.virt.VirtTableModel;

import java.util.List;
import java.util.Objects;

/**
 * The model behind moving or copying virt actions: the open projects and their REST virts, and a merge
 * of the selected actions by name. A duplicate is an action of the same name (with match content: and
 * the same dispatch style); the view is asked what to do with it, and the answer is followed.
 */
public class VirtConfigModel {
	/**
	 * Option values compared with the answer handed to handleDuplicateConfirmationAction; any
	 * other value cancels.
	 */
	private static final int OVERWRITE = 0;
	private static final int KEEP_ALL = 1;

	private final AbstractVirtItem virt;
	private final VirtTableModel virtTableModel;
	private final VirtConfigView view;
	/**
	 * Set by each merge and read by handleDuplicateConfirmationAction, so the duplicate dialog
	 * acts on the virt this merge writes to.
	 */
	private RestMockService target;

	public VirtConfigModel(AbstractVirtItem virt, VirtTableModel virtTableModel, VirtConfigView view, CloneMockServiceAction cloneAction) {
		this.virt = virt;
		this.virtTableModel = virtTableModel;
		this.view = view;
	}

	private static List<WsdlProject> projects() {
		return ApplicationEnvironment.getWorkspace().getProjectList().stream().filter(WsdlProject.class::isInstance).map(WsdlProject.class::cast).toList();
	}

	private static WsdlProject project(String name) {
		return projects().stream().filter(project -> project.getName().equals(name)).findFirst().orElse(null);
	}

	public List<String> getOpenProjects() {
		return projects().stream().map(WsdlProject::getName).toList();
	}

	/**
	 * The first open project whose REST virt list holds this virt, or an empty name when none
	 * does.
	 */
	public String getCurrentProjectName() {
		return projects().stream().filter(project -> project.getRestMockServiceList().contains(virt.getMockService())).map(WsdlProject::getName).findFirst().orElse("");
	}

	public List<String> getAvailableVirtsForMerging(String projectName) {
		WsdlProject project = project(projectName);
		// Every REST virt of the project except the current one; an unknown project name gives an
		// empty list.
		return project == null ? List.of() : project.getRestMockServiceList().stream().filter(service -> service != virt.getMockService()).map(RestMockService::getName).toList();
	}

	public List<String> getAvailableVirtsInCurrentProject() {
		return getAvailableVirtsForMerging(getCurrentProjectName());
	}

	public boolean areVirtsAvailableForMovingOrCopying() {
		return getOpenProjects().stream().anyMatch(name -> !getAvailableVirtsForMerging(name).isEmpty());
	}

	public boolean areSelectedVirtsEmpty() {
		return virtTableModel.getSelectedOperations().isEmpty();
	}

	public boolean isRestVirt() {
		return virt.getMockService() instanceof RestMockService;
	}

	public String getCurrentVirtTitle() {
		return virt.getTitle();
	}

	/**
	 * Returns the number of actions added to the target; a cancelled duplicate stops the merge.
	 */
	public int mergeCurrentVirtIntoSelectedVirt(String projectName, String targetVirtServicePath, boolean move, boolean matchContent) {
		RestMockService source = (RestMockService) virt.getMockService();
		// orElseThrow throws NoSuchElementException when the project has no virt of that name.
		target = project(projectName).getRestMockServiceList().stream().filter(service -> service.getName().equals(targetVirtServicePath)).findFirst().orElseThrow();
		int count = 0;
		for (MockOperation operation : virtTableModel.getSelectedOperations()) {
			RestMockActionPro action = (RestMockActionPro) operation;
			// A duplicate shares the action's name; with match content it must also have an equal
			// dispatch style, where Objects.equals lets two null styles match. Only the first such
			// action counts.
			RestMockActionPro duplicate = target.getMockOperationList().stream()
					.filter(existing -> existing.getName().equals(action.getName()) && (!matchContent || Objects.equals(existing.getDispatchStyle(), action.getDispatchStyle())))
					.findFirst().orElse(null);
			if (duplicate == null) {
				target.getMockOperationList().add(copy(action));
				count++;
			} else if (matchContent) {
				// A false answer stops the loop before the move step, so this action and all later
				// ones stay in the source; a true one counts as added.
				if (!view.showDialogAndTakeAction(view.openDuplicateDetectedWarningDialog(action.getName(), "Duplicate virt action"), action, duplicate, true)) {
					break;
				}
				count++;
			} else {
				// Name-only duplicate: CANCEL stops the loop before the move step, OVERWRITE
				// replaces the duplicate in place, and any other answer adds nothing, yet a move
				// still removes the action from the source.
				ConfirmationAction answer = view.confirmOverwriteOrCancel(targetVirtServicePath);
				if (answer == ConfirmationAction.CANCEL) {
					break;
				}
				if (answer == ConfirmationAction.OVERWRITE) {
					target.getMockOperationList().set(target.getMockOperationList().indexOf(duplicate), copy(action));
					count++;
				}
			}
			if (move) {
				source.getMockOperationList().remove(action);
			}
		}
		// Runs after a break too, so the table shows the actions already moved.
		virtTableModel.fireTableDataChanged();
		return count;
	}

	/**
	 * Overwrite puts a copy in the duplicate's place; Keep All adds the copy beside it once the preview is
	 * accepted; any other answer cancels.
	 */
	public boolean handleDuplicateConfirmationAction(SwingDialogs.ExtendedJDialog dialog, int option, RestMockActionPro fromAction, RestMockActionPro targetAction, boolean matchContent) {
		// The duplicate's position is looked up in this list, the target of the running merge.
		List<RestMockActionPro> actions = target.getMockOperationList();
		if (option == OVERWRITE) {
			actions.set(actions.indexOf(targetAction), copy(fromAction));
			return true;
		}
		if (option == KEEP_ALL && view.openPreviewMergeChangesDialog(fromAction, matchContent)) {
			// The copy goes right after the duplicate: a duplicate at index 0 stays there and the
			// copy lands at 1.
			actions.add(actions.indexOf(targetAction) + 1, copy(fromAction));
			return true;
		}
		return false;
	}

	public MergeInfo buildMergeInfo(boolean matchContent) {
		// One line per selected action, such as "Added: /orders (SEQUENCE)" with match content or
		// "Added: /orders" without.
		return new MergeInfo(virtTableModel.getSelectedOperations().stream()
				.map(operation -> "Added: " + operation.getName() + (matchContent ? " (" + operation.getDispatchStyle() + ")" : "")).toList());
	}

	/**
	 * Builds a new action with the same name and dispatch style, then one new response per source
	 * response from a copy of its stored config plus its data source name, each owned by the new
	 * action.
	 */
	private static RestMockActionPro copy(RestMockActionPro action) {
		RestMockActionPro copy = new RestMockActionPro(action.getName(), action.getDispatchStyle());
		for (RestMockResponse response : action.getMockResponses()) {
			RestMockResponse responseCopy = new RestMockResponse(copy, response.getConfig().copy());
			responseCopy.setDataSourceName(response.getDataSourceName());
			copy.getMockResponses().add(responseCopy);
		}
		return copy;
	}
}
