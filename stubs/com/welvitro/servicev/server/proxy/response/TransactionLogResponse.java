// Stand-in for the virt server's answer with a transaction log (a virt server can't be had).
package com.welvitro.servicev.server.proxy.response;

import com.welvitro.servicev.core.model.http.impl.SerializableMockResultMessageExchange;

import java.util.List;

public class TransactionLogResponse {
	private final SvpProxyResponse.Response response;
	private final List<SerializableMockResultMessageExchange> transactionLog;

	public TransactionLogResponse(SvpProxyResponse.Response response, List<SerializableMockResultMessageExchange> transactionLog) {
		this.response = response;
		this.transactionLog = transactionLog;
	}

	public SvpProxyResponse.Response getResponse() {
		return response;
	}

	public List<SerializableMockResultMessageExchange> getTransactionLog() {
		return transactionLog;
	}
}
