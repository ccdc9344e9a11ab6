/*
 * Lets the user change a deployed virtual service's autostart flag and port on a VirtServer
 * through the server proxy. Each of the three actions shows a status message with a spinner and
 * calls updateMetadata synchronously. It then hides the spinner and schedules the status label to
 * hide five seconds later. On success the returned DeploymentSummary's state is copied into the
 * local RemoteVirtItem, and warnings may follow. On failure the server's parsed error is shown in
 * a dialog.
 */
package com.welvitro.servicev.view.virt.inspectors;

import com.eviware.soapui.support.UISupport;
import com.welvitro.servicev.core.VirtItemHelper;
import com.welvitro.servicev.core.model.DeploymentSummary;
import com.welvitro.servicev.core.model.RemoteVirtState;
import com.welvitro.servicev.core.model.impl.DeploymentMetadata;
import com.welvitro.servicev.core.virt.RemoteVirtItem;
import com.welvitro.servicev.server.proxy.SvpServerProxy;
import com.welvitro.servicev.server.proxy.response.VirtServerResponse;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class RemoteVirtInspectorController {

	/**
	 * Delay after which hideStatusLater makes the status label invisible.
	 */
	private static final int FIVE_SECONDS_IN_MILLISECONDS = 5 * 1000;

	public static final String VIRT_NAME = "Virtual Service";
	public static final String VIRT_NAME_LOWER_CASE = "virtual service";
	/**
	 * Shown by validateNotTooManyAutoStart when VirtItemHelper reports more auto-started services
	 * than the license allows.
	 */
	public static final String TOO_MANY_AUTOSTART_VIRTS_WARNING = "The number of auto-started virtual services on the server exceeds the number of licensed virtual services.\n" +
			"Some of these virtual services will not be started automatically on VirtServer startup.";
	/**
	 * Shown by validatePortConflict after an autostart or port change that VirtItemHelper reports
	 * as conflicting.
	 */
	private static final String PORT_CONFLICT_WARNING = "This " + VIRT_NAME_LOWER_CASE + " has a port conflict with another auto-started " + VIRT_NAME_LOWER_CASE + ".\n" +
			"Only one of these " + VIRT_NAME_LOWER_CASE + "s will be started automatically on VirtServer startup.";

	private final JLabel statusLabel;
	private final JLabel waitingSpinner;
	private final JTextField portField;
	private final JTextField url;
	private final SvpServerProxy serverProxy;
	private final RemoteVirtItem remoteVirtItem;

	/**
	 * The labels and text fields are the widgets this controller writes status, port and URL into.
	 * The item supplies the deployment ID for every server call and is refreshed from each
	 * successful reply.
	 */
	public RemoteVirtInspectorController( JLabel statusLabel, JLabel waitingSpinner, JTextField portField, JTextField url,
													SvpServerProxy serverProxy, RemoteVirtItem remoteVirtItem ) {
		this.statusLabel = statusLabel;
		this.waitingSpinner = waitingSpinner;
		this.portField = portField;
		this.url = url;
		this.serverProxy = serverProxy;
		this.remoteVirtItem = remoteVirtItem;
	}

	/**
	 * Sends only the autostart flag. If the server rejects it, the checkbox selection is inverted
	 * so it shows the previous value again.
	 */
	public void setAutostart( boolean isAutostart, JCheckBox autostartCheckbox ) {
		showStatusAndSpinner( statusLabel, waitingSpinner, "Setting autostart value..." );
		VirtServerResponse virtServerResponse = serverProxy
				.updateMetadata( remoteVirtItem.getDeploymentID(), new DeploymentMetadata( isAutostart ) );
		// A failed update leaves the status text empty because the error goes to a dialog instead.
		showStatusHideSpinner( statusLabel, waitingSpinner,
				virtServerResponse.isUpdated() ? "Autostart value updated" : "" );
		if ( virtServerResponse.isUpdated() ) {
			DeploymentSummary deploymentSummary = ( DeploymentSummary ) virtServerResponse.getResult();
			RemoteVirtState virtItem = deploymentSummary.getVirtItem();
			remoteVirtItem.updateFrom( virtItem );
			// Both checks run because turning autostart on can push the count past the license and
			// can add a port collision among auto-started services.
			validateNotTooManyAutoStart( virtItem );
			validatePortConflict( virtItem );
		}
		else {
			autostartCheckbox.setSelected( !autostartCheckbox.isSelected() );
			UISupport.showErrorMessage( virtServerResponse.getParsedErrorMessage() );
		}
	}

	/**
	 * Non-numeric text such as "80a" yields -1 from getPort, shows an error and makes no server
	 * call. Text such as "8080" is sent as the new port.
	 */
	public void changePort() {
		int port = getPort( portField );
		if (port == -1) {
			UISupport.showErrorMessage(portField.getText() + " is not a valid port number. A port should be an integer between 0 and 65535");
			return;
		}

		showStatusAndSpinner( statusLabel, waitingSpinner, "Changing the port..." );
		DeploymentMetadata deploymentMetadata = new DeploymentMetadata( Integer.valueOf( port ) );
		VirtServerResponse virtServerResponse = serverProxy.updateMetadata( remoteVirtItem.getDeploymentID(), deploymentMetadata );
		showStatusHideSpinner( statusLabel, waitingSpinner,
				virtServerResponse.isUpdated() ? "The port has been changed" : "" );
		if ( virtServerResponse.isUpdated() ) {
			DeploymentSummary deploymentSummary = ( DeploymentSummary ) virtServerResponse.getResult();
			RemoteVirtState virtItem = deploymentSummary.getVirtItem();
			remoteVirtItem.updateFrom( virtItem );
			// Refreshed from the updated item so the URL field reflects the new port.
			url.setText( remoteVirtItem.getUrl() );
			// Only the port conflict is rechecked, since the autostart count is unaffected by a
			// port change.
			validatePortConflict( virtItem );
		}
		else {
			UISupport.showErrorMessage( virtServerResponse.getParsedErrorMessage() );
		}
	}

	/**
	 * Sends metadata with neither port nor autostart set; the status texts treat this as a request
	 * for the server to pick a free port.
	 */
	public void autoAssignPort() {
		showStatusAndSpinner( statusLabel, waitingSpinner, "Scanning ports..." );
		VirtServerResponse virtServerResponse = serverProxy
				.updateMetadata( remoteVirtItem.getDeploymentID(), new DeploymentMetadata() );
		showStatusHideSpinner( statusLabel, waitingSpinner,
				virtServerResponse.isUpdated() ? "Free port successfully assigned" : "" );
		if ( virtServerResponse.isUpdated() ) {
			DeploymentSummary deploymentSummary = ( DeploymentSummary ) virtServerResponse.getResult();
			RemoteVirtState virtItem = deploymentSummary.getVirtItem();
			remoteVirtItem.updateFrom( virtItem );
			url.setText( remoteVirtItem.getUrl() );
		}
		else {
			UISupport.showErrorMessage( virtServerResponse.getParsedErrorMessage() );
		}
	}

	/**
	 * Static so other inspectors can reuse the same status and spinner handling.
	 */
	public static void showStatusAndSpinner( JLabel statusLabel, JLabel waitingSpinner, String statusText ) {
		waitingSpinner.setVisible( true );
		statusLabel.setVisible( true );
		statusLabel.setText( statusText );
	}

	/**
	 * Ends a status phase: stops the spinner, sets the final text (possibly empty) and schedules
	 * the label to disappear.
	 */
	public static void showStatusHideSpinner( final JLabel statusLabel, final JLabel waitingSpinner, String statusText ) {
		waitingSpinner.setVisible( false );
		statusLabel.setText( statusText );
		hideStatusLater( statusLabel );
	}

	private static void hideStatusLater( final JLabel statusLabel ) {
		TimerTask hider = new TimerTask() {
			@Override
			public void run() {
				statusLabel.setVisible( false );
			}
		};
		// Each call creates its own java.util.Timer, and the task runs on that timer's background
		// thread after five seconds.
		new Timer().schedule( hider, FIVE_SECONDS_IN_MILLISECONDS );
	}

	/**
	 * Returns -1 when the text is not an integer, e.g. "abc" gives -1 and "8080" gives 8080. Other
	 * integer text is returned as parsed.
	 */
	private static int getPort( JTextField portField ) {
		int port;
		try {
			port = Integer.parseInt( portField.getText() );
		}
		catch ( NumberFormatException nfe ) {
			port = -1;
		}
		return port;
	}

	private static void validateNotTooManyAutoStart( RemoteVirtState virtItem ) {
		if ( VirtItemHelper.isTooManyAutoStartVirts( virtItem ) ) {
			UISupport.showErrorMessage( TOO_MANY_AUTOSTART_VIRTS_WARNING );
		}
	}

	/**
	 * Shows a warning dialog only; the update has already been applied on the server.
	 */
	private static void validatePortConflict( RemoteVirtState virtItem ) {
		if ( VirtItemHelper.isAutoStartPortConflict( virtItem ) ) {
			UISupport.showErrorMessage( PORT_CONFLICT_WARNING );
		}
	}
}
