/*
 * Stand-in for the data binding runtime's ViewDataBinding (not served here), written from the
 * app's callers. The app's binding classes extend it, find their views in their (View)
 * constructor and apply the view model in setVariable; bind(owner, root) builds the binding class
 * named by the owner's first generic type argument.
 */
package androidx.databinding;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ViewDataBinding {
    private final View root;
    private LifecycleOwner lifecycleOwner;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    public abstract boolean setVariable(int variableId, Object value);

    public void setLifecycleOwner(LifecycleOwner owner) {
        this.lifecycleOwner = owner;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(Object owner, View root) {
        Class<?> c = owner.getClass();
        while (c != null && !(c.getGenericSuperclass() instanceof ParameterizedType)) {
            c = c.getSuperclass();
        }
        Type type = c == null ? null : ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
        if (!(type instanceof Class)) {
            throw new IllegalStateException("No binding class in the type arguments of " + owner.getClass());
        }
        try {
            return (T) ((Class<?>) type).getConstructor(View.class).newInstance(root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type, e);
        }
    }
}
