/*
 * Routes touch events to registered Buttons and remembers which button holds each pointer. An
 * action 0 event for an untracked pointer is offered to the buttons in registration order, and the
 * first that accepts it is tracked; later events for that pointer go only to that button until
 * action 1 or 3 ends the tracking.
 */
package telnotro.graphics;

import java.util.ArrayList;

public final class TouchManager {
    /**
     * Registered buttons in order, each added once.
     */
    ArrayList buttons = new ArrayList();
    /**
     * Buttons currently holding a pointer, matched through Button.getPointerId.
     */
    ArrayList active = new ArrayList();
    ArrayList pending = new ArrayList(10);
    boolean enabled = true;

    private TouchManager() {
        super();
    }

    public static TouchManager create() {
        return new TouchManager();
    }

    public final void addButton(Button button) {
        if(button != null && !this.buttons.contains(button)) {
            this.buttons.add(button);
        }

    }

    public final boolean dispatch(TouchEvent event) {
        boolean flag = false;
        int index;
        // While enabled only pointer 0 is handled; after disable every pointer id passes.
        if(this.enabled && event.getPointerId() != 0) {
            return false;
        } else {
            int x = (int)event.getX();
            int y = (int)event.getY();
            int action = event.getAction();
            int pointerId = event.getPointerId();
            // look for the button already tracking this pointer
            for(index = 0; index < this.active.size(); ++index) {
                if(pointerId == ((Button)this.active.get(index)).getPointerId()) {
                    break;
                }
            }

            if(index >= this.active.size()) {
                index = -1;
            }
            if(action == 0 && index < 0) {
                for(int i = 0; i < this.buttons.size(); ++i) {
                    Button button = (Button)this.buttons.get(i);
                    if(button.onTouch(pointerId, x, y, action)) {
                        this.active.add(button);
                        flag = true;
                        break;
                    }
                }

                return flag;
            } else if(index < 0) {
                return false;
            } else {
                ((Button)this.active.get(index)).onTouch(pointerId, x, y, action);
                // Action 1 or 3 ends tracking after the button has already updated its own state.
                if(action == 1 || action == 3) {
                    this.active.remove(index);
                }

                return true;
            }
        }
    }

    public final void disable() {
        this.enabled = false;
    }

    /**
     * A removed button still in active keeps receiving its pointer's events until tracking ends.
     */
    public final void removeButton(Button button) {
        try {
            this.buttons.remove(button);
        } catch (Exception e) {}
    }
}
