/*
 * Runs SwaggerHub API searches for the text in the search field and shows the results in a table,
 * or an empty placeholder card when nothing is found. Each search reads the active account's URL
 * and key at call time, cancels the previous worker, and fetches up to 50 APIs in a SwingWorker.
 * done() then replaces the table model's list and switches the visible card on the event thread.
 * getSelectedEntries maps the selected table rows back to those entries.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welvitro.ready.core.Logging;
import com.welvitro.readyapi.integrations.importers.swaggerhub.Utils;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentials;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialsStorage;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerApiDescriptionEntry;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

/**
 * Searches the SwaggerHub of the active account for APIs and lists them for choosing. A search runs
 * in the background; a new search or stopSearch cancels the one running.
 */
public class SwaggerHubSearchFilterComponent extends JPanel {
	private static final ObjectMapper MAPPER = new ObjectMapper();
	private static final String RESULTS_CARD = "results";
	private static final String EMPTY_CARD = "empty";
	private final SearchField searchField = new SearchField();
	private final ResultsModel resultsModel = new ResultsModel();
	private final JTable resultsTable = new JTable(resultsModel);
	private final CardLayout cards = new CardLayout();
	private final JPanel resultsPanel = new JPanel(cards);
	/**
	 * Holds only the latest worker. Because a cancelled worker's done() shows nothing, a slow
	 * older search cannot overwrite newer results.
	 */
	private SwingWorker<List<SwaggerApiDescriptionEntry>, Void> search;

	public SwaggerHubSearchFilterComponent(WsdlProject project) {
		super(new BorderLayout(0, 8));
		searchField.setSearchListener(this::search);
		resultsPanel.add(new JScrollPane(resultsTable), RESULTS_CARD);
		resultsPanel.add(new SwaggerHubFakePanel(), EMPTY_CARD);
		add(searchField, BorderLayout.NORTH);
		add(resultsPanel, BorderLayout.CENTER);
	}

	/**
	 * The API key of the active SwaggerHub account, or null without one.
	 */
	public String getApiKey() {
		SwaggerHubCredentials credentials = SwaggerHubCredentialsStorage.instance().getActiveCredentials();
		return credentials == null ? null : credentials.getAPIKey();
	}

	private String getApiUrl() {
		SwaggerHubCredentials credentials = SwaggerHubCredentialsStorage.instance().getActiveCredentials();
		// Without an active account the hosted API address is used, and the search runs without an
		// Authorization header, since getApiKey then returns null.
		return credentials == null ? Utils.SWAGGER_HUB_API_URL : credentials.getUrlHolder().getSwaggerHubUrl();
	}

	public List<SwaggerApiDescriptionEntry> getSelectedEntries() {
		List<SwaggerApiDescriptionEntry> selected = new ArrayList<>();
		for (int row : resultsTable.getSelectedRows()) {
			// convertRowIndexToModel maps a view row to its model row, so sorting or filtering the
			// table still picks the right entry.
			selected.add(resultsModel.entries.get(resultsTable.convertRowIndexToModel(row)));
		}
		return selected;
	}

	/**
	 * Searches again for the text in the search field, as when the tab is shown again.
	 */
	public void requestTableModelUpdate() {
		search(searchField.getSearchText());
	}

	public void stopSearch() {
		if (search != null) {
			// The true argument interrupts the background thread if it is running; done() still
			// runs but returns early.
			search.cancel(true);
		}
	}

	private void search(String text) {
		stopSearch();
		// The text is URL-encoded, so "pet store" becomes query=pet+store after the base address;
		// a null text searches with an empty query.
		String url = getApiUrl() + "apis?limit=50&query=" + URLEncoder.encode(text == null ? "" : text, StandardCharsets.UTF_8);
		// The URL and key are captured before the worker starts, so the background thread uses
		// fixed values even if the active account changes meanwhile.
		String apiKey = getApiKey();
		search = new SwingWorker<>() {
			@Override
			protected List<SwaggerApiDescriptionEntry> doInBackground() throws Exception {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				if (apiKey != null) {
					connection.setRequestProperty("Authorization", apiKey);
				}
				List<SwaggerApiDescriptionEntry> found = new ArrayList<>();
				// An error status makes getInputStream throw, and that failure reaches done() as
				// an ExecutionException.
				try (InputStream in = connection.getInputStream()) {
					// path returns a missing node when "apis" is absent, and iterating it yields
					// nothing, so such an answer gives an empty list.
					for (JsonNode api : MAPPER.readTree(in).path("apis")) {
						found.add(new SwaggerApiDescriptionEntry(api));
					}
				}
				return found;
			}

			@Override
			protected void done() {
				if (isCancelled()) {
					return;
				}
				try {
					// done() runs on the event thread after the work has finished, so get()
					// returns at once instead of blocking.
					show(get());
				} catch (InterruptedException | ExecutionException e) {
					Logging.logError(e);
					// A failed search clears the table and shows the empty card, exactly like a
					// search with no hits.
					show(List.of());
				}
			}
		};
		search.execute();
	}

	private void show(List<SwaggerApiDescriptionEntry> entries) {
		// The list is replaced on the event thread before the change event fires, so the table
		// reads the new rows.
		resultsModel.entries = entries;
		resultsModel.fireTableDataChanged();
		cards.show(resultsPanel, entries.isEmpty() ? EMPTY_CARD : RESULTS_CARD);
	}

	private static class ResultsModel extends AbstractTableModel {
		/**
		 * The column order must match the cases in getValueAt.
		 */
		private static final String[] COLUMNS = { "API", "Description", "Version", "Specification" };
		private List<SwaggerApiDescriptionEntry> entries = List.of();

		@Override
		public int getRowCount() {
			return entries.size();
		}

		@Override
		public int getColumnCount() {
			return COLUMNS.length;
		}

		@Override
		public String getColumnName(int column) {
			return COLUMNS[column];
		}

		@Override
		public Object getValueAt(int row, int column) {
			SwaggerApiDescriptionEntry entry = entries.get(row);
			switch (column) {
				case 0:
					return entry.getTitle();
				case 1:
					return entry.getDescription();
				case 2:
					return entry.getDefaultVersion();
				default:
					// Every column index above 2 falls through to here, which gives the
					// specification for column 3.
					return entry.getOasVersion();
			}
		}
	}
}
