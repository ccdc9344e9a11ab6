/*
 * Lays out a wizard dialog with a column of numbered step labels on the left, the current step's
 * caption, description and content card on the right, and a help link with Back, Next, Finish and
 * Cancel buttons along the bottom. Each added step becomes one card in a CardLayout and one label,
 * both keyed by the step id. displayStep switches the card and header text. updateShortLabels then
 * highlights the current label, hides later labels that are not on the current step's successor
 * chain, and renumbers the visible ones. Button clicks run the four handlers given to the
 * constructor.
 */
package com.welvitro.ready.license.ui.wizard.sdk;

import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.ui.swing.CustomBuilderBasedPanel;
import com.welvitro.ready.license.ui.views.LicenseStyles;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.style.gradient.GradientLabel;
import com.welvitro.ready.ui.swing.style.JPanelStyle;
import com.welvitro.soapui.ui.components.buttons.ButtonStyle;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class DefaultWizardView extends CustomBuilderBasedPanel implements WizardView {
    private static final String LINK = "Link";

    private final Runnable onBackButtonHandler;
    private final Runnable onNextButtonHandler;
    private final Runnable onFinishButtonHandler;
    private final Runnable onCancelButtonHandler;

    /**
     * Keyed by step id; the same id is the card name in stepsViewPanel, so one string finds a
     * step, its card and its label.
     */
    private final Map<String, WizardStep> allSteps = new HashMap<>();
    private final Map<String, GradientLabelWithStepId> allShortLabels = new HashMap<>();

    private JPanel stepsViewPanel;
    private CardLayout stepsViewPanelLayout;
    private JPanel shortStepLabelsPanel;

    /**
     * Set by displayStep; updateShortLabels does nothing until a step has been displayed.
     */
    private WizardStep currentStep;
    private JLabel captionLabel;
    private JLabel descriptionLabel;
    /**
     * Set on each displayStep and read by the help link action at click time.
     */
    private String helpUrl;
    private JPanel helpLinkPanel;
    private JLabel helpLinkLabel;
    private JPanel bottomPanel;
    private JButton backButton;
    private JButton nextButton;
    private JButton finishButton;
    private JButton cancelButton;

    public DefaultWizardView(Runnable onBackButtonHandler, Runnable onNextButtonHandler, Runnable onFinishButtonHandler, Runnable onCancelButtonHandler) {
        this.onBackButtonHandler = onBackButtonHandler;
        this.onNextButtonHandler = onNextButtonHandler;
        this.onFinishButtonHandler = onFinishButtonHandler;
        this.onCancelButtonHandler = onCancelButtonHandler;
        doBuild();
    }

    /**
     * Text without content hides the label instead of leaving a blank line; the old text stays set
     * but unseen.
     */
    private static void setLabelText(JLabel label, String text) {
        if (StringUtils.hasContent(text)) {
            label.setText(text);
            label.setVisible(true);
        } else {
            label.setVisible(false);
        }
    }

    /**
     * All four normal colours are the selector panel background, so an inactive label blends into
     * the column and only the selected colours mark the current step; the one-pixel bottom border
     * separates stacked labels.
     */
    private GradientLabelWithStepId createStepLabel(String stepId, String text, boolean active) {
        GradientLabelWithStepId stepLabel = new GradientLabelWithStepId(stepId,
                text,
                GlobalStyles.Wizard.SELECTOR_PANEL_BACKGROUND,
                GlobalStyles.Wizard.SELECTOR_PANEL_BACKGROUND,
                GlobalStyles.Wizard.SELECTOR_PANEL_BACKGROUND,
                GlobalStyles.Wizard.SELECTOR_PANEL_BACKGROUND,
                GlobalStyles.defaultSelectedColor(),
                GlobalStyles.defaultSelectedColor());

        if (active) {
            stepLabel.activate();
        }

        stepLabel.clearFocusListeners();
        stepLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, GlobalStyles.defaultBorderColor()));

        return stepLabel;
    }

    @Override
    protected void build() {
        // mainPanel takes the growing first row and the push gap presses the bottom panel down,
        // with no outer insets.
        setLayout(new MigLayout("wrap", "0[grow, fill]0", "0[grow, fill]push[]0[]0"));

        // hidemode 3 takes hidden children out of the layout entirely; the first column holds the
        // step labels at natural width and the second, with header and step content, grows.
        JPanel mainPanel = panelBuilder
                .withLayout(new MigLayout("hidemode 3, wrap", "0[]0[grow, fill]0", "0[grow, fill]0"))
                .addTo(this);

        shortStepLabelsPanel = panelBuilder
                .withPanelStyle(new StepLabelsPanelStyle())
                .addTo(mainPanel);

        JPanel headerPanel = panelBuilder
                .withPanelStyle(new LicenseStyles.PanelWithHeaderStyle())
                .withBorder(BorderFactory.createMatteBorder(0, 8, 0, 8, GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR))
                .withBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR)
                .addTo(mainPanel);

        JPanel titlePanel = panelBuilder
                .withLayout(LicenseStyles.growFillHideLayout())
                .withBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR)
                .addTo(headerPanel);

        captionLabel = labelBuilder
                .withFont(GlobalStyles.titleFont())
                .withText("Step caption")
                .addTo(titlePanel);

        descriptionLabel = labelBuilder
                .withForeground(GlobalStyles.subtleInformationColor())
                .withText("Step description")
                .addTo(titlePanel);

        // The CardLayout instance is kept from the style object because displayStep needs that
        // exact layout to show a card by id.
        StepsViewPanelStyle stepsViewStyle = new StepsViewPanelStyle();
        stepsViewPanelLayout = stepsViewStyle.cardLayout;
        stepsViewPanel = panelBuilder
                .withPanelStyle(stepsViewStyle)
                .addTo(headerPanel);

        bottomPanel = panelBuilder
                .withPanelStyle(new LicenseStyles.BottomPanelStyle())
                .addTo(this);

        helpLinkPanel = panelBuilder
                .withLayout(new FlowLayout(FlowLayout.LEFT, 0, 0))
                .withBorder(BorderFactory.createEmptyBorder())
                .withBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR)
                .addTo(bottomPanel);

        // Reads helpUrl when clicked, so the link follows whatever displayStep last set; the
        // result of modifyUrl is stored back into helpUrl before it is opened.
        Runnable helpLinkAction = () -> {
            helpUrl = UISupport.modifyUrl(helpUrl, 0);
            SoapUITools.openURL(helpUrl);
        };
        helpLinkLabel = linkLabelBuilder
                .withAction(helpLinkAction)
                .withAccessibleDescription(LINK)
                .addTo(helpLinkPanel);

        JPanel buttonPanel = panelBuilder
                .withLayout(new FlowLayout(FlowLayout.RIGHT, 8, 0))
                .withBorder(BorderFactory.createEmptyBorder())
                .withBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR)
                .addTo(bottomPanel);

        backButton = customButtonBuilder
                .withButtonStyle(ButtonStyle.MODAL_DIALOG)
                .withText("Back")
                .withActionListener(event -> onBackButtonHandler.run())
                .addTo(buttonPanel);

        nextButton = customButtonBuilder
                .withButtonStyle(ButtonStyle.MODAL_DIALOG_PRIMARY)
                .withText("Next")
                .withActionListener(event -> onNextButtonHandler.run())
                .addTo(buttonPanel);

        finishButton = customButtonBuilder
                .withButtonStyle(ButtonStyle.MODAL_DIALOG_PRIMARY)
                .withText("Finish")
                .withActionListener(event -> onFinishButtonHandler.run())
                .addTo(buttonPanel);

        cancelButton = customButtonBuilder
                .withButtonStyle(ButtonStyle.MODAL_DIALOG)
                .withText("Cancel")
                .withActionListener(event -> onCancelButtonHandler.run())
                .addTo(buttonPanel);
    }

    @Override
    public void addStep(WizardStep step) {
        String id = step.getId();

        allSteps.put(id, step);
        // The step id doubles as the card name that displayStep passes to CardLayout.show.
        stepsViewPanel.add(step.getComponent(), id);

        // The number is the label count plus one, so the third step added reads "3. " followed by
        // its label; updateShortLabels renumbers once some labels are hidden.
        GradientLabelWithStepId stepLabel = createStepLabel(step.getId(), String.format("%s. %s", shortStepLabelsPanel.getComponentCount() + 1, step.getLabel()), false);
        allShortLabels.put(id, stepLabel);
        shortStepLabelsPanel.add(stepLabel);
    }

    @Override
    public void displayStep(WizardStep currentStep) {
        // Shows the step's card and refreshes the header; caption and description also become
        // accessible names, and both labels are made focusable so keyboard and screen-reader users
        // can reach them.
        String id = currentStep.getId();
        this.currentStep = currentStep;
        stepsViewPanelLayout.show(stepsViewPanel, id);
        setLabelText(captionLabel, currentStep.getCaption());
        captionLabel.setFocusable(true);
        captionLabel.getAccessibleContext().setAccessibleName(currentStep.getCaption());
        setLabelText(descriptionLabel, currentStep.getDescription());
        descriptionLabel.setFocusable(true);
        descriptionLabel.getAccessibleContext().setAccessibleName(currentStep.getDescription());

        setLabelText(helpLinkLabel, currentStep.getHelpText());
        helpUrl = currentStep.getHelpUrl();
        // Label and panel are switched separately: the link label follows the help text, the whole
        // panel follows the URL.
        helpLinkPanel.setVisible(StringUtils.hasContent(helpUrl));
    }

    @Override
    public void updateShortLabels() {
        // Before any displayStep there is no current step to highlight.
        if (currentStep == null) {
            return;
        }

        String id = currentStep.getId();
        // Clears every highlight first so that only the current step's label ends up active.
        allShortLabels.values().forEach(GradientLabel::deactivate);
        if (allShortLabels.containsKey(id)) {
            allShortLabels.get(id).activate();
        }

        // Walks from the last label upward and hides each until it meets the active one, so every
        // label after the current step is hidden; labels before it keep their visibility.
        for (int i = shortStepLabelsPanel.getComponentCount() - 1; i >= 0; i--) {
            GradientLabelWithStepId component = (GradientLabelWithStepId) shortStepLabelsPanel.getComponent(i);
            if (component.getActive()) {
                break;
            }
            component.setVisible(false);
        }
        // Re-shows only the labels of steps reachable through the successor chain. Example: labels
        // A, B, C, D with current B and chain B→D leave C hidden and D shown.
        for (String nextStepId = currentStep.getNextStepId(id); StringUtils.hasContent(nextStepId); ) {
            WizardStep nextStep = allSteps.get(nextStepId);
            if (allShortLabels.containsKey(nextStepId)) {
                allShortLabels.get(nextStepId).setVisible(true);
            }
            nextStepId = nextStep.getNextStepId(nextStepId);
        }

        // Renumbers visible labels in panel order from 1, so in the example above A, B and D read
        // 1, 2 and 3.
        int number =1;
        for (int i = 0; i < shortStepLabelsPanel.getComponentCount(); i++) {
            GradientLabelWithStepId component = (GradientLabelWithStepId) shortStepLabelsPanel.getComponent(i);
            if (component.isVisible()) {
                WizardStep labelledStep = allSteps.get(component.getStepId());
                component.setText(String.format("%s. %s", number++, labelledStep.getLabel()));
            }
        }

    }

    @Override
    public void updateButtons() {
    }

    @Override
    public boolean isBackVisible() {
        return backButton.isVisible();
    }

    @Override
    public void setBackVisible(boolean isVisible) {
        backButton.setVisible(isVisible);
    }

    @Override
    public boolean isNextVisible() {
        return nextButton.isVisible();
    }

    @Override
    public void setNextVisible(boolean isVisible) {
        nextButton.setVisible(isVisible);
    }

    @Override
    public boolean isFinishVisible() {
        return finishButton.isVisible();
    }

    @Override
    public void setFinishVisible(boolean isVisible) {
        finishButton.setVisible(isVisible);
    }

    @Override
    public boolean isBackEnabled() {
        return backButton.isEnabled();
    }

    @Override
    public void setBackEnabled(boolean isEnabled) {
        backButton.setEnabled(isEnabled);
    }

    @Override
    public boolean isNextEnabled() {
        return nextButton.isEnabled();
    }

    @Override
    public void setNextEnabled(boolean isEnabled) {
        nextButton.setEnabled(isEnabled);
    }

    @Override
    public boolean isFinishEnabled() {
        return finishButton.isEnabled();
    }

    @Override
    public void setFinishEnabled(boolean isEnabled) {
        finishButton.setEnabled(isEnabled);
    }

    @Override
    public void setNextDefault(boolean isDefault) {
    }

    @Override
    public void setFinishDefault(boolean isDefault) {
    }

    @Override
    public void setFinishText(String finishText) {
        finishButton.setText(finishText);
    }

    public static class StepsViewPanelStyle extends JPanelStyle {
        /**
         * Public so the view can keep the very instance this style installs and call show on it.
         */
        public CardLayout cardLayout = new CardLayout(0, 8);

        public StepsViewPanelStyle() {
            super();
            this.layout = cardLayout;
        }
    }

    public static class StepLabelsPanelStyle extends JPanelStyle {
        public StepLabelsPanelStyle() {
            super();
            // hidemode 2 gives hidden step labels zero size and no gaps, so the column closes up
            // around them; wrap with one column puts each label on its own row in a 150 pixel
            // column that can grow.
            this.layout = new MigLayout("hidemode 2, wrap", "0[150, grow, fill]0", "0[]0");
            this.border = BorderFactory.createMatteBorder(1, 0, 0, 1, GlobalStyles.defaultBorderColor());
        }
    }

    /**
     * Carries the step id so updateShortLabels can map a label in the panel back to its step when
     * renumbering.
     */
    public static class GradientLabelWithStepId extends GradientLabel {

        private final String stepId;

        public GradientLabelWithStepId(String stepId, String text, Color topColor, Color bottomColor, Color borderColor, Color hoverColor, Color selectedTopColor, Color selectedBottomColor) {
            super(text, topColor, bottomColor, borderColor, hoverColor, selectedTopColor, selectedBottomColor);
            this.stepId = stepId;
        }

        public String getStepId() {
            return stepId;
        }
    }
}
