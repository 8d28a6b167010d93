package app.velveto.framework;

public final class R {
    private R() {
    }
}
