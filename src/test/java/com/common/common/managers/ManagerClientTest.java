/*
 * Tests ManagerClient, which hands out an instance for an interface. It builds the class
 * registered for that interface by name, or else the class named after the interface plus "Test".
 * Registering a name that cannot be built leaves the earlier registration in force. An interface
 * with neither class, or a non-interface argument, is rejected with IllegalArgumentException.
 */
package com.common.common.managers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ManagerClientTest {

    /**
     * Greeter has both a registered implementation and a Test fallback. Counter has neither, which
     * exercises the refusal.
     */
    public interface Greeter {
        String greet(String name);
    }

    public interface Counter {
        int next();
    }

    /** Registered implementation. */
    public static class LoudGreeter implements Greeter {
        @Override
        public String greet(String name) {
            // Lets the test check that an exception thrown inside the handed-out implementation
            // reaches the caller with its message intact.
            if (name == null) {
                throw new IllegalArgumentException("no name");
            }
            return "HELLO " + name;
        }
    }

    /** The "<Interface>Test" fallback for Greeter. */
    public static class GreeterTest implements Greeter {
        @Override
        public String greet(String name) {
            return "test " + name;
        }
    }

    @Test
    public void registeredImplementationIsHandedOutAndTheTestClassIsTheFallback() {
        ManagerClient.registerManager(Greeter.class, LoudGreeter.class.getName());
        Greeter greeter = ManagerClient.getManager(Greeter.class);
        assertEquals("HELLO Ann", greeter.greet("Ann"));
        try {
            greeter.greet(null);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("no name", e.getMessage());
        }

        // a class that cannot be built keeps the registered one
        ManagerClient.registerManager(Greeter.class, "no.such.Greeter");
        assertEquals("HELLO Bob", ManagerClient.getManager(Greeter.class).greet("Bob"));

        // Once the registration is gone, the fallback is found by name: the binary name
        // ManagerClientTest$Greeter plus "Test" gives ManagerClientTest$GreeterTest, the nested
        // class above.
        ManagerClient.unregisterManager(Greeter.class);
        Greeter fallback = ManagerClient.getManager(Greeter.class);
        assertTrue(fallback instanceof GreeterTest);
        assertEquals("test Bob", fallback.greet("Bob"));
    }

    @Test
    public void interfaceWithoutImplementationOrTestClassIsRefused() {
        try {
            ManagerClient.getManager(Counter.class);
            fail();
        } catch (IllegalArgumentException e) {
            // Counter has no registration and no ManagerClientTest$CounterTest class.
            assertTrue(e.getMessage().contains("miss Test class"));
        }
        try {
            // A concrete class is refused before any lookup, with this exact message.
            ManagerClient.getManager(LoudGreeter.class);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("clazz must be interface", e.getMessage());
        }
    }
}
