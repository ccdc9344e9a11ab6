/*
 * Checks that a bytes-message text view decodes the body with the operation's byte encoding, which
 * starts as UTF-8. It also checks that choosing another encoding in the configuration panel
 * updates the operation and re-decodes the text already on screen. The view and the panel are
 * linked only through the shared JmsMockOperation; the test never tells the view about the change.
 */
package com.welvitro.servicev.view.virt.inspectors.jms;

import com.welvitro.ready.SwingSupport;
import com.welvitro.servicev.core.model.impl.jms.JmsMockOperation;
import com.welvitro.servicev.core.model.impl.jms.JmsVirtRequest;
import com.welvitro.servicev.core.model.impl.jms.JmsVirtResponse;
import com.welvitro.servicev.core.model.impl.jms.MessageRoute;

import java.nio.charset.StandardCharsets;

import javax.swing.JComboBox;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class JmsBytesViewTest {
	@Test
	public void showsTheBodyInTheEncodingChosen() {
		JmsMockOperation operation = new JmsMockOperation();
		MessageRoute route = new MessageRoute(new JmsVirtResponse(new JmsVirtRequest(operation)), 1L);
		// Non-ASCII letters make the two encodings disagree: "ü" and "ß" each take two bytes in
		// UTF-8. The 6 bytes therefore decode to 6 Latin-1 characters instead of 4.
		byte[] body = "grüß".getBytes(StandardCharsets.UTF_8);
		JmsBytesMessageTextView view = new JmsBytesMessageTextView(route, body);
		RSyntaxTextArea text = SwingSupport.find(view, RSyntaxTextArea.class).get(0);
		assertEquals("grüß", text.getText());
		assertTrue(SwingSupport.texts(view).contains("UTF-8"));

		// The panel is built separately on the same operation; its first combo box lists the
		// encodings.
		JComboBox<?> encodings = SwingSupport.find(new JmsBytesEncodingConfigurationPanel(operation), JComboBox.class).get(0);
		encodings.setSelectedItem("ISO-8859-1");
		assertEquals("ISO-8859-1", operation.getByteDataEncoding());
		// The view's text now equals the same bytes decoded as ISO-8859-1, and the label text
		// shows the new encoding name.
		assertEquals(new String(body, StandardCharsets.ISO_8859_1), text.getText());
		assertTrue(SwingSupport.texts(view).contains("ISO-8859-1"));
	}
}
