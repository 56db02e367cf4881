package com.ixradex.bus;

import com.socks.library.KLog;

import rx.Subscriber;

/**
 * Hears the bus's events one by one (onReceive); an error in a receiver is logged.
 */
public abstract class RxBusSubscriber<T> extends Subscriber<T> {

    public abstract void onReceive(T data);

    @Override
    public void onNext(T data) {
        onReceive(data);
    }

    @Override
    public void onError(Throwable e) {
        KLog.e("RxBus", e.toString());
    }

    @Override
    public void onCompleted() {
    }
}
