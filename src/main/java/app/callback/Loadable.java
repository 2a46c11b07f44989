/*
 * Declares one callback method, loadInto, that takes no arguments and returns nothing.
 */
package app.callback;

public interface Loadable {

    void loadInto();
}
