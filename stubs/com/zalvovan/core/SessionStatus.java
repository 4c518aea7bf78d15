/*
 * Stand-in for the platform SDK's session states (part of the maker's platform SDK, not this
 * project), in the order a session goes through them.
 */
package com.zalvovan.core;

public enum SessionStatus {
    NONE, INITIALIZING, INITIALIZED, SIGNED;

    /** Below zero when this state comes before the other one. */
    public int compare(SessionStatus other) {
        return ordinal() - other.ordinal();
    }
}
