package com.welvitro.ready.slm.tokens;

/**
 * Lets callers stop and recreate the processor's worker resources without a new processor object.
 */
interface CommandProcessorController {
    /** Stops the command processor */
    void shutdown();

    /** Re-instantiates all resources and prepares processor to process commands */
    void restart();
}
