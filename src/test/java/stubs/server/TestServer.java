package stubs.server;

/**
 * The one stand-in server of a test run, on a free loopback port; MyGlabal reads its address from
 * the system properties, so it starts before the first sandbox (AppTestRunner). The sandboxes do
 * not load this package again, so tests and runner share it.
 */
public class TestServer {
    public static final StubServer SERVER = StubServer.start(0);

    static {
        System.setProperty("app.baseUrl", SERVER.baseUrl());
        System.setProperty("app.baseH5url", SERVER.baseUrl());
        System.setProperty("app.wxApiUrl", SERVER.baseUrl());
    }
}
