package com.ixradex;

import android.os.Bundle;

import com.ixradex.fragment.BaseFragment;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * A page of a pager that loads its data (loadData) only once its view is there and the page is
 * shown, and again when preLoadData(true) asks. Subscriptions composed with bindToLifecycle()
 * end with its view.
 */
public abstract class LazyFragment extends BaseFragment {

    protected boolean isLoadData;
    private final PublishSubject<Object> viewDestroyed = PublishSubject.create();

    protected abstract void loadData();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        preLoadData(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        preLoadData(false);
    }

    /**
     * Loads the data if the page is shown, unless it has done so already and force is false.
     */
    public void preLoadData(boolean force) {
        if (getView() != null && getUserVisibleHint() && (force || !isLoadData)) {
            isLoadData = true;
            loadData();
        }
    }

    public <T> Observable.Transformer<T, T> bindToLifecycle() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                return source.takeUntil(viewDestroyed);
            }
        };
    }

    @Override
    public void onDestroyView() {
        viewDestroyed.onNext(this);
        super.onDestroyView();
    }
}
