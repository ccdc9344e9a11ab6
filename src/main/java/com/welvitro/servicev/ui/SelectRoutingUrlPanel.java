package com.welvitro.servicev.ui;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.swing.JTextComponentPopupMenu;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.wowwizard.virtualapi.ChooseUrlInNewVirtWizardEvent;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.LabelFactory;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Component;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

public class SelectRoutingUrlPanel extends WizardStepPanel implements DocumentListener
{
	private static final String STEP_NAME = "Enter URL";
	private static final String TITLE_LABEL_TEXT = "Enter the URL of the real API:";
	private static final String HINT_LABEL_TEXT = "Build the virtual API by recording requests sent to the real API";

	/**
	 * Keys under which proceed stores the endpoint and path in the shared wizard context.
	 */
	public static final String RECORDING_TARGET_ENDPOINT = "_RECORDING_TARGET_ENDPOINT_";
	public static final String RECORDING_TARGET_PATH = "_RECORDING_TARGET_PATH_";

	private JTextField urlField;
	private String targetUrl;

	public SelectRoutingUrlPanel( String title, String description )
	{
		super( title, description );

		this.setLayout( GlobalStyles.growFillLayout() );
		doBuild();
		// The field starts empty, so the step starts blocked; the document listener enables it
		// once the text parses.
		setReadyToProceed( false );
	}

	@Override
	public String getStepName()
	{
		return STEP_NAME;
	}

	@Override
	public boolean proceed()
	{
		// An empty URL returns false without touching the context.
		if( StringUtils.isNullOrEmpty( targetUrl ) )
		{
			return false;
		}

		getContext().put( RECORDING_TARGET_ENDPOINT, extractEndpoint( targetUrl ) );
		getContext().put( RECORDING_TARGET_PATH, extractPath( targetUrl ) );

		Analytics.getAnalyticsManager().trackEvent( new ChooseUrlInNewVirtWizardEvent() );
		return true;
	}

	@Override
	protected Component build()
	{
		JLabel titleLabel = LabelFactory.createTitle( TITLE_LABEL_TEXT );
		urlField = TextFieldFactory.createTextField();
		urlField.setText( targetUrl );
		// The listener is attached after the initial setText, so filling the field here does not
		// fire updateTargetUrl.
		urlField.getDocument().addDocumentListener( this );
		JTextComponentPopupMenu.add( urlField );

		JLabel hintLabel = LabelFactory.createHintLabel( HINT_LABEL_TEXT );

		// One column that grows to fill with 16px side insets; wrap puts each of the three
		// components on its own row, with 8px above the first and 16px gaps between rows.
		JPanel panel = new JPanel( new MigLayout( "wrap", "16[grow, fill]16", "8[]16[]16[]" ) );
		panel.setBackground( GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR );
		panel.add( titleLabel );
		panel.add( urlField );
		panel.add( hintLabel );

		return panel;
	}

	private static String extractEndpoint( String targetUrl )
	{
		URL url = buildUrl( targetUrl );
		int port = url.getPort();
		String strPort = port == -1 ? "" : ":" + String.valueOf( port );
		return url.getProtocol() + "://" + url.getHost() + strPort;
	}

	private static String extractPath( String targetUrl )
	{
		URL url = buildUrl( targetUrl );
		return url.getFile();
	}

	private static URL buildUrl( String targetUrl )
	{
		// An optional http or https scheme followed by non-whitespace; any space in the input
		// makes the match fail and the method return null.
		Pattern pattern = Pattern.compile( "(https?:\\/\\/)?\\S+" );
		Matcher matcher = pattern.matcher( targetUrl );
		if( !matcher.matches() )
		{
			return null;
		}

		try
		{
			String protocol = matcher.group( 1 );
			if( !StringUtils.hasContent( protocol ) )
			{
				return new URL( "http://" + targetUrl );
			}
			else
			{
				return new URL( targetUrl );
			}
		}
		catch( Exception e )
		{
			// Input that java.net.URL rejects yields null, which keeps the step blocked.
			return null;
		}
	}

	private void setTargetUrl( String targetUrl )
	{
		this.targetUrl = targetUrl;
		if( urlField != null )
		{
			urlField.setText( this.targetUrl );
		}
		// Readiness is tied to whether the new text parses, the same rule updateTargetUrl applies
		// to typed edits.
		setReadyToProceed( buildUrl( targetUrl ) != null );
	}

	private void updateTargetUrl( DocumentEvent e )
	{
		// Only edits to this panel's own field update the target.
		if( e.getDocument() == urlField.getDocument() )
		{
			targetUrl = urlField.getText();
			setReadyToProceed( buildUrl( targetUrl ) != null );
		}
	}

	@Override
	public void insertUpdate( DocumentEvent documentEvent )
	{
		updateTargetUrl( documentEvent );
	}

	@Override
	public void removeUpdate( DocumentEvent documentEvent )
	{
		updateTargetUrl( documentEvent );
	}

	@Override
	public void changedUpdate( DocumentEvent documentEvent )
	{
		// All three document callbacks route to updateTargetUrl, so inserts, removals and
		// attribute changes all recheck the URL.
		updateTargetUrl( documentEvent );
	}
}
