package telnotro.api;

public interface Listener {

    void onAction(Renderable renderer);
}
