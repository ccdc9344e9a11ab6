package com.welvitro.ready.license;

/**
 * Where a licensing request comes from: the desktop UI or the command line.
 */
public enum LicenseUserInterface {
    UI,
    COMMAND_LINE
}
