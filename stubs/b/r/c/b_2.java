/*
 * Stand-in for MVVMHabit's RxBus (obfuscated b.r.c.b_2; library not served here), written from
 * the app's callers: one PublishSubject; a() instance, b(Object) post, c(Class) events of a type.
 */
package b.r.c;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class b_2 {
    private static volatile b_2 instance;
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static b_2 a() {
        if (instance == null) {
            synchronized (b_2.class) {
                if (instance == null) {
                    instance = new b_2();
                }
            }
        }
        return instance;
    }

    /** post */
    public void b(Object event) {
        bus.onNext(event);
    }

    /** toObservable */
    public <T> Observable<T> c(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
