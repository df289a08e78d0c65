// Stand-in for the AndroidViewModel library (eu.inloop:androidviewmodel, not served): only the members this app calls.
package eu.inloop.viewmodel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

/**
 * Reflection helpers for view models and their views.
 */
public class ProxyViewHelper {

    /**
     * Finds the first type argument, in the generic superclasses of in and its ancestors, that is
     * a subtype of whichExtends. For {@code class AboutFragment extends
     * BaseViewModelFragment<AboutContract.View, FragmentAboutBinding, AboutViewModel>} and
     * AbstractViewModel this is AboutViewModel.
     *
     * @return the class or null when no such argument exists
     */
    @Nullable
    public static Class<?> getGenericType(@NonNull Class<?> in, @NonNull Class<?> whichExtends) {
        for (Class<?> clazz = in; clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            final Type superType = clazz.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                for (Type argument : ((ParameterizedType) superType).getActualTypeArguments()) {
                    Class<?> argumentClass = null;
                    if (argument instanceof Class) {
                        argumentClass = (Class<?>) argument;
                    } else if (argument instanceof ParameterizedType) {
                        argumentClass = (Class<?>) ((ParameterizedType) argument).getRawType();
                    }
                    if (argumentClass != null && whichExtends.isAssignableFrom(argumentClass)) {
                        return argumentClass;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Implementation of the view interface whose methods do nothing and return null, false or 0.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    static <T> T createEmptyView(@NonNull Class<T> viewInterface) {
        return (T) Proxy.newProxyInstance(viewInterface.getClassLoader(), new Class<?>[]{viewInterface}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                final Class<?> returnType = method.getReturnType();
                if (!returnType.isPrimitive() || returnType == void.class) {
                    return null;
                } else if (returnType == boolean.class) {
                    return false;
                } else if (returnType == char.class) {
                    return (char) 0;
                } else if (returnType == long.class) {
                    return 0L;
                } else if (returnType == float.class) {
                    return 0f;
                } else if (returnType == double.class) {
                    return 0d;
                } else if (returnType == byte.class) {
                    return (byte) 0;
                } else if (returnType == short.class) {
                    return (short) 0;
                }
                return 0;
            }
        });
    }
}
