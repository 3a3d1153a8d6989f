/*
 * Stand-in for Android Jetpack Navigation (outside code, not served for the support library).
 * Written from the app's callers: reads a navigation graph from res/xml (fragment destinations with
 * android:id and android:name, actions with app:destination) and swaps the host's fragments when
 * an action is taken. Going to the start destination clears the back stack; any other destination
 * is added to it.
 */
package androidx.navigation;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class NavController {
    private final Context context;
    private final FragmentManager fragmentManager;
    private final int containerId;
    /** destination id → fragment class name */
    private final Map<Integer, String> destinations = new HashMap<>();
    /** destination id → (action id → destination id) */
    private final Map<Integer, Map<Integer, Integer>> actions = new HashMap<>();
    private int startDestination;
    private int current;

    public NavController(Context context, FragmentManager fragmentManager, int containerId) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /** Reads the graph and shows its start destination with the given arguments. */
    public void setGraph(XmlResourceParser parser, Bundle startArgs) {
        try {
            int destination = 0;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                if ("navigation".equals(parser.getName())) {
                    startDestination = resource(parser, "startDestination");
                } else if ("fragment".equals(parser.getName())) {
                    destination = resource(parser, "id");
                    destinations.put(destination, attribute(parser, "name"));
                    actions.put(destination, new HashMap<Integer, Integer>());
                } else if ("action".equals(parser.getName())) {
                    actions.get(destination).put(resource(parser, "id"), resource(parser, "destination"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read navigation graph", e);
        }
        show(startDestination, startArgs);
    }

    public void navigate(int actionId) {
        navigate(actionId, null);
    }

    public void navigate(int actionId, Bundle args) {
        Integer destination = actions.get(current).get(actionId);
        if (destination == null) {
            throw new IllegalArgumentException("Action " + actionId + " is unknown from the current destination");
        }
        show(destination, args);
    }

    private void show(int destination, Bundle args) {
        Fragment fragment = Fragment.instantiate(context, destinations.get(destination), args);
        boolean toStart = destination == startDestination;
        if (toStart) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction().replace(containerId, fragment);
        if (!toStart) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
        current = destination;
    }

    private static String attribute(XmlResourceParser parser, String name) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (name.equals(parser.getAttributeName(i))) return parser.getAttributeValue(i);
        }
        return null;
    }

    private static int resource(XmlResourceParser parser, String name) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (name.equals(parser.getAttributeName(i))) return parser.getAttributeResourceValue(i, 0);
        }
        return 0;
    }
}
