package androidx.customview.widget;

/**
 * Stand-in for customview 1.1.0's Openable (only customview 1.0.0 is served here), which
 * drawerlayout 1.1.1's DrawerLayout implements: something that can be opened and closed.
 */
public interface Openable {
    boolean isOpen();

    void open();

    void close();
}
