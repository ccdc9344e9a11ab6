/*
 * Checks the JMS transaction inspector for both the request side (true) and the response side
 * (false) of two sources: a live MessageRoute and a logged SerializableMockResultMessageExchange.
 * For each source it checks the label, the destination or send-configuration texts, the header and
 * property tables, and whether a tabbed body view appears. bytesMessage supplies a BytesMessage as
 * a dynamic proxy, so no JMS provider is needed.
 */
package com.welvitro.servicev.view.virt.inspectors.jms;

import com.eviware.soapui.impl.wsdl.submit.transports.jms.JMSEndpoint;
import com.eviware.soapui.ready.jms.JmsConnectionConfiguration;
import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.ready.SwingSupport;
import com.welvitro.servicev.core.model.http.impl.SerializableMockResultMessageExchange;
import com.welvitro.servicev.core.model.impl.jms.JmsMockOperation;
import com.welvitro.servicev.core.model.impl.jms.JmsMockResponse;
import com.welvitro.servicev.core.model.impl.jms.JmsMockResult;
import com.welvitro.servicev.core.model.impl.jms.JmsVirtRequest;
import com.welvitro.servicev.core.model.impl.jms.JmsVirtResponse;
import com.welvitro.servicev.core.model.impl.jms.MessageRoute;
import com.welvitro.servicev.core.model.jms.JmsMockRequestFacade;
import com.welvitro.servicev.core.model.jms.JmsMockResultFacade;
import com.welvitro.servicev.core.model.jms.MessageWrapper;
import com.welvitro.servicev.view.ServiceVInspectorFactory;

import jakarta.jms.BytesMessage;
import jakarta.jms.Message;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MessageRouteTransactionInspectorTest {
	@Test
	public void aRoutedByteRequestShowsItsEndpointPropertiesAndTextTab() {
		// The endpoint names session "session1" and the queues "out" and "in"; the request side is
		// expected to show "in".
		JMSEndpoint endpoint = new JMSEndpoint("session1", JMSEndpoint.DestinationType.QUEUE, "out", JMSEndpoint.DestinationType.QUEUE, "in");
		JmsMockOperation operation = new JmsMockOperation("Orders", endpoint, null);
		operation.setByteDataEncoding("UTF-8");
		Message incoming = bytesMessage(Map.of("region", "north"), "order".getBytes(StandardCharsets.UTF_8));
		// The result carries only an incoming message, with no outgoing message and no mock
		// response. That is why the response side falls back to "<No Message>" and "No destination
		// found".
		MessageRoute route = new MessageRoute(new JmsVirtResponse(new JmsVirtRequest(operation), new JmsMockResult(incoming, null, null)), 1L);

		MessageRouteTransactionInspector request = new MessageRouteTransactionInspector(route, true, new ServiceVInspectorFactory());
		assertEquals("Orders", request.getLabel());
		List<String> texts = SwingSupport.texts(request);
		assertTrue(texts.toString(), texts.containsAll(List.of("Session: ", "session1", "Queue:", "in")));
		// With a byte body and an encoding set, tab index 1 is expected to be selected.
		assertEquals(1, SwingSupport.find(request, JTabbedPane.class).get(0).getSelectedIndex());
		List<JTable> tables = SwingSupport.find(request, JTable.class);
		// The first table lists headers and the second lists message properties, so region=north
		// lands at row 0, column 1 of the second.
		assertEquals("Header Name", tables.get(0).getColumnName(0));
		assertEquals("north", tables.get(1).getValueAt(0, 1));

		MessageRouteTransactionInspector response = new MessageRouteTransactionInspector(route, false, new ServiceVInspectorFactory());
		assertEquals("<No Message>", response.getLabel());
		assertTrue(SwingSupport.texts(response).contains("No destination found"));
	}

	@Test
	public void aRoutedResponseShowsItsManualSendConfigurationOrTheReplyTo() {
		// No endpoint here; the destination texts come from the response's own send configuration.
		JmsMockOperation operation = new JmsMockOperation("Orders", null, null);
		// The context class and the "replies" destination from this configuration are expected
		// among the shown texts.
		JmsConnectionConfiguration send = new JmsConnectionConfiguration("", "org.example.Context", "tcp://127.0.0.1:61616", "in", "replies");
		JmsMockResponse answer = new JmsMockResponse("Accepted", null, send);
		// An empty body with no properties; only its presence as the outgoing message matters.
		Message outgoing = bytesMessage(Map.of(), new byte[0]);
		MessageRoute route = new MessageRoute(new JmsVirtResponse(new JmsVirtRequest(operation), new JmsMockResult(null, outgoing, answer)), 1L);

		MessageRouteTransactionInspector response = new MessageRouteTransactionInspector(route, false, new ServiceVInspectorFactory());
		assertEquals("Accepted", response.getLabel());
		assertTrue(SwingSupport.texts(response).containsAll(List.of("Initial context class: ", "org.example.Context", "replies")));

		// A response with no send configuration makes the inspector show the ReplyTo option text
		// instead.
		JmsMockResponse toReplyTo = new JmsMockResponse("Accepted", null, null);
		MessageRoute replyRoute = new MessageRoute(new JmsVirtResponse(new JmsVirtRequest(operation), new JmsMockResult(null, outgoing, toReplyTo)), 1L);
		assertTrue(SwingSupport.texts(new MessageRouteTransactionInspector(replyRoute, false, new ServiceVInspectorFactory()))
				.contains("Use incoming message ReplyTo header"));
	}

	@Test
	public void aLoggedExchangeShowsItsEndpointAndRequestProperties() {
		// Logged exchanges carry plain string maps: the headers (JMSType=order) fill the first
		// table and the properties (region=south) fill the second.
		StringToStringMap properties = new StringToStringMap();
		properties.put("region", "south");
		StringToStringMap headers = new StringToStringMap();
		headers.put("JMSType", "order");
		JmsMockResultFacade result = new JmsMockResultFacade("Orders", new JmsMockRequestFacade(new MessageWrapper(properties, "order 7", null)), null);
		SerializableMockResultMessageExchange exchange = new SerializableMockResultMessageExchange("queue://in", headers, null, result, 1L);

		MessageRouteTransactionInspector request = new MessageRouteTransactionInspector(exchange, true, new ServiceVInspectorFactory());
		assertEquals("Orders", request.getLabel());
		assertTrue(SwingSupport.texts(request).contains("queue://in"));
		List<JTable> tables = SwingSupport.find(request, JTable.class);
		assertEquals("order", tables.get(0).getValueAt(0, 1));
		assertEquals("south", tables.get(1).getValueAt(0, 1));
		// A logged exchange shows no tabbed pane, unlike the routed byte message.
		assertTrue(SwingSupport.find(request, JTabbedPane.class).isEmpty());

		MessageRouteTransactionInspector response = new MessageRouteTransactionInspector(exchange, false, new ServiceVInspectorFactory());
		assertEquals("<No Message>", response.getLabel());
		// The result facade has no response, so the response side shows "No message to show".
		assertTrue(SwingSupport.texts(response).contains("No message to show"));
	}

	/**
	 * A byte message with the given properties and body; its other headers are empty.
	 */
	private static Message bytesMessage(Map<String, String> properties, byte[] body) {
		// The handler dispatches on method name alone, so overloads share an answer; for example,
		// getBody returns the byte array whatever class is requested. Every other method returns 0
		// for int, 0L for long, false for boolean and null for anything else.
		return (Message) Proxy.newProxyInstance(MessageRouteTransactionInspectorTest.class.getClassLoader(), new Class<?>[] { BytesMessage.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
						case "getPropertyNames":
							return Collections.enumeration(properties.keySet());
						case "getStringProperty":
							return properties.get(args[0]);
						case "getBody":
							return body;
						default:
							Class<?> type = method.getReturnType();
							return type == int.class ? 0 : type == long.class ? 0L : type == boolean.class ? false : null;
					}
				});
	}
}
