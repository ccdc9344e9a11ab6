/*
 * Shows in a project view either a button that sets up a Git repository for the project or a label
 * saying Git integration is enabled, next to an online-help button. A CardLayout swaps the two,
 * choosing by whether the init-repository action should be enabled for the project. The choice is
 * made at construction and again on each refresh-menu event from the event bus. When the project
 * view is displayed in the SOAPUI_NG or PROJECTS module, a one-time walkthrough hint points at the
 * button. The panel registers with the bus on construction and unregisters in release.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.plugins.vcs.actions.VcsInitRepositoryAction;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.walkthrough.FeatureSlide;
import com.eviware.soapui.support.walkthrough.WalkthroughFeature;
import com.eviware.soapui.support.walkthrough.WalkthroughUtils;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ProjectViewDisplayedMessage;
import com.welvitro.ready.core.event.RefreshMenuMessage;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.core.module.ReadyApiModule;

import java.awt.CardLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

public class ProjectVersionControlPanel extends JPanel implements Releasable {
    private static final MessageSupport messages = MessageSupport.getMessages(ProjectVersionControlPanel.class);

    private static final String BUTTON_CARD = "BUTTON";
    private static final String LABEL_CARD = "LABEL";

    /**
     * Static, so one action instance serves every panel.
     */
    private static final VcsInitRepositoryAction initRepositoryAction = new VcsInitRepositoryAction();
    private final CardLayout cardLayout = new CardLayout();
    private final JPanel cardPanel = new JPanel(cardLayout);
    private final JButton enableGitButton;
    private final ReadyApiActions enableGitAction;
    private final WsdlProjectPro project;

    public ProjectVersionControlPanel(WsdlProjectPro project, ModuleType moduleType) {
        super(new MigLayout("", "push[]15[]", "0[]0"));
        this.project = project;
        // Picks the analytics event by module; any module type other than SOAPUI_NG reports the
        // PROJECTS event.
        this.enableGitAction = moduleType == ModuleType.SOAPUI_NG ? ReadyApiActions.ENABLE_INTEGRATION_WITH_GIT_SOAPUI : ReadyApiActions.ENABLE_INTEGRATION_WITH_GIT_PROJECTS;


        // Registration lets the two handler methods receive bus messages; release undoes it.
        EventBus.getEventBus().register(this);

        enableGitButton = new JButton(messages.get("ProjectVersionControlPanel.EnableGit.Button.Caption"));
        JLabel gitIntegrationEnabledLabel = new JLabel(messages.get("ProjectVersionControlPanel.Git.integration.is.enabled.Label"));
        enableGitButton.addActionListener(event -> {
            Analytics.trackAction(enableGitAction);
            initRepositoryAction.perform(project, null);
        });
        enableGitButton.setFocusPainted(false);
        JButton helpButton = UISupport.createFormButton(new ShowOnlineHelpAction("/testing/teamwork.html"));
        helpButton.setBorder(BorderFactory.createEmptyBorder());

        cardPanel.add(enableGitButton, BUTTON_CARD);
        cardPanel.add(gitIntegrationEnabledLabel, LABEL_CARD);

        add(cardPanel);
        add(helpButton);

        // Sets the initial card, since refresh events only arrive later.
        updateButtonVisibility();
    }

    private void showGitIntegrationHint() {
        // The hint needs the setting on (true when unset), no open modal dialog and the button
        // already placed in a window; clearing the setting before showing limits it to one
        // display.
        if (ApplicationEnvironment.getSettings().getBoolean(UISettings.SHOW_GIT_INTEGRATION_HINT, true) && WalkthroughUtils.noOpenModalDialogs()
                && SwingUtilities.getWindowAncestor(enableGitButton) != null) {
            ApplicationEnvironment.getSettings().setBoolean(UISettings.SHOW_GIT_INTEGRATION_HINT, false);
            FeatureSlide.showFeatureForComponent(WalkthroughFeature.GIT_INTEGRATION, enableGitButton);
        }
    }

    @Handler
    private void handleRefreshMenu(RefreshMenuMessage message) {
        updateButtonVisibility();
    }

    private void updateButtonVisibility() {
        // The button is shown while initialising is still possible; otherwise the enabled label is
        // shown.
        if (initRepositoryAction.shouldBeEnabledFor(project)) {
            cardLayout.show(cardPanel, BUTTON_CARD);
        } else {
            cardLayout.show(cardPanel, LABEL_CARD);
        }
    }

    @Handler
    public void handleProjectViewDisplayed(ProjectViewDisplayedMessage message) {
        ReadyApiModule currentModule = UISupport.getActiveModule();
        // A null active module shows no hint.
        if (currentModule != null && (currentModule.getModuleType() == ModuleType.SOAPUI_NG
                || currentModule.getModuleType() == ModuleType.PROJECTS)) {
            showGitIntegrationHint();
        }
    }

    @Override
    public void release() {
        EventBus.getEventBus().unregister(this);
    }
}
