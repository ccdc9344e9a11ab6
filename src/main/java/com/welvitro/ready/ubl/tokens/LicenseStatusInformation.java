/*
 * Parses a license status JSON reply into status, product, trial flag and expiration date. The
 * JSON constructor goes through setProperties, whose onSetProperties override fills the fields;
 * unreadable JSON triggers reset instead of an exception. The nested product object is parsed by a
 * private subclass that maps its numeric id to a product.
 */
package com.welvitro.ready.ubl.tokens;

import com.welvitro.ready.ubl.UblProduct;
import com.welvitro.ready.ubl.exceptions.TokenException;

import java.util.Date;
import java.util.Map;

public class LicenseStatusInformation extends JsonBasedObject {
	private static final String statusKey = "status";
	private static final String productKey = "product";
	private static final String trialKey = "isTrial";
	private static final String expirationDateKey = "expirationDate";

	private LicenseStatus status;
	private UblProduct product;
	private Boolean trial;
	private Date expirationDate;

	public enum LicenseStatus {AVAILABLE, EXPIRED, NO_LICENSES}

	/**
	 * The default instance means no license: NO_LICENSES, product None and expiration now; trial
	 * stays null.
	 */
	public LicenseStatusInformation() {
		reset();
	}

	public LicenseStatusInformation( String json ) {
		try {
			// Neither hook override throws, so bad JSON ends in reset rather than in this catch.
			setProperties( json );
		}
		catch( TokenException ignored ) {

		}
	}

	private void reset() {
		clearProperties();
		status = LicenseStatus.NO_LICENSES;
		expirationDate = new Date();
		product = UblProduct.None;
	}

	@Override
	protected void onSetProperties() {
		// A missing product key gives an empty map, so Product falls back to None's id.
		Map map = getProperties( productKey );
		product = new Product( map ).getProduct();
		trial = getBoolean( trialKey, false );
		expirationDate = getDate( expirationDateKey, new Date() );
		// Status text is matched ignoring case; unknown or missing text gives NO_LICENSES.
		status = getEnum( statusKey, LicenseStatus.class, LicenseStatus.NO_LICENSES );
	}

	@Override
	protected void onReadJsonDataError( TokenException e ) {
		reset();
	}

	public LicenseStatus getStatus() {
		return status;
	}

	public UblProduct getProduct() {
		return product;
	}

	public Boolean getTrial() {
		return trial;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	private static class Product extends JsonBasedObject {
		private static final String idKey = "id";
		private static final String nameKey = "name";

		private int id;
		private String name;
		private UblProduct product;

		Product( Map properties ) {
			try {
				setProperties( properties );
			}
			catch( TokenException ignored ) {
			}
		}

		private void reset() {
			product = UblProduct.None;
			id = UblProduct.None.getId();
			name = UblProduct.None.name();
		}

		@Override
		protected void onSetProperties() {
			// The product is chosen by id alone; name is read but takes no part in the lookup.
			id = getInt( idKey, UblProduct.None.getId() );
			name = getString( nameKey, UblProduct.None.name() );
			product = UblProduct.getById( id );
		}

		@Override
		protected void onReadJsonDataError( TokenException e ) {
			reset();
		}

		public UblProduct getProduct() {
			return product;
		}
	}
}
