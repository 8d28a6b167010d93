/*
 * The four severities that log listeners switch on to choose their output.
 */
package app.velveto.framework.diagnostics;

public enum LogEventSeverity {
    DEBUG,
    INFO,
    WARNING,
    ERROR
}
