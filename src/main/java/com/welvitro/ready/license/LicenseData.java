/*
 * Adapts a protection-library License to LicenseInfo, reading user, company, dates and limits from
 * named license properties, with defaults when a property is absent. The type, the id and the
 * time, VU, agent and raw-data limits are delegated to a LoadUILicenseData built from the same
 * license in the constructor. The licensed module is cached and re-resolved from the ProductID
 * property whenever it no longer matches. getModuleName reads only the cached field, so it returns
 * null until getLicensedModule or setLicensedModule has set it.
 */
package com.welvitro.ready.license;

import com.eviware.soapui.support.StringUtils;
import com.jp.protection.pub.License;
import com.welvitro.ready.license.protection.LicensedModule;

import java.util.Calendar;
import java.util.Date;

public final class LicenseData implements LicenseInfo {
    public static final String NUMBER_OF_ALLOWED_RUNNING_VIRTS = "numberOfAllowedRunningVirts";
	public static final String LICENSE_TIMEOUT = "licenseTimeout";
    public static final int DEFAULT_LICENSE_TIMEOUT = -1;

    private static final String EMPTY_STRING = "";
    private final License license;
    private LicensedModule licensedModule;
    private final LoadUILicenseData loadUILicenseData;

    public LicenseData(License license) {
        this.license = license;
        this.loadUILicenseData = new LoadUILicenseData(license);
    }

    public final License getLicense() {
        return license;
    }

    public final String getEmail() {
		return license.getProperty("EMail", EMPTY_STRING);
	}

    public final String getName() {
        // "User" wins when present; otherwise the name is built from the first and last name
        // properties, each defaulting to "Unknown", so a license with only pr.firstName "Ann"
        // gives "Ann Unknown".
        String property = license.getProperty("User", null);
        if ( property == null )
        {
            String firstName = license.getProperty( "pr.firstName", "Unknown" );
            String lastName = license.getProperty( "pr.lastName", "Unknown" );
            property = firstName + " " + lastName;
        }

        return property;
    }

    public final String getOrganization() {
        return license.getProperty("Company", "Unknown Company");
    }

    public final Date getExpirationDate() {
		return license.getLicenseExpireDate();
	}

    public final String getSalesForceId() {
		return license.getProperty("SalesForceID", EMPTY_STRING);
	}

    public final Date getLicenseStartDate() {
        return license.getLicenseIssueDate();
    }
    
	public boolean shouldSkipUserInteraction() {
        // Boolean.valueOf is true only for "true", ignoring case; any other text, such as "yes",
        // gives false.
        return Boolean.valueOf(license.getProperty("SkipUserInteraction", "false"));
	}

    @Override
    public int getLicenseTimeout() {
        String licenseTimeout = license.getProperty(LICENSE_TIMEOUT, null);
		int result = DEFAULT_LICENSE_TIMEOUT;
		try{
			// The value is stored in minutes and returned in seconds, so "5" gives 300; an absent
			// or non-numeric value keeps the default of -1.
			if(licenseTimeout != null) {
				// time is in minutes from license
				result = Integer.valueOf(licenseTimeout) * 60;
			}
		} catch(Exception e) {
			// ignore unparsable value, keep default
		}

		return result;
	}

    @Override
    public String getActivationKey() {
        return license.getActivationKey();
    }

	public final boolean isExpired() {
		// Compares the expiry date with the current time; an expiry date earlier than now counts
		// as expired.
		return getExpirationDate().before(Calendar.getInstance().getTime());
	}

	public final LicenseType getType() {
		return loadUILicenseData.getLicenseType();
	}

	public String getLicenseId() {
		return loadUILicenseData.getLicenseId();
	}

    public final int getNumberOfAllowedRunningVirts() {
        String property = license.getProperty( NUMBER_OF_ALLOWED_RUNNING_VIRTS, "0" );
        // A non-numeric property ends up as 0, the same result as an absent one.
        int value = 0;
        try
        {
            value = Integer.valueOf( property );
        }
        catch ( Exception ignore )
        {
        }

        return value;
    }

    public final LicensedModule getLicensedModule()
    {
	    // Re-resolves only when a ProductID exists and the cached module is missing or its name
	    // differs per StringUtils.sameText; without a ProductID the cached or explicitly set
	    // module is returned unchanged, which may be null.
	    if (getProductID() != null && (licensedModule == null || !StringUtils.sameText( licensedModule.name(), getProductID() )))
	    {
		    licensedModule = LicensedModule.getLicensedModuleForName( getProductID() );
	    }
	    return licensedModule;
    }

	public final String getProductID() {
		return license.getProperty("ProductID", null);
	}

	public void setLicensedModule( LicensedModule licensedModule )
	{
		this.licensedModule = licensedModule;
	}

	public final boolean isProfessionalLicense()
    {
        // Professional means simply not a trial, as reported by the LoadUILicenseData.
        return !isTrial();
    }

    @Override
	public long getTimeLimit() {
		return loadUILicenseData.getTimeLimit();
	}

    @Override
	public long getVuLimit() {
		return loadUILicenseData.getVuLimit();
	}

    @Override
	public long getAgentLimit() {
		return loadUILicenseData.getAgentLimit();
	}

    @Override
	public long getRawDataLimit() {
		return loadUILicenseData.getRawDataLimit();
	}

    @Override
	public String getAgentLimitMessage() {
		return loadUILicenseData.getAgentLimitMessage();
	}

    @Override
	public String getRawDataLimitMessage() {
		return loadUILicenseData.getRawDataLimitMessage();
	}

    @Override
	public boolean isTrial() {
		return loadUILicenseData.isTrial();
	}

    @Override
	public boolean isFixedLicense() {
		return loadUILicenseData.isFixedLicense();
	}

    @Override
    public final String getModuleName() {
        // Reads the field directly without re-resolving from ProductID, unlike getLicensedModule.
        return licensedModule == null ? null : licensedModule.name();
    }

    @Override
    public String toString() {
        return "License " + getLicenseId() + ": type=" + getType() + ", name=" + getName() + ", email=" + getEmail() +
                ", organization=" + getOrganization() + ", expirationDate=" + getExpirationDate();
    }
}
