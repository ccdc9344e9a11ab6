/*
 * Edits how a local HTTP virtual service checks the authorization header. It shows one radio
 * button per HeaderValidatorType value plus header and starts-with text fields, which are editable
 * only for CUSTOM. Every change is written straight into the service's HeaderValidatorContainer,
 * so there is no separate save step. The constructor fetches the container before doBuild, and
 * build ends by calling headerValidatorSelected, so the controls first match the stored type and
 * texts.
 */
package com.welvitro.servicev.view.virt;

import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.ready.virt.headervalidator.HeaderValidatorContainer;
import com.eviware.soapui.ready.virt.headervalidator.HeaderValidatorType;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.panel.ReadyApiModulePanel;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.servicev.core.virt.http.LocalHttpVirtItem;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.LabelFactory;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.Document;

import net.miginfocom.swing.MigLayout;

public class VirtHeaderValidatorView extends ReadyApiModulePanel
{
	private static final String HEADER_LABEL_MESSAGE = "Header";
	private static final String START_WITH_LABEL_MESSAGE = "Starts with";
	private static final String REQUIRED_AUTHORIZATION = "Required authorization: ";

	private HeaderValidatorContainer<MockResponse> headerValidatorContainer;
	private JTextField headerTextField;
	private JTextField startWithTextField;

	public VirtHeaderValidatorView( LocalHttpVirtItem virt )
	{
		// The container belongs to the mock service itself, so the settings made here apply to
		// that service.
		headerValidatorContainer = (( MockService ) virt.getMockService()).getHeaderValidatorContainer();
		setLayout( new MigLayout( "", "0[grow,fill]0", "0[grow,fill]0" ) );
		doBuild();
	}

	@Override protected Component build()
	{
		ButtonGroup buttonGroup = new ButtonGroup();
		// There are five rows: title, separator, radio buttons, custom fields and help link. The
		// push gap puts all leftover height above the link.
		JPanel panel = new JPanel( new MigLayout( "wrap", "0[grow, fill]0",
				"8[t]10[]10[]10[]push[]0" ) );
		panel.setBackground( GlobalStyles.Common.BACKGROUND_COLOR );
		panel.setBorder( BorderFactory.createEmptyBorder() );

		panel.add( new JLabel( "Required authorization" ), "gap before 8" );

		JPanel topPanel = new JPanel();
		topPanel.setBackground( GlobalStyles.defaultBorderColor() );
		topPanel.setBorder( BorderFactory.createMatteBorder( 1,0,0,0, GlobalStyles.defaultBorderColor() ) );
		// "h 1!" fixes this strip at one pixel high, so it draws as a separator line in the border
		// color.
		panel.add( topPanel, "h 1!" );

		JPanel containerPanel = new JPanel();
		containerPanel.setLayout(new BoxLayout(containerPanel, BoxLayout.Y_AXIS));
		containerPanel.setBackground( GlobalStyles.Common.BACKGROUND_COLOR );
		panel.add(containerPanel, "align left, gapleft 8");

		// One radio button per enum value, all in one ButtonGroup, so only one can be selected.
		// The selected one starts as the type stored in the container.
		for (final HeaderValidatorType headerValidatorType : HeaderValidatorType.values()) {
			JRadioButton radioButton = ButtonFactory.createRadioButton(headerValidatorType.getDisplayName());

			radioButton.setFocusable( true);
			radioButton.getAccessibleContext().setAccessibleName(	REQUIRED_AUTHORIZATION + headerValidatorType.getDisplayName());
			buttonGroup.add(radioButton);
			radioButton.setSelected(headerValidatorType == headerValidatorContainer.getHeaderValidatorType());
			radioButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent actionEvent)
				{
					headerValidatorSelected(headerValidatorType);
				}
			});

			UISupport.setFocusOnBorderLessButton( radioButton );
			containerPanel.add(radioButton);
		}

		JPanel customPanel = new JPanel( new MigLayout( "",
				"8[]4[100, fill]4[]4[100, fill]0", "0[grow]0" ) );
		customPanel.setBackground( GlobalStyles.Common.BACKGROUND_COLOR );

		panel.add( customPanel );

		customPanel.add( LabelFactory.createDefaultLabel( HEADER_LABEL_MESSAGE ) );
		headerTextField = TextFieldFactory.createTextField();

		headerTextField.getAccessibleContext().setAccessibleName( HEADER_LABEL_MESSAGE );
		headerTextField.getDocument().addDocumentListener(new DocumentListenerAdapter()
		{
			public void update(Document document)
			{
				// Only edits made while CUSTOM is active reach the container.
				// headerValidatorSelected sets enablement before setText, so reloading text into a
				// disabled field is not written back.
				if (headerTextField.isEnabled())
				{
					headerValidatorContainer.setHeader( getText( document ) );
				}
			}
		});

		headerTextField.getAccessibleContext().setAccessibleName( HEADER_LABEL_MESSAGE );
		customPanel.add(headerTextField);

		customPanel.add( LabelFactory.createDefaultLabel( START_WITH_LABEL_MESSAGE ) );
		startWithTextField = TextFieldFactory.createTextField();

		startWithTextField.getAccessibleContext().setAccessibleName( START_WITH_LABEL_MESSAGE );
		startWithTextField.getDocument().addDocumentListener(new DocumentListenerAdapter()
		{
			public void update(Document document)
			{
				if (startWithTextField.isEnabled())
				{
					headerValidatorContainer.setStartsWith( getText(document) );
				}
			}
		});

		startWithTextField.getAccessibleContext().setAccessibleName( START_WITH_LABEL_MESSAGE );
		customPanel.add(startWithTextField);

		JPanel libPanel = new JPanel( new MigLayout( "",
				"8[]push[]8", "8[]8" ) );
		libPanel.setBackground( GlobalStyles.Common.BACKGROUND_COLOR );
		libPanel.add(
				UISupport.createLabelLink( "/servicev/configure/auth.html",
						"Learn more about Virtual Service Authorization" ) );

		panel.add( libPanel );

		// This runs once the fields exist, so enablement and text match the stored type. It also
		// writes that type back to the container.
		headerValidatorSelected( headerValidatorContainer.getHeaderValidatorType() );

		return panel;
	}

	/**
	 * First the chosen type is stored. Then both fields are enabled only for CUSTOM, and finally
	 * both texts are reloaded from the container. The reload must come after the enablement change
	 * because of the listeners' isEnabled check.
	 */
	private void headerValidatorSelected( HeaderValidatorType headerValidatorType )
	{
		headerValidatorContainer.setHeaderValidatorType( headerValidatorType );

		boolean isCustom = headerValidatorType == HeaderValidatorType.CUSTOM;
		headerTextField.setEnabled( isCustom );
		startWithTextField.setEnabled( isCustom );
		headerTextField.setText( headerValidatorContainer.getHeader() );
		startWithTextField.setText( headerValidatorContainer.getStartsWith() );
	}
}
