package com.music.player.free.mashmallow.folder;

/** Holds the view a presenter reports to, between attachView and detachView. */
abstract class BasePresenter<V extends MpvView> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }

    protected boolean isViewAttached() {
        return view != null;
    }
}
