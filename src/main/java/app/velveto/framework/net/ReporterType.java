/*
 * Kinds of source a NetworkReport can come from: hardware, proxy or web socket.
 */
package app.velveto.framework.net;

public enum ReporterType {
    HARDWARE,
    PROXY,
    WEB_SOCKET
}
