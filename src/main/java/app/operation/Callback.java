/*
 * Single-method callback handed an AvoBridge each time it is invoked.
 */
package app.operation;

import app.domain.AvoBridge;

public interface Callback {
    void invoke(AvoBridge bridge);
}
