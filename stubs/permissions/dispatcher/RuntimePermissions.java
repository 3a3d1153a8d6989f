/*
 * Stand-in for PermissionsDispatcher (outside code: the served 4.x release takes AndroidX
 * fragments, while this app and its checked-in generated dispatchers use support fragments).
 * Written from the app's callers.
 */
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a class whose dispatcher is generated. */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
