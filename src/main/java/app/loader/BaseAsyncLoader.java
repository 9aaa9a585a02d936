package app.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * A loader that loads in the background, keeps its result, and hands the kept result back when
 * started again; a content change makes it load anew.
 */
public abstract class BaseAsyncLoader<T> extends AsyncTaskLoader<T> {

    private T data;

    public BaseAsyncLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(T data) {
        this.data = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (data != null) {
            deliverResult(data);
        }
        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        data = null;
    }
}
