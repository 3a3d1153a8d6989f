package stubserver;

/** Placeholder: being written. */
public class Orders {
    Orders(StubServer s) {
    }
}
