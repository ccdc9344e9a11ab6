// Stand-in for the virt server's answer (a virt server can't be had).
package com.welvitro.servicev.server.proxy.response;

public class VirtServerResponse {
	private final boolean updated;
	private final Object result;
	private final String errorMessage;

	public VirtServerResponse(boolean updated, Object result, String errorMessage) {
		this.updated = updated;
		this.result = result;
		this.errorMessage = errorMessage;
	}

	public boolean isUpdated() {
		return updated;
	}

	public Object getResult() {
		return result;
	}

	public String getParsedErrorMessage() {
		return errorMessage;
	}
}
