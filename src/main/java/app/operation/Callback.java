package app.operation;

import app.avo.AvoBridge;

/**
 * Single-method callback that acts on the AvoBridge it is handed.
 */
public interface Callback {
    void invoke(AvoBridge bridge);
}
