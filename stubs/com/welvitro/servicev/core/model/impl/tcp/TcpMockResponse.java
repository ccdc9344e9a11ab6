// Stand-in for the virtualization engine's TCP response (engine core, not rebuilt): its bytes and their
// hash; it takes values from no data source.
package com.welvitro.servicev.core.model.impl.tcp;

import com.google.common.hash.Hashing;

import com.eviware.soapui.model.mock.GenericMockResponse;

public class TcpMockResponse implements GenericMockResponse {
	private final byte[] binaryData;

	public TcpMockResponse(byte[] binaryData) {
		this.binaryData = binaryData;
	}

	public byte[] getBinaryData() {
		return binaryData;
	}

	public String getHash() {
		return Hashing.murmur3_32_fixed().hashBytes(binaryData).toString();
	}

	@Override
	public String getDataSourceName() {
		return null;
	}
}
