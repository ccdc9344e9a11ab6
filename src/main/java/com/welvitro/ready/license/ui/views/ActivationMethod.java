package com.welvitro.ready.license.ui.views;

/**
 * How a licence file is activated: online, online through a proxy, or offline with an activation file.
 */
public enum ActivationMethod {
    ONLINE,
    PROXY,
    OFFLINE
}
