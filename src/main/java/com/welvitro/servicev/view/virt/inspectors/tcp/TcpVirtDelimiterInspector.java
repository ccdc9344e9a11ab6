/*
 * Shows a selector for the strategy that splits a TCP virtual service's request stream or response
 * stream into messages, plus a settings view for the chosen strategy. On construction it prepares
 * one decoder and one setup view for every registered strategy name. Choosing a name in the combo
 * box installs that decoder on the mock service, records an analytics action and swaps in that
 * name's setup view. The existing decoder on the service is reused for its own name, so its
 * current settings are kept when the user switches away and back.
 */
package com.welvitro.servicev.view.virt.inspectors.tcp;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.support.components.JComponentInspector;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.TcpDelimitersRegistry;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.TcpVirtDecoder;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.factories.TcpVirtStrategyFactory;
import com.welvitro.servicev.core.model.VirtItem;
import com.welvitro.servicev.core.model.impl.tcp.TcpVirtMockService;
import com.welvitro.servicev.core.virt.tcp.LocalTcpVirtItem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class TcpVirtDelimiterInspector extends JComponentInspector<JPanel> {
    private static final String REQUEST_DELIMITER_TITLE = "Request Delimiter";
    private static final String RESPONSE_DELIMITER_TITLE = "Response Delimiter";

    private LocalTcpVirtItem tcpVirtItem;
    private TcpVirtMockService tcpVirtMockService;
    private JComboBox availableStrategies;
    private JPanel mainPanel;
    private JPanel currentSetupView;

    /**
     * Both maps are keyed by strategy name and filled once in createSetupViews; updateView looks
     * up the decoder and the view for the selected name in them.
     */
    private Map<String, TcpVirtDecoder> decoders = new HashMap<String, TcpVirtDecoder>();
    private Map<String, TcpVirtStrategyFactory.TcpDelimiterSetupView> setupPanels = new HashMap<String, TcpVirtStrategyFactory.TcpDelimiterSetupView>();

    private boolean isRequestDelimiter;

    public TcpVirtDelimiterInspector(VirtItem tcpVirtItem, boolean isRequestDelimiter) {
        super(new JPanel(), "", "", true);
        this.isRequestDelimiter = isRequestDelimiter;
        if (this.isRequestDelimiter) {
            setTitle(REQUEST_DELIMITER_TITLE);
        } else {
            setTitle(RESPONSE_DELIMITER_TITLE);
        }
        this.tcpVirtItem = (LocalTcpVirtItem) tcpVirtItem;
        tcpVirtMockService = (TcpVirtMockService) this.tcpVirtItem.getTcpVirtualService().getGenericMockService();
        build();
    }

    private void build() {
        this.mainPanel = (JPanel) getComponent();
        mainPanel.setLayout(new BorderLayout());

        JPanel northPanel = new JPanel();
        northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.X_AXIS));

        // The listener only reacts to SELECTED events, so the DESELECTED event fired for the
        // previous item does not trigger a second update.
        availableStrategies = new JComboBox<String>(TcpDelimitersRegistry.getAvailableStrategiesNames());
        availableStrategies.addItemListener(event -> {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                updateView((String) event.getItem());
            }
        });
        availableStrategies.setMaximumSize(new Dimension(150, 50));
        northPanel.add(availableStrategies);

        mainPanel.add(northPanel, BorderLayout.NORTH);

        currentSetupView = new JPanel(new BorderLayout());

        mainPanel.add(currentSetupView);

        // The flag passed to the constructor decides which side of the service this inspector
        // reads and later writes.
        TcpVirtDecoder currentDelimiterStrategy = isRequestDelimiter ? tcpVirtMockService.getRequestDelimiterStrategy() :
                tcpVirtMockService.getResponseDelimiterStrategy();

        createSetupViews(currentDelimiterStrategy);

        // If the current name is not the combo box's initial first item, this fires a SELECTED
        // event and runs updateView. If it already is the first item, no event fires. The explicit
        // call below therefore makes sure the view is filled in both cases, even though it may
        // repeat the update.
        availableStrategies.setSelectedItem(currentDelimiterStrategy.getName());

        updateView(currentDelimiterStrategy.getName());

        mainPanel.revalidate();
        mainPanel.repaint();
    }

    /**
     * Called from the combo box listener and from build. Each call writes the mapped decoder back
     * to the mock service and logs an analytics action, including the call made while the panel is
     * first built.
     */
    private void updateView(String selectedItem) {
        if (isRequestDelimiter) {
            tcpVirtMockService.setRequestDelimiterStrategy(decoders.get(selectedItem));
            Analytics.trackAction(ReadyApiActions.APPLY_REQUEST_DELIMITER, "Type", selectedItem,
                    "VirtDecoderType", selectedItem);
        } else {
            tcpVirtMockService.setResponseDelimiterStrategy(decoders.get(selectedItem));
            Analytics.trackAction(ReadyApiActions.APPLY_RESPONSE_DELIMITER, "Type", selectedItem,
                    "VirtDecoderType", selectedItem);
        }
        // Only one setup view is shown at a time. The cast assumes every setup view produced by a
        // factory is also an AWT Component.
        currentSetupView.removeAll();
        currentSetupView.add((Component) setupPanels.get(selectedItem), BorderLayout.CENTER);
        currentSetupView.revalidate();
        currentSetupView.repaint();
    }

    @Override
    public void release() {
        super.release();
        // Every setup view is created up front, including ones never shown, so each is released
        // here.
        for (TcpVirtStrategyFactory.TcpDelimiterSetupView setupView : setupPanels.values()) {
            setupView.release();
        }
    }

    /**
     * The service's existing decoder gets its view first under its own name. The loop then skips
     * the factory with that same name, so the live decoder is not replaced by a fresh default one.
     * Every other factory contributes a newly created decoder and view.
     */
    private void createSetupViews(TcpVirtDecoder tcpVirtDecoder) {
        if (tcpVirtDecoder != null) {
            TcpVirtStrategyFactory.TcpDelimiterSetupView setupView = TcpDelimitersRegistry.getFactoryForType(tcpVirtDecoder.getName()).createView(tcpVirtDecoder, tcpVirtMockService);
            setupPanels.put(tcpVirtDecoder.getName(), setupView);
            decoders.put(tcpVirtDecoder.getName(), tcpVirtDecoder);
        }
        // If two factories report the same name, the later one overwrites the earlier entries in
        // both maps.
        for (TcpVirtStrategyFactory factory : TcpDelimitersRegistry.getAvailableFactories()) {
            if (!tcpVirtDecoder.getName().equals(factory.getName())) {
                TcpVirtDecoder decoder = factory.createDecoder(tcpVirtMockService);
                TcpVirtStrategyFactory.TcpDelimiterSetupView setupView = factory.createView(decoder, tcpVirtMockService);
                String name = factory.getName();
                setupPanels.put(name, setupView);
                decoders.put(name, decoder);
            }
        }
    }

}
