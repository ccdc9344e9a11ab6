/*
 * A token backed by a JSON property map that always reports itself as neither disabled nor
 * temporary.
 */
package com.welvitro.ready.ubl.tokens;

public class JsonBasedToken extends JsonBasedObject implements Token {

	@Override
	public boolean isDisabled() {
		return false;
	}

	@Override
	public boolean isTemporary() {
		return false;
	}

}
