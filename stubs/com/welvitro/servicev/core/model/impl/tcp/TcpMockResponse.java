// Stand-in for the virtualization engine's TCP response (engine core, not rebuilt): its bytes and their
// hash.
package com.welvitro.servicev.core.model.impl.tcp;

import com.google.common.hash.Hashing;

public class TcpMockResponse {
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
}
