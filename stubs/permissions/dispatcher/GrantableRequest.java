/*
 * Stand-in for PermissionsDispatcher (outside code: the served 4.x release takes AndroidX
 * fragments, while this app and its checked-in generated dispatchers use support fragments).
 * Written from the app's callers.
 */
package permissions.dispatcher;

/** A pending permission request that can go on, be cancelled or be granted. */
public interface GrantableRequest {
    void proceed();

    void cancel();

    void grant();
}
