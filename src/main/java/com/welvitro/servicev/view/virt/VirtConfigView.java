/*
 * Builds the Swing dialogs for moving or copying the selected virt actions into another virtual
 * service, and the prompts that come up while merging. The constructor creates one VirtConfigModel
 * that holds the data and does the merge, and passes this view to it along with a new
 * CloneMockServiceAction. The bulk menu button opens the modal CopyOrMoveActionsDialog. That
 * dialog's Ok handler passes the chosen project, target service, method and duplicate-detection
 * flag to the model, then reports how many actions were handled. The public confirmation, warning
 * and preview methods further down show their dialogs and turn the user's answer into a result
 * value.
 */
package com.welvitro.servicev.view.virt;

import com.eviware.soapui.impl.wsdl.actions.mockservice.CloneMockServiceAction;
import com.eviware.soapui.ready.virt.rest.RestMockActionPro;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.x.impl.swing.SwingDialogs;
import com.eviware.x.impl.swing.ThemedSwingDialogs;
import com.welvitro.ready.ui.TaskBarFrame;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.swing.JPanelBuilder;
import com.welvitro.ready.ui.swing.style.JPanelStyle;
import com.welvitro.servicev.core.virt.AbstractVirtItem;
import com.welvitro.servicev.enums.ConfirmationAction;
import com.welvitro.servicev.model.virt.VirtConfigModel;
import com.welvitro.servicev.model.virt.merge.MergeInfo;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.List;
import java.util.Objects;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VirtConfigView
{
	protected static Logger log = LoggerFactory.getLogger( VirtConfigView.class );

	private static final String BULK_MENU_MOVE_OR_COPY_VIRT_ACTIONS_BUTTON_TEXT = "Move or Copy VirtActions";
	private static final String MOVE_OR_COPY_DIALOG_TITLE = "Move or Merge Selected Virt Actions";
	private static final String MOVE_TO_LABEL_TEXT = "Move to";
	private static final String COPY_TO_LABEL_TEXT = "Copy to";

	private final ImageIcon moveActionsBlack = SVGCollectionManager.getOrCreateImage(
			"/divider_arrow_right.svg", SVGIconState.DEFAULT );

	private VirtConfigModel virtConfigModel;

	VirtConfigView( AbstractVirtItem virt, VirtTableModel virtTableModel )
	{
		// The field is assigned only here, so each view keeps the same model for its whole life,
		// and the model holds a reference back to this view.
		virtConfigModel = new VirtConfigModel( virt, virtTableModel, this, new CloneMockServiceAction() );
	}

	public JButton getMoveOrCopyActionsButton( VirtSetupView virtSetupView )
	{
		JButton moveOrCopyActionsButton = new JButton( BULK_MENU_MOVE_OR_COPY_VIRT_ACTIONS_BUTTON_TEXT );
		moveOrCopyActionsButton.setForeground( new Color( 140, 140, 140 ) );
		moveOrCopyActionsButton.setBorderPainted( false );
		moveOrCopyActionsButton.setIcon( moveActionsBlack );
		// The dialog is modal, so copyOrMoveVirt returns only after it is hidden. Only then is the
		// selection checked, and the bulk menu is hidden once no virts remain selected.
		moveOrCopyActionsButton.addActionListener( actionEvent -> {
			copyOrMoveVirt();
			if( virtConfigModel.areSelectedVirtsEmpty() )
				virtSetupView.hideBulkActionsMenu();
		} );
		return moveOrCopyActionsButton;
	}

	public void copyOrMoveVirt()
	{
		// With no target services available, only an info message appears and no dialog is built.
		if( !virtConfigModel.areVirtsAvailableForMovingOrCopying() )
		{
			UISupport.showInfoMessage( "No virtual services found to move or copy the actions into." );
			return;
		}
		CopyOrMoveActionsDialog copyOrMoveActionsDialog = new CopyOrMoveActionsDialog();
		copyOrMoveActionsDialog.setVisible( true );
	}

	public ConfirmationAction confirmOverwriteOrCancel( String targetVirtServicePath )
	{
		Boolean confirmOrCancel = UISupport
				.confirmOrCancel(
						String
								.format(
										"There will be duplicate operations in the selected virt after merging."
												+ " Do you want to over write the existing %s operation with the new one?",
										targetVirtServicePath ),
						"Duplicate virt operations" );

		// A null answer (cancel or closing the prompt) maps to CANCEL, yes maps to OVERWRITE, and
		// no maps to ONLY_DELETE_FROM_SOURCE.
		return confirmOrCancel == null ? ConfirmationAction.CANCEL
				: (confirmOrCancel ? ConfirmationAction.OVERWRITE : ConfirmationAction.ONLY_DELETE_FROM_SOURCE);
	}
	/**
	 * The fields are filled in by the prepare methods while the constructor runs. The handlers
	 * read them later, when the user acts.
	 */
	private class CopyOrMoveActionsDialog extends JDialog
	{
		private JComboBox<String> methodOptionsComboBox;
		private JLabel moveOrCopyToTextFieldLabel;
		private JComboBox<String> availableVirtOptionsComboBox;
		private JTextField selectedProject;
		private JCheckBox matchContentDuplicateDetectionCheckBox;
		private Button okButton;
		private JPanelBuilder panelBuilder = new JPanelBuilder();

		public CopyOrMoveActionsDialog()
		{
			// If there is no main frame, a new TaskBarFrame becomes the owner. The last argument,
			// true, makes the dialog modal.
			super( UISupport.getMainFrame() == null ? new TaskBarFrame( "Move or Merge Selected Virt Actions", null )
					: UISupport.getMainFrame(), MOVE_OR_COPY_DIALOG_TITLE, true );
			init();
			JPanel dialogContent = new JPanel( new BorderLayout() );
			dialogContent.add( prepareDialogContent(), BorderLayout.CENTER );
			// This must run after prepareDialogContent. prepareButtons reads
			// availableVirtOptionsComboBox to set Ok's first enabled state, and would fail if the
			// combo box did not exist yet.
			prepareButtons( dialogContent );
			add( dialogContent );
		}

		private void init()
		{
			setSize( 600, 220 );
			setLocationRelativeTo( UISupport.getMainFrame() );
			setModal( true );
			setDefaultCloseOperation( DISPOSE_ON_CLOSE );
		}

		private JPanel prepareDialogContent()
		{
			// With wrap 3, each row holds three cells: a right-aligned label, a field, and a
			// button. Rows with no button give their field span 2, so every row fills the grid and
			// the next label starts a new row.
			JPanel dialogContentPanel = new JPanel( new MigLayout( "wrap 3", "[right][left][right]", "[]10[]10[]" ) );
			prepareMethodLabel( dialogContentPanel );
			prepareMethodOptionComboBox( dialogContentPanel );

			prepareTargetProjectLabel( dialogContentPanel );

			prepareTargetProjectTextBox( dialogContentPanel );
			prepareChooseProjectButton( dialogContentPanel );

			prepareMoveOrCopyToTextFieldLabel( dialogContentPanel );
			prepareAvailableVirtsComboBox( dialogContentPanel );

			prepareMatchContentDuplicateDetectionCheckBox( dialogContentPanel );

			return dialogContentPanel;
		}

		private void prepareMethodLabel( JPanel panel )
		{
			JLabel headerLabel = new JLabel( "Method: " );
			panel.add( headerLabel, "align right" );
		}

		private void prepareMethodOptionComboBox( JPanel panel )
		{
			methodOptionsComboBox = new JComboBox<>( new String[] { MOVE_TO_LABEL_TEXT, COPY_TO_LABEL_TEXT } );
			methodOptionsComboBox.setSize( new Dimension( 150, 60 ) );
			// The label is created later, in prepareMoveOrCopyToTextFieldLabel, but the listener
			// only fires on a user change. For example, choosing "Copy to" sets the label to "Copy
			// to: ".
			methodOptionsComboBox.addActionListener(
					actionEvent -> moveOrCopyToTextFieldLabel.setText( methodOptionsComboBox.getSelectedItem() + ": " ) );
			panel.add( methodOptionsComboBox, "span 2, growx, push" );
		}

		private void prepareTargetProjectLabel( JPanel panel )
		{
			JLabel headerLabel = new JLabel( "Target Project: " );
			panel.add( headerLabel, "align right" );
		}

		private void prepareTargetProjectTextBox( JPanel panel )
		{
			// The field starts with the current project's name and is read-only. Only the Select
			// project button changes it.
			selectedProject = new JTextField( virtConfigModel.getCurrentProjectName() );
			selectedProject.setEditable( false );
			panel.add( selectedProject, "growx" );
		}

		private void prepareChooseProjectButton( JPanel panel )
		{
			Button chooseProjectButton = ButtonFactory.createWhiteButton().withText( "Select project" );
			chooseProjectButton.addActionListener( e -> onProjectChooseAction() );
			panel.add( chooseProjectButton, "growx" );
		}

		/**
		 * Choosing a project replaces the whole target list. Ok is enabled only if the new list
		 * has entries, and CollectionUtils.isNotEmpty treats a null list as empty.
		 */
		private void onProjectChooseAction()
		{
			String currentSelectedProject = selectedProject.getText();
			String newSelectedProject = selectTargetProject( currentSelectedProject );
			selectedProject.setText( newSelectedProject );
			List<String> availableVirtsForMerging = virtConfigModel.getAvailableVirtsForMerging( newSelectedProject );
			availableVirtOptionsComboBox.removeAllItems();
			for( String virt : availableVirtsForMerging )
			{
				availableVirtOptionsComboBox.addItem( virt );
			}
			okButton.setEnabled( CollectionUtils.isNotEmpty( availableVirtsForMerging ) );
		}

		private String selectTargetProject( String currentSelectedProject )
		{
			// The selector gets the open projects and the current name. The chosen project is read
			// as soon as setVisible returns.
			ProjectSearchSelectorDialog dialog = new ProjectSearchSelectorDialog( virtConfigModel.getOpenProjects(),
					currentSelectedProject );
			dialog.setVisible( true );
			String selectedProject = dialog.getSelectedProject();
			return selectedProject;
		}

		private void prepareMoveOrCopyToTextFieldLabel( JPanel panel )
		{
			moveOrCopyToTextFieldLabel = new JLabel( MOVE_TO_LABEL_TEXT + ": " );
			panel.add( moveOrCopyToTextFieldLabel, "align right" );
		}

		private void prepareAvailableVirtsComboBox( JPanel panel )
		{
			// The list starts with the services of the current project. A non-empty array makes
			// the first entry selected, and that selection drives Ok's first enabled state.
			availableVirtOptionsComboBox = new JComboBox<>(
					virtConfigModel.getAvailableVirtsInCurrentProject().toArray( String[]::new ) );
			availableVirtOptionsComboBox.setRenderer( new VirtServiceRenderer() );
			panel.add( availableVirtOptionsComboBox, "span 2, growx, push" );
		}

		private void prepareMatchContentDuplicateDetectionCheckBox( JPanel panel )
		{
			panel.add( new JLabel( "Use match content for duplicate validation" ), "align right" );
			matchContentDuplicateDetectionCheckBox = new JCheckBox();
			matchContentDuplicateDetectionCheckBox.setSize( new Dimension( 150, 60 ) );
			// Checked by default, so match content takes part in duplicate validation unless the
			// user clears it.
			matchContentDuplicateDetectionCheckBox.setSelected( true );
			panel.add( matchContentDuplicateDetectionCheckBox, "span 2, growx, push" );
		}

		private void prepareButtons( JPanel dialogContent )
		{
			JPanel buttons = ( JPanel )panelBuilder.withPanelStyle( new ButtonsPanelStyle() )
					.addTo( dialogContent, BorderLayout.SOUTH );

			Button cancelButton = ButtonFactory.createModalDialogButton( false ).withText( "Cancel" );
			// Cancel only hides the dialog. DISPOSE_ON_CLOSE applies only when the window is
			// closed from its frame.
			cancelButton.addActionListener( actionEvent -> setVisible( false ) );
			buttons.add( cancelButton );

			okButton = ButtonFactory.createModalDialogButton( true ).withText( "Ok" );
			okButton.addActionListener( actionEvent -> mergeVirtActions() );
			okButton.setEnabled( availableVirtOptionsComboBox.getSelectedItem() != null );

			buttons.add( okButton );
		}

		/**
		 * Method "Move to" means move; any other choice means copy. The dialog is hidden before
		 * the result message. A count of zero shows no message. For example, copying 3 actions of
		 * a REST virt reports "3 Virt actions copied successfully …".
		 */
		private void mergeVirtActions()
		{
			String targetProjectName = selectedProject.getText();
			String targetVirtServicePath = ( String )availableVirtOptionsComboBox.getSelectedItem();

			boolean moveVirtEntities = MOVE_TO_LABEL_TEXT.equals( methodOptionsComboBox.getSelectedItem() );
			int actionsCount = virtConfigModel.mergeCurrentVirtIntoSelectedVirt(targetProjectName ,targetVirtServicePath
					,moveVirtEntities , matchContentDuplicateDetectionCheckBox.isSelected());

			setVisible( false );

			if( actionsCount > 0 )
			{
				UISupport.showInfoMessage( String.format( "%s Virt %s %s successfully from Project: %s,"
						+ " virtual service: %s to Project: %s, virtual service: %s", actionsCount,
						virtConfigModel.isRestVirt() ? "actions" : "operations",
						COPY_TO_LABEL_TEXT.equals( methodOptionsComboBox.getSelectedItem() ) ? "copied" : "moved",
						virtConfigModel.getCurrentProjectName(), virtConfigModel.getCurrentVirtTitle(), targetProjectName,
						targetVirtServicePath ) );
			}
		}
	}

	public boolean showDialogAndTakeAction( SwingDialogs.ExtendedJDialog dialog, RestMockActionPro fromAction,
			RestMockActionPro targetAction, boolean matchContentDuplicateDetection )
	{
		// The dialog's chosen option index is read after showDialog returns. The model interprets
		// that index and decides the boolean result.
		UISupport.showDialog( dialog );
		int ret = dialog.getIntOption();
		return virtConfigModel.handleDuplicateConfirmationAction(dialog , ret ,fromAction , targetAction, matchContentDuplicateDetection );
	}

	public SwingDialogs.ExtendedJDialog openDuplicateDetectedWarningDialog( String fullName, String title )
	{
		// Title and message come from the caller. "Overwrite" is the default among the three
		// buttons.
		return new ThemedSwingDialogs(null).showOptionButtons(title, fullName, new String[] { "Overwrite", "Keep All", "Cancel" }, "Overwrite" );
	}


	public boolean openPreviewMergeChangesDialog( RestMockActionPro mockAction, boolean matchContent )
	{
		// The merge info is built from the model for the given match-content flag. The acceptance
		// flag is read right after setVisible returns.
		MergeInfo mergeInfo = virtConfigModel.buildMergeInfo( matchContent );
		ConditionalMatchMergeInfo mergePreviewDialog = new ConditionalMatchMergeInfo( "Keep All - Preview Merge Changes" ,
				mergeInfo , mockAction.getName() , false);
		mergePreviewDialog.setVisible( true );
		return mergePreviewDialog.isPreviewAccepted();
	}


	/**
	 * Right-aligned buttons with an 8 px gap, a line along the top border, and the dialog
	 * background color.
	 */
	public static class ButtonsPanelStyle extends JPanelStyle
	{
		public ButtonsPanelStyle()
		{
			layout = new FlowLayout( FlowLayout.RIGHT, 8, 0 );
			border = createTopLineBorder( 8, 8, 8, 0 );
			background = GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR;
		}
	}

	private static class VirtServiceRenderer extends DefaultListCellRenderer
	{
		@Override
		public Component getListCellRendererComponent( JList list, Object value, int index, boolean selected,
				boolean cellHasFocus )
		{
			JLabel cellRendererComponent = ( JLabel )super.getListCellRendererComponent( list, value, index, selected,
					cellHasFocus );
			if( Objects.isNull( value ) )
			{
				return cellRendererComponent;
			}
			String virtName = ( String )value;
			cellRendererComponent.setText( getTruncatedText( virtName, index ) );
			cellRendererComponent.setToolTipText( virtName );
			return cellRendererComponent;
		}

		private String getTruncatedText( String virtName, int index )
		{
			String text = virtName;
			// Index -1 is the cell shown in the closed combo box. There, names longer than 20
			// characters are cut to 17 characters plus an ellipsis; for example, a 25-character
			// name shows 17 characters and "…". Dropdown rows keep the full name, and every row's
			// tooltip shows it.
			if( Objects.equals( index, -1 ) && virtName.length() > 20 )
			{
				text = virtName.substring( 0, 17 ).concat( "\u2026" );
			}
			return text;
		}
	}
}
