package com.welvitro.servicev.jdbc.driver;

/**
 * What a recorder answers when the database gave no result set.
 */
public enum NoResultPolicy
{
	/**
	 * THROW_EXCEPTION turns a missing result set into an error for the driver's caller.
	 */
	RETURN_EMPTY_RESULT_SET, RETURN_NULL, THROW_EXCEPTION
}
