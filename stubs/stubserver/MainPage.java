package stubserver;

/** Placeholder: being written. */
public class MainPage {
    MainPage(StubServer s) {
    }
}
