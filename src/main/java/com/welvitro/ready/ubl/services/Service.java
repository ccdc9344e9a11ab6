/*
 * Marker interface with no methods, extended by the login, trial license, user and license token
 * service interfaces.
 */
package com.welvitro.ready.ubl.services;

public interface Service {
}
