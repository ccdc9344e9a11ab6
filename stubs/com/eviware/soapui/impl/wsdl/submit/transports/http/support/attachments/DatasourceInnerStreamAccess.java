// Stand-in for the host desktop tool's access to the stream behind a data source.
package com.eviware.soapui.impl.wsdl.submit.transports.http.support.attachments;

import java.io.InputStream;

public interface DatasourceInnerStreamAccess {
	InputStream getInputStream();
}
