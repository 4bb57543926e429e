/*
 * Declares one method that returns another CallerFrameSource, so implementations can link to one
 * another.
 */
package app.callstack;

public interface CallerFrameSource {
    CallerFrameSource getCallerFrame();
}
