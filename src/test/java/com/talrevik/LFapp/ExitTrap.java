/*
 * Captures a System.exit call made by the action. It installs a temporary SecurityManager whose
 * checkExit throws an exception carrying the status, and the finally block restores the previous
 * manager.
 */
package com.talrevik.LFapp;

/**
 * Runs an action that calls System.exit and returns the exit code instead of ending the JVM.
 */
public class ExitTrap {
    private static class Exit extends SecurityException {
        final int status;

        Exit(int status) {
            this.status = status;
        }
    }

    @SuppressWarnings("removal")
    public static int exitCode(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }

            // Every other permission check passes, so the action runs as if no manager were
            // installed.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            action.run();
        } catch (Exit e) {
            return e.status;
        } finally {
            System.setSecurityManager(previous);
        }
        // Reached only when the action returns without exiting.
        throw new AssertionError("System.exit was not called");
    }
}
