/*
 * Three constants with no fields or behaviour of their own.
 */
package com.welvitro.ready.license.ui.wizard.uninstall;

enum Method {
    ONLINE,
    PROXY,
    OFFLINE,
}
