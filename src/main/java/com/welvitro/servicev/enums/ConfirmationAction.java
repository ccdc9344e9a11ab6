package com.welvitro.servicev.enums;

/**
 * The answer to a duplicate found while moving or copying virt operations: overwrite the target's
 * operation, only delete the operation from the source, or stop.
 */
public enum ConfirmationAction {
    OVERWRITE,
    /**
     * VirtConfigModel adds nothing to the target for this; with a move, the source action is still
     * removed.
     */
    ONLY_DELETE_FROM_SOURCE,
    CANCEL
}
