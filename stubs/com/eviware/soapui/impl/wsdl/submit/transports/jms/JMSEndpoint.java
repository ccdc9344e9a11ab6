// Stand-in for the host desktop tool's JMS endpoint: a session with its send and receive destinations.
package com.eviware.soapui.impl.wsdl.submit.transports.jms;

public class JMSEndpoint {
	public enum DestinationType {
		QUEUE("Queue"), TOPIC("Topic");

		private final String readableName;

		DestinationType(String readableName) {
			this.readableName = readableName;
		}

		public String getReadableName() {
			return readableName;
		}
	}

	private final String sessionName;
	private final DestinationType sendType;
	private final String send;
	private final DestinationType receiveType;
	private final String receive;

	public JMSEndpoint(String sessionName, DestinationType sendType, String send, DestinationType receiveType, String receive) {
		this.sessionName = sessionName;
		this.sendType = sendType;
		this.send = send;
		this.receiveType = receiveType;
		this.receive = receive;
	}

	public String getSessionName() {
		return sessionName;
	}

	public DestinationType getSendType() {
		return sendType;
	}

	public String getSend() {
		return send;
	}

	public DestinationType getReceiveType() {
		return receiveType;
	}

	public String getReceive() {
		return receive;
	}
}
