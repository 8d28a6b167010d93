/*
 * Synchronous Timer tick callback; an exception thrown here ends further ticks.
 */
package app.velveto.framework.threading;

@FunctionalInterface
public interface TimerCallback {

    void onTick(Timer timer);
}
