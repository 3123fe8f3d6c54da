package common.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvoro.beans.BaseBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import app.core.util.VideoFormatter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Parses an ApiService body into getDataClass(). A success code goes to onSuccess, any other code
 * to onFailure with the server's message, and a transport or parse error to onFailure with its
 * text; onComplete(ok, result, error) follows each of them.
 */
public abstract class ApiObserver<T extends BaseBean> implements Observer<String> {
    private static final Gson GSON = new Gson();

    @NonNull
    public abstract Class<T> getDataClass();

    public void onSuccess(T t) {
    }

    public void onFailure(@NonNull String reason) {
    }

    public void onComplete(boolean ok, @Nullable T t, @Nullable Throwable e) {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(String body) {
        T t;
        try {
            // Gson returns null rather than throwing when the body holds no JSON value, as with an
            // empty body, so the null check below covers that case.
            t = GSON.fromJson(body, getDataClass());
        } catch (JsonParseException e) {
            // A malformed body takes the same path as a transport error, so a subclass sees a
            // single failure route.
            onError(e);
            return;
        }
        if (t != null && VideoFormatter.INSTANCE.isSuccess(t.getCode())) {
            onSuccess(t);
            onComplete(true, t, null);
        } else {
            // A non-success code and a null parse both go to onFailure, and onComplete then gets
            // neither a result nor a Throwable.
            onFailure(t == null || t.getMessage() == null ? "empty response" : t.getMessage());
            onComplete(false, null, null);
        }
    }

    @Override
    public void onError(Throwable e) {
        onFailure(String.valueOf(e.getMessage()));
        onComplete(false, null, e);
    }

    @Override
    public void onComplete() {
    }
}
