// Stand-in for the host desktop tool's required-authorization setting of a virt: its kind and, for a
// custom kind, the header and the prefix its value needs.
package com.eviware.soapui.ready.virt.headervalidator;

public class HeaderValidatorContainer<T> {
	private HeaderValidatorType headerValidatorType = HeaderValidatorType.NONE;
	private String header = "";
	private String startsWith = "";

	public HeaderValidatorType getHeaderValidatorType() {
		return headerValidatorType;
	}

	public void setHeaderValidatorType(HeaderValidatorType headerValidatorType) {
		this.headerValidatorType = headerValidatorType;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getStartsWith() {
		return startsWith;
	}

	public void setStartsWith(String startsWith) {
		this.startsWith = startsWith;
	}
}
