package app.velveto.proxy;

public final class R {
	private R() { }
}
