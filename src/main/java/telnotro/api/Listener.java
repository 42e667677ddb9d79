/*
 * Contract for receiving the Renderable scene to show, through one setter.
 */
package telnotro.api;

public interface Listener {

    void setScene(Renderable scene);
}
