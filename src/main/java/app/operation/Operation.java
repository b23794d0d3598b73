/*
 * Abstract unit of work run against an AvoBridge, with final priority and weight fixed at
 * construction.
 */
package app.operation;

import app.domain.AvoBridge;

public abstract class Operation {
    public final int priority;
    public final int weight;

    public Operation(int priority, int weight) {
        this.priority = priority;
        this.weight = weight;
    }

    public abstract void invoke(AvoBridge bridge);
}
