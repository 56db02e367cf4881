package com.ixradex.bus;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The app's event bus: toObservable(type, tag) gives what is put on it under the tag (nothing in
 * this app puts anything on it; OrderFragment listens).
 */
public class RxBus {

    private static final RxBus instance = new RxBus();
    private final Subject<Object[], Object[]> bus = new SerializedSubject<Object[], Object[]>(PublishSubject.<Object[]>create());

    public static RxBus getInstance() {
        return instance;
    }

    /**
     * The data posted under the tag that are of the type.
     */
    public <T> Observable<T> toObservable(final Class<T> type, final String tag) {
        return bus.filter(new Func1<Object[], Boolean>() {
            @Override
            public Boolean call(Object[] event) {
                return tag.equals(event[0]) && type.isInstance(event[1]);
            }
        }).map(new Func1<Object[], T>() {
            @Override
            public T call(Object[] event) {
                return type.cast(event[1]);
            }
        });
    }
}
