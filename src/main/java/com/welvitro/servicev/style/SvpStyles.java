package com.welvitro.servicev.style;

/**
 * Base of the service virtualization views' styles.
 */
public class SvpStyles {
}
