package telnotro.api;

public interface Listener {

    void setEventListener(Renderable scene);
}
