package com.welvitro.servicev.view.virt.inspectors.jms;

import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.servicev.core.model.jms.MessageWrapper;

import jakarta.jms.JMSException;
import jakarta.jms.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads the JMS headers and the byte body that the JMS inspectors show.
 */
public class JmsTools {
    private static final Logger log = LogManager.getLogger(JmsTools.class);

    /**
     * The standard JMS headers of a message; a null message gives an empty list.
     */
    public static List<PropertyTableItem> headersFromMessage(Message message) {
        if (message == null) {
            return Collections.emptyList();
        }
        List<PropertyTableItem> headers = new ArrayList<>();
        try {
            headers.add(new PropertyTableItem("JMSMessageID", message.getJMSMessageID()));
            headers.add(new PropertyTableItem("JMSCorrelationID", message.getJMSCorrelationID()));
            // String.valueOf turns a null destination or reply-to into the text "null", whereas
            // the ID, correlation ID and type stay null.
            headers.add(new PropertyTableItem("JMSDestination", String.valueOf(message.getJMSDestination())));
            headers.add(new PropertyTableItem("JMSReplyTo", String.valueOf(message.getJMSReplyTo())));
            headers.add(new PropertyTableItem("JMSType", message.getJMSType()));
            headers.add(new PropertyTableItem("JMSDeliveryMode", String.valueOf(message.getJMSDeliveryMode())));
            headers.add(new PropertyTableItem("JMSPriority", String.valueOf(message.getJMSPriority())));
            // The timestamp and expiration are shown as raw millisecond numbers.
            headers.add(new PropertyTableItem("JMSTimestamp", String.valueOf(message.getJMSTimestamp())));
            headers.add(new PropertyTableItem("JMSExpiration", String.valueOf(message.getJMSExpiration())));
            headers.add(new PropertyTableItem("JMSRedelivered", String.valueOf(message.getJMSRedelivered())));
        } catch (JMSException e) {
            log.error(e.getMessage());
        }
        return headers;
    }

    /**
     * Headers stored with a logged exchange; null gives an empty list.
     */
    public static List<PropertyTableItem> headersFromMap(StringToStringMap map) {
        if (map == null) {
            return Collections.emptyList();
        }
        List<PropertyTableItem> headers = new ArrayList<>();
        for (String key : map.getKeys()) {
            // A key without a value shows as an empty string.
            headers.add(new PropertyTableItem(key, map.get(key, "")));
        }
        return headers;
    }

    /**
     * The body of a byte message, or null for any other kind of message.
     */
    public static byte[] exportBytesData(MessageWrapper messageWrapper) {
        // A null wrapper throws here, unlike the null checks in the header methods.
        return messageWrapper.getBytes();
    }
}
