package com.raldeto;

import java.security.Permission;

/**
 * Runs an action that must end the process (System.exit) without ending the test JVM. Kept out of
 * com.raldeto.king so Robolectric does not instrument the security manager (an instrumented one
 * recurses into itself on its first permission check).
 */
public final class ExitCheck {
    private ExitCheck() {
    }

    /** True when the action called System.exit. */
    public static boolean exits(Runnable action) {
        SecurityManager old = System.getSecurityManager();
        ExitCalled exit = new ExitCalled();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw exit;
            }
        });
        try {
            action.run();
            return false;
        } catch (ExitCalled e) {
            return true;
        } finally {
            System.setSecurityManager(old);
        }
    }

    private static class ExitCalled extends SecurityException {
    }
}
