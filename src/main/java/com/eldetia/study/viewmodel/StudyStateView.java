package com.eldetia.study.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.eldetia.mvvmarch.network.ResponseThrowable;

/**
 * What a study screen's multi-state view is to show: loading, the content, the empty view, or a
 * failure. The ViewModel sets one of them and the screen observes all four.
 */
public class StudyStateView {
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<Boolean> content = new MutableLiveData<>();
    private final MutableLiveData<Boolean> empty = new MutableLiveData<>();
    private final MutableLiveData<ResponseThrowable> err = new MutableLiveData<>();

    public MutableLiveData<Boolean> isLoading() {
        return loading;
    }

    public MutableLiveData<Boolean> isContent() {
        return content;
    }

    public MutableLiveData<Boolean> isEmpty() {
        return empty;
    }

    public MutableLiveData<ResponseThrowable> isErr() {
        return err;
    }
}
