package stubserver;

/** Placeholder: being written. */
public class Accounts {
    Accounts(StubServer s) {
    }
}
