package stubserver;

/** Placeholder: being written. */
public class Storage {
    Storage(StubServer s) {
    }
}
