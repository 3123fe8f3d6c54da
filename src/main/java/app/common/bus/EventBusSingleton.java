package app.common.bus;

import me.goldze.mvvmhabit.bus.RxBus;

/** Posts on the app's one RxBus, where every subscriber listens. */
public class EventBusSingleton {
    private static final EventBusSingleton INSTANCE = new EventBusSingleton();

    public static EventBusSingleton getInstance() {
        return INSTANCE;
    }

    /**
     * Delivery goes through RxBus.getDefault(), so subscribers never need this instance.
     */
    public void post(Object event) {
        RxBus.getDefault().post(event);
    }
}
