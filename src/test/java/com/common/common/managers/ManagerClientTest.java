/*
 * Checks that ManagerClient, given an interface and an implementation class name, hands back a
 * generated proxy rather than an implementation instance, that calls and the implementation's own
 * exceptions pass through it, and that after unregistering, the lookup fails with
 * IllegalArgumentException.
 */
package com.common.common.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ManagerClientTest {

    public interface Greeter {
        String greet(String name);
    }

    public static class GreeterImpl implements Greeter {
        @Override
        public String greet(String name) {
            if (name == null) throw new IllegalStateException("no name");
            return "hi " + name;
        }
    }


    @Test
    public void registeredManagerIsAProxyForwardingToTheImplementation() {
        // The implementation is named by its binary name string, so for this nested class it
        // includes the enclosing class, as in ManagerClientTest$GreeterImpl.
        ManagerClient.registerManager(Greeter.class, GreeterImpl.class.getName());
        Greeter g = ManagerClient.getManager(Greeter.class);
        assertNotSame(GreeterImpl.class, g.getClass());
        assertEquals("hi bob", g.greet("bob"));
        try {
            g.greet(null);
            fail();
        } catch (IllegalStateException expected) {
            // the implementation's own exception comes through the proxy
        }
        ManagerClient.unregisterManager(Greeter.class);
        try {
            ManagerClient.getManager(Greeter.class);
            fail();
        } catch (IllegalArgumentException expected) {
            // no "<interface>Test" class to fall back on
        }
    }
}
