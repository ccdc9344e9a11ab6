/*
 * Declares notifications for acquired and lost licenses, each taking a module to ignore, plus
 * notification rules naming acquire-license error, no-license-found and expired cases that can be
 * added or removed.
 */
package com.welvitro.ready.slm.tools;

import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.protection.LicensedModule;

public interface SlmNotifier
{
	enum NotificationRule
	{
		IGNORE_ACQUIRE_LICENSE_ERRORS, IGNORE_ACQUIRE_LICENSE_NO_LICENSE_FOUND, IGNORE_ACQUIRE_LICENSE_EXPIRED
	};

	void addNotificationRule( NotificationRule notificationRule );

	void removeNotificationRule( NotificationRule notificationRule );

	void notifyAboutLicenseAcquired( LicensedModule licensedModuleToIgnore );

	void notifyAboutLicenseLost( LicensedModule licensedModuleToIgnore, LicenseLostMessage.Reason reason );
}
