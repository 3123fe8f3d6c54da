package app.common.bus;

import b.r.c.b_2;

/** Posts on the app's one RxBus, where every subscriber listens. */
public class EventBusSingleton {
    private static final EventBusSingleton INSTANCE = new EventBusSingleton();

    public static EventBusSingleton getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        b_2.a().b(event);
    }
}
