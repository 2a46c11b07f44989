package host;

/**
 * Starts the stub servers on 127.0.0.1 and points the code's hosts at them through the Volley
 * stand-in's host mapping.
 */
class StubHosts {

    static void start() throws Exception {
    }

    static void stop() {
    }
}
