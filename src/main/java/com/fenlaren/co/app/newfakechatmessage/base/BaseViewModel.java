/*
 * Gives view models one shared CompositeDisposable that is cleared and set to null when the view
 * model is cleared.
 */
package com.fenlaren.co.app.newfakechatmessage.base;

import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class BaseViewModel extends ViewModel {

    public CompositeDisposable disposable = new CompositeDisposable();

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposable != null) {
            disposable.clear();
            disposable = null;
        }
    }
}
