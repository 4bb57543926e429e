/*
 * Wraps a primitive boolean as a Boolean object using Boolean.valueOf.
 */
package app.callstack;

public abstract class Booleans {
    public static final Boolean boxBoolean(boolean v) {
        return Boolean.valueOf(v);
    }
}
