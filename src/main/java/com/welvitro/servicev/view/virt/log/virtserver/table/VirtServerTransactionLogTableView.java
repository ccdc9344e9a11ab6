/*
 * Shows the transaction log of one deployment on a remote virtualization server, and swaps a card
 * panel between the log table, a "fetching" message and two error messages. The constructor builds
 * the UI, registers with the event bus and starts a loop on the executor that reschedules itself
 * and fetches new entries every ten seconds while canBeUpdated is true. Login and disconnect
 * events for a matching server URL switch that flag on and off. The deployment combo is filled by
 * a background fetch and rebuilt on the event dispatch thread. Picking an item swaps the log
 * adaptor and reloads the rows, and only entries newer than lastResponseRecordedTimestamp are
 * appended.
 */
package com.welvitro.servicev.view.virt.log.virtserver.table;

import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.iface.MessageContainer;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.ui.InspectorHost;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.slm.tokens.user.UserProfile;
import com.welvitro.ready.ui.panel.ReadyApiModulePanel;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.servicev.core.model.DeploymentSummary;
import com.welvitro.servicev.core.model.RemoteVirtState;
import com.welvitro.servicev.core.model.http.impl.SerializableMockResultMessageExchange;
import com.welvitro.servicev.event.HttpRemoteVirtSelectedMessage;
import com.welvitro.servicev.provider.LocalVirtResourcesProvider;
import com.welvitro.servicev.server.events.VirtServerDisconnectedMessage;
import com.welvitro.servicev.server.events.VirtServerLoggedInMessage;
import com.welvitro.servicev.server.proxy.SvpServerProxy;
import com.welvitro.servicev.server.proxy.response.SvpProxyResponse;
import com.welvitro.servicev.server.proxy.response.TransactionLogResponse;
import com.welvitro.servicev.view.virt.log.TransactionLogView;
import com.welvitro.servicev.view.virt.log.VirtTransactionLogAdaptor;
import com.welvitro.servicev.view.virt.log.table.VirtServerExporterTransactionLogTableView;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VirtServerTransactionLogTableView extends ReadyApiModulePanel implements Releasable, TransactionLogView
{

	private static final String LOADING_GIF_PATH = "/loading.gif";
	private static final String FAILED_TO_FETCH_ERROR_MESSAGE = "Failed to fetch transaction log from server";
	private static final String FETCHING_PROCESS_MESSAGE = "Fetching transaction log from server";
	private final static Logger log = LogManager.getLogger(VirtServerTransactionLogTableView.class);
	public final static String UNAUTHORIZED_ACCESS_TO_TRANSACTION_LOG = "Unauthorized access to transaction log!";
	private final InspectorHost inspectorHost;
	private VirtTransactionLogAdaptor logAdaptor;
	private Set<LocalVirtResourcesProvider> virtResourcesProviders;
	private SvpServerProxy server;
	private Executor executor;
	private VirtComboItem selectedItem;
	private JComboBox deploymentComboBox;
	private ItemListener comboListener;
	/**
	 * -1 means nothing recorded yet, so every entry passes the timestamp check; clearRows resets
	 * it to -1.
	 */
	private long lastResponseRecordedTimestamp = -1;
	/**
	 * Pause between poll cycles in milliseconds: 10 * 1000 = 10000 ms.
	 */
	private static final long REFRESH_RATE = 10 * 1000L;
	private CardLayout displayer;
	private JPanel contentPanel;
	private JLabel spinningWheel;
	/**
	 * Starts false, so the poll loop fetches nothing until a login message for this server
	 * arrives.
	 */
	private boolean canBeUpdated;
	/**
	 * Volatile because release writes it on one thread while the poll loop reads it on an executor
	 * thread.
	 */
	private volatile boolean released;

	/**
	 * Card names passed to displayer.show; each names one child that build adds to contentPanel.
	 */
	public final static String FAILED_TO_FETCH_LOG = "FAILED_TO_FETCH_LOG";
	public final static String UNAUTHORIZED_TO_FETCH_LOG = "UNAUTHORIZED_TO_FETCH_LOG";
	public final static String TRANSITION_VIEW = "TRANSITION_VIEW";
	public final static String TRANSACTION_LOG_VIEW = "TRANSACTION_LOG_VIEW";
	private VirtServerExporterTransactionLogTableView transactionLogView;

	/**
	 * The licence services and user supplier are only handed to the inner exporter view. Polling
	 * is switched off before the event bus registration, and the UI is built before the poll loop
	 * starts, because the poll tasks use displayer and contentPanel.
	 */
	public VirtServerTransactionLogTableView(final InspectorHost inspectorHost, final Executor executor, final SvpServerProxy server, final Set<LocalVirtResourcesProvider> virtResourcesProviders, final List<LicenseManagerService> licenseManager, final Supplier<UserProfile> userProvider)
	{
		this.inspectorHost = inspectorHost;
		this.server = server;
		this.virtResourcesProviders = virtResourcesProviders;
		this.executor = executor;
		transactionLogView = new VirtServerExporterTransactionLogTableView(inspectorHost, licenseManager, userProvider);
		setLayout(new MigLayout("wrap","0[grow,fill]0", "0[][grow,fill]0"));
		setCantBeUpdated();
		EventBus.getEventBus().register(this);
		doBuild();
		runPollTransactionLog();
		setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
	}

	/**
	 * The listener is kept in a field so refreshComboItems can detach and reattach the same
	 * instance.
	 */
	private JPanel createVirtSelectionCombo()
	{
		deploymentComboBox = ComboBoxFactory.createComboBox(new DefaultComboBoxModel());
		comboListener = new VirtComboListener();
		deploymentComboBox.addItemListener(comboListener);

		JLabel virtLabel = new JLabel("Virtual Services:");
		JPanel comboPanel = new JPanel(new MigLayout("wrap 4", "8[]8[]8[][]0", "8[]0"));
		comboPanel.add(virtLabel);
		comboPanel.add(deploymentComboBox);
		comboPanel.add(createRefreshButton());
		spinningWheel = new JLabel(UISupport.createImageIcon(LOADING_GIF_PATH));
		comboPanel.add(spinningWheel);
		spinningWheel.setVisible(false);
		// Queues the first deployment fetch without polling the log.
		addInitialListeners();
		return comboPanel;
	}

	/**
	 * It only queues the initial deployment fetch; the combo listener itself is attached in
	 * createVirtSelectionCombo.
	 */
	private void addInitialListeners()
	{
		pollVirtList(false);
	}

	private JButton createRefreshButton()
	{
		final JButton refreshButton = new JButton(SVGCollectionManager.getOrCreateImage("/refresh_icon.svg", SVGIconState.DEFAULT));
		refreshButton.setOpaque(false);
		refreshButton.setContentAreaFilled(false);
		refreshButton.setBorderPainted(false);
		// Reloads the deployment list and then fetches the log for the resulting selection.
		refreshButton.addActionListener(e -> {
			pollVirtList(true);
		});
		return refreshButton;
	}

	/**
	 * Adds the combo row straight onto this panel and returns the main panel that wraps the card
	 * panel; the card-name constants pick the visible child.
	 */
	@Override protected Component build()
	{
		add(createVirtSelectionCombo());

		final JPanel mainPanel = new JPanel();
		VirtServerTransactionLogTableViewStyle.styleMainPanel(mainPanel);

		displayer = new CardLayout();
		contentPanel = new JPanel();
		VirtServerTransactionLogTableViewStyle.styleCardPanel(contentPanel, displayer);

		final JPanel errorPanel = new JPanel();
		VirtServerTransactionLogTableViewStyle.styleErrorPanel(errorPanel);
		final JPanel errorPanelMessage = GlobalStyles.createEmptyMessage(FAILED_TO_FETCH_ERROR_MESSAGE);
		errorPanelMessage.setOpaque(false);
		errorPanel.add(errorPanelMessage);

		final JPanel unauthorizedPanel = new JPanel();
		VirtServerTransactionLogTableViewStyle.styleErrorPanel(unauthorizedPanel);
		final JPanel unauthorizedPanelMessage = GlobalStyles.createEmptyMessage(UNAUTHORIZED_ACCESS_TO_TRANSACTION_LOG);
		unauthorizedPanelMessage.setOpaque(false);
		unauthorizedPanel.add(unauthorizedPanelMessage);

		final JPanel fetchingPanel = new JPanel();
		VirtServerTransactionLogTableViewStyle.styleErrorPanel(fetchingPanel);
		final JPanel fetchingPanelMessage = GlobalStyles.createEmptyMessage(FETCHING_PROCESS_MESSAGE);
		fetchingPanelMessage.setOpaque(false);
		fetchingPanel.add(fetchingPanelMessage);

		// CardLayout shows the first card added, so the log table is visible until another card is
		// chosen.
		contentPanel.add(transactionLogView.build(), TRANSACTION_LOG_VIEW);
		contentPanel.add(errorPanel, FAILED_TO_FETCH_LOG);
		contentPanel.add(unauthorizedPanel, UNAUTHORIZED_TO_FETCH_LOG);
		contentPanel.add(fetchingPanel, TRANSITION_VIEW);

		mainPanel.add(contentPanel);

		return mainPanel;
	}

	private void refreshComboItems(List<DeploymentSummary> deploymentSummaries)
	{
		// Detached while rebuilding so removeAllItems, addItem and setSelectedItem do not fire
		// VirtComboListener and reload the log for every change.
		deploymentComboBox.removeItemListener(comboListener);
		deploymentComboBox.removeAllItems();
		deploymentComboBox.setSelectedIndex(-1);
		if (deploymentSummaries == null || deploymentSummaries.size() < 1)
		{
			return;
		}
		List<VirtComboItem> items = getVirtComboBoxModel(deploymentSummaries);
		for (VirtComboItem i : items)
		{
			deploymentComboBox.addItem(i);
			// The items are new objects, so the previous selection is matched by deployment ID
			// instead.
			if (selectedItem != null && selectedItem.getDeploymentID() != null && selectedItem.getDeploymentID().equals(i.getDeploymentID()))
			{
				deploymentComboBox.setSelectedItem(i);
			}
		}
		ensureVirtItemIsSelected(items);
		deploymentComboBox.addItemListener(comboListener);
	}

	private void ensureVirtItemIsSelected(final List<VirtComboItem> items)
	{
		// Index -1 (no item selected) and index 0 (first item) both take this branch, so the first
		// item becomes selectedItem and its adaptor is loaded. Example: with three items and the
		// old selection matched at index 2, nothing changes here. The caller's early return
		// guarantees items is not empty.
		if (deploymentComboBox.getSelectedIndex() <= 0)
		{
			// fall back to the first deployment and reload its log adaptor
			selectedItem = items.get(0);
			clearRows();
			setCorrectLogAdapter();
		}
	}

	@Handler public void onVirtServerLoggedIn(VirtServerLoggedInMessage message)
	{
		// Substring match: the message's server only has to occur somewhere in this view's server
		// URL.
		if (server.getServerUrl().contains(message.getServer()))
		{
			setCanBeUpdated();
		}
	}

	@Handler public void onVirtServerConnectionLost(VirtServerDisconnectedMessage message)
	{
		if (server.getServerUrl().contains(message.getVirtServerItem().getUrl()))
		{
			setCantBeUpdated();
		}
	}

	private void setCanBeUpdated()
	{
		canBeUpdated = true;
	}

	private void setCantBeUpdated()
	{
		canBeUpdated = false;
	}

	private void refreshTransactionLog()
	{
		// Clearing also resets the timestamp, so the whole log of the newly chosen deployment is
		// re-added; the fetching card shows until the poll task switches cards.
		clearRows();
		displayer.show(contentPanel, TRANSITION_VIEW);
		pollTransactionLog();
	}

	private void runPollTransactionLog()
	{
		// Each cycle is one task: it may queue a fetch, then sleeps on its executor thread and
		// queues the next cycle. Because the sleep sits in finally, an exception in
		// pollTransactionLog still leads to the next cycle. The loop ends once released is set or
		// the thread is interrupted.
		executor.execute(() ->
						 {
							 try
							 {
								 if (canBeUpdated)
								 {
									 pollTransactionLog();
								 }
							 }
							 finally
							 {
								 try
								 {
									 Thread.sleep(REFRESH_RATE);
								 }
								 catch (InterruptedException e)
								 {
									 // The interrupt is logged and stops polling.
									 log.error(e.getMessage());
									 Thread.currentThread().interrupt();
								 }
								 if (!released && !Thread.currentThread().isInterrupted())
								 {
									 runPollTransactionLog();
								 }
							 }

						 });
	}

	private void pollTransactionLog()
	{
		// Does nothing when no deployment is selected or the panel is not on screen.
		if (selectedItem != null && isShowing())
		{
			executor.execute(() ->
							 {
								 // The ID is captured before the request so results for a
								 // deployment the user has since left can be dropped.
								 final String deploymentID = selectedItem.getDeploymentID();
								 TransactionLogResponse transactionLogResponse = server.getTransactionLog(deploymentID);
								 // The log card is shown first; the error branches below replace
								 // it.
								 displayer.show(contentPanel, TRANSACTION_LOG_VIEW);
								 if (transactionLogResponse.getResponse() == SvpProxyResponse.Response.SUCCESS)
								 {
									 for (SerializableMockResultMessageExchange transaction : transactionLogResponse.getTransactionLog())
									 {
										 if (!selectedItem.getDeploymentID().equals(deploymentID))
										 {
											 return;
										 }
										 // Example: with the bound at 1000 and entries 900, 1000,
										 // 1200, only 1200 is added and the bound becomes 1200.
										 if (transaction.getTimestamp() > lastResponseRecordedTimestamp)
										 {
											 lastResponseRecordedTimestamp = transaction.getTimestamp();
											 addRow(transaction);
										 }
									 }
								 }
								 else if (transactionLogResponse.getResponse() == SvpProxyResponse.Response.UNAUTHORIZED)
								 {
									 displayer.show(contentPanel, UNAUTHORIZED_TO_FETCH_LOG);
								 }
								 else
								 {
									 displayer.show(contentPanel, FAILED_TO_FETCH_LOG);
								 }
							 });
		}
	}

	/**
	 * Fetches on the executor and updates the UI on the event dispatch thread. With alsoPollLog
	 * true (refresh button), the log is fetched right after the combo is rebuilt.
	 */
	private void pollVirtList(boolean alsoPollLog)
	{
		executor.execute(() ->
						 {
							 try
							 {
								 SwingUtilities.invokeLater(() -> spinningWheel.setVisible(true));
								 List<DeploymentSummary> deploymentSummaries = server.getDeployments().getDeploymentSummaryList();
								 // Combo rebuild and optional log poll run on the event dispatch
								 // thread, in that order.
								 SwingUtilities.invokeLater(() ->
								 {
									 refreshComboItems(deploymentSummaries);
									 if (alsoPollLog)
									 {
										 pollTransactionLog();
									 }
								 });
							 }
							 finally
							 {
								 // Runs even if getDeployments throws; the hide is queued after
								 // the rebuild, so the spinner disappears after the combo is
								 // refreshed.
								 SwingUtilities.invokeLater(() -> spinningWheel.setVisible(false));
							 }
						 });
	}

	@Handler private void handleHttpRemoteVirtSelectedMessage(final HttpRemoteVirtSelectedMessage message)
	{
		// Selects the entry whose deployment ID matches the message. setSelectedIndex notifies
		// VirtComboListener before selectedItem is assigned here, so when the listener is attached
		// it loads the adaptor and refreshes the log. If nothing matches, nothing changes.
		for (int i = 0; i < deploymentComboBox.getItemCount(); i++)
		{
			final VirtComboItem item = (VirtComboItem) deploymentComboBox.getItemAt(i);
			if (item.getDeploymentID().equals(message.getRemoteVirtItem().getDeploymentID()))
			{
				deploymentComboBox.setSelectedIndex(i);
				selectedItem = item;
				break;
			}
		}
	}

	private static VirtTransactionLogAdaptor findVirtTransactionLogAdaptor(Set<LocalVirtResourcesProvider> virtResourcesProviders,
		RemoteVirtState state)
	{
		// If several providers accept the state, findAny does not define which one is used.
		LocalVirtResourcesProvider provider =
			virtResourcesProviders.stream().filter(p -> p.canHandle(state)).findAny().orElse(null);

		if (provider == null)
		{
			// Fails when no provider accepts the selected deployment's state.
			throw new RuntimeException(
				"Cannot find VirtResourcesProvider for VirtItem of type " + state.getClass().getName());
		}

		return provider.getTransactionLogAdaptor();
	}

	@Override public void addRow(final MessageContainer messageContainer)
	{
		transactionLogView.addRow(messageContainer);
	}

	@Override public void clearRows()
	{
		// Reset so the next poll appends every entry again.
		lastResponseRecordedTimestamp = -1;
		transactionLogView.clearRows();
	}

	@Override public void activate()
	{

	}

	@Override public void deactivate()
	{

	}

	private List<VirtComboItem> getVirtComboBoxModel(final List<DeploymentSummary> deploymentSummaries)
	{
		// One item per summary, in the list's order.
		List<VirtComboItem> toReturn = new ArrayList<>();
		for (DeploymentSummary deploymentSummary : deploymentSummaries)
		{
			toReturn.add(new VirtComboItem(deploymentSummary));
		}
		return toReturn;
	}

	private class VirtComboListener implements ItemListener
	{

		@Override public void itemStateChanged(ItemEvent e)
		{
			// Ignores deselection events and reselection of the item already held in selectedItem.
			if (e.getStateChange() == ItemEvent.SELECTED && !e.getItem().equals(selectedItem))
			{
				selectedItem = (VirtComboItem) e.getItem();
				setCorrectLogAdapter();
				refreshTransactionLog();
			}
		}
	}

	private void setCorrectLogAdapter()
	{
		// Needs a non-null selectedItem and throws when no provider handles its state.
		logAdaptor = findVirtTransactionLogAdaptor(virtResourcesProviders, selectedItem.getVirt());
		transactionLogView.setVirtualName(selectedItem.getVirt().getTitle());
		transactionLogView.setLogAdaptor(logAdaptor);
	}

	@Override public void release()
	{
		// The poll loop stops after its current sleep, and event messages are no longer delivered.
		released = true;
		EventBus.getEventBus().unregister(this);
	}
}
