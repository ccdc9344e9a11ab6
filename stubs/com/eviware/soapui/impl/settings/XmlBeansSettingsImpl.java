// Stand-in for the host desktop tool's settings of a model item: values kept in memory.
package com.eviware.soapui.impl.settings;

import com.eviware.soapui.model.settings.Settings;

public class XmlBeansSettingsImpl extends Settings {
}
