/*
 * Reads a named property from an Android View for test queries, first from a declared field
 * anywhere in the view's class hierarchy, then from a public no-argument "get" getter, and for
 * Boolean-compatible expected types an "is" getter. The Query overloads check arguments, evaluate
 * the query to a single view and hand off to the View overload, which runs the field and getter
 * lookups. An "id" property is reported as the resource name from ViewOps.getIdName on both the
 * field and getter paths. A property found neither as a field nor as a getter is reported by
 * throwing NullPointerException, which PropertyClause catches to treat as no value.
 */
package com.fenrato.testing.api.automation;

import android.util.Log;
import android.view.View;

import com.fenrato.testing.DependencyProvider;
import com.fenrato.testing.api.ControlNotFoundException;
import com.fenrato.testing.api.ViewOps;
import com.fenrato.testing.api.query.Query;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class PropertyAutomationImpl implements PropertyAutomation {

    private static final boolean LOCAL_LOGD = true;
    private static final String TAG = "TestStudioAPI";

    private static void logd(String message) {
        if (LOCAL_LOGD)
            Log.d(TAG, message);
    }


    /**
     * The provider is not kept, so instances hold no state between lookups.
     */
    PropertyAutomationImpl(DependencyProvider dependencyProvider) {
    }

    /**
     * Walks from the runtime class up through each superclass with getDeclaredField, so private
     * and protected fields of any ancestor are found; the first class declaring the name wins, so
     * a subclass field shadows a same-named parent field.
     */
    private <TValue> TValue getPropertyValueFromField(View targetView, String fieldName) throws NoSuchFieldException {
        Class<?> cls = targetView.getClass();
        //we cannot look only for public fields, they have to be at any level
        Field targetField = null;
        // The loop stops either on the first match or once getSuperclass has gone past Object and
        // returned null.
        while (cls != null) {
            try {
                targetField = cls.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                cls = cls.getSuperclass();
                continue;
            }
            break;
        }
        // Null here means no class in the chain declares the name; throwing lets the caller fall
        // back to getters.
        if (targetField == null) {
            throw new NoSuchFieldException(fieldName);
        }

        try {
            // Needed for private or protected fields, since get would otherwise throw
            // IllegalAccessException.
            targetField.setAccessible(true);
            if ("id".equals(fieldName)) {  // ids are reported by their resource name
                return (TValue) ViewOps.getIdName(targetView);
            }
            // No check against the caller's valueClass is made on this path, unlike the getter
            // path.
            return (TValue) targetField.get(targetView);
        } catch (Exception ignored) {
            // Any failure while reading, including one from getIdName, becomes
            // NoSuchFieldException, so the caller moves on to the getter path.
            throw new NoSuchFieldException();
        }


    }

    /**
     * Object.class accepts every value, so the getter path's assignability test never rejects a
     * non-null result.
     */
    @Override
    public Object getPropertyValue(Query query, String propertyName) throws ControlNotFoundException {
        return getPropertyValue(query, propertyName, Object.class);
    }

    @Override
    public <TValue> TValue getPropertyValue(Query query, String propertyName, Class<TValue> valueClass) throws ControlNotFoundException {
        // Order matters: the query is checked, then the arguments, and only then is the query
        // evaluated against the view tree.
        if (query == null)
            throw new NullPointerException("query may not be null");
        checkArguments(propertyName, valueClass);
        // A null result means no view matched, which is reported as ControlNotFoundException
        // carrying the query.
        View targetView = query.evaluateQuery();
        if (targetView == null)
            throw new ControlNotFoundException("Unable to get property from nonexistent control", query);
        return getPropertyValue(targetView, propertyName, valueClass);
    }

    /**
     * Shared by both public lookups; it only rejects a null or empty name and a null class, and
     * does not check that the name is a valid identifier.
     */
    private void checkArguments(String propertyName, Class<?> valueClass) {
        if (propertyName == null)
            throw new NullPointerException("propertyName may not be null");
        if (propertyName.length() == 0)
            throw new IllegalArgumentException("propertyName may not be empty");
        if (valueClass == null)
            throw new NullPointerException("valueClass may not be null");
    }

    @Override
    public <TValue> TValue getPropertyValue(View target, String propertyName, Class<TValue> valueClass) {
        if (target == null)
            throw new NullPointerException("target may not be null");
        checkArguments(propertyName, valueClass);

        TValue propertyValue = null;
        try {
            propertyValue = getPropertyValueFromField(target, propertyName);
        } catch (NoSuchFieldException e) {
            // Only the first character is upper-cased to build getter names, e.g. "enabled" gives
            // "getEnabled" and then "isEnabled".
            char propertyNameFirstLetter = propertyName.charAt(0);
            char capitalized = Character.toUpperCase(propertyNameFirstLetter);
            String property = propertyName.substring(1);
            String getterToInvoke = "get" + capitalized + property;
            try { // try to get the value using a property getter if it exists
                propertyValue = getPropertyValueWithGetter(target, getterToInvoke, valueClass);
            } catch (NoSuchMethodException ignored) {
                // True for Boolean, Object, Serializable and Comparable, so the Object-typed
                // overload also tries the "is" getter.
                if (valueClass.isAssignableFrom(Boolean.class)) {
                    String booleanGetterToInvoke = "is" + capitalized + property;
                    try { // try to get the boolean value with "is" getter if "get" getter fails 
                        propertyValue = getPropertyValueWithGetter(target, booleanGetterToInvoke, valueClass);
                        // Returns at once; the value may still be null if the getter's result was
                        // null or not assignable.
                        return propertyValue;
                    } catch (NoSuchMethodException e2) {
                        Log.w(TAG, target.getClass().getName() + " does not have a " + getterToInvoke + " or a " + booleanGetterToInvoke + " method.");
                    }
                } else {
                    Log.w(TAG, target.getClass().getName() + " does not have a " + getterToInvoke + " method.");
                }
                // NullPointerException is the signal for a missing property;
                // PropertyClause.extractPropertyValue catches exactly this type.
                throw new NullPointerException("Property, " + propertyName + ", does not exist on view");
            }
        }

        // Can be null when the getter returned null, was inaccessible, threw, or gave a value of
        // the wrong class.
        return propertyValue;
    }

    /**
     * getMethod finds only public methods, inherited ones included, taking no parameters; failures
     * other than a missing method are logged and yield null instead of throwing.
     */
    private <TValue> TValue getPropertyValueWithGetter(View target, String getterToInvoke, Class<TValue> valueClass) throws
            NoSuchMethodException {
        try {
            Class<? extends View> aClass = target.getClass();
            Method getter = aClass.getMethod(getterToInvoke);
            Object getterValue = getter.invoke(target);
            // Keeps this path consistent with the field path, so "id" resolves to the resource
            // name whichever path handled it; the expected class is checked against that name.
            if ("getId".equals(getterToInvoke)) {
                getterValue = ViewOps.getIdName(target);
            }
            if (getterValue == null)
                return null;
            // invoke boxes primitive results, so valueClass must be a wrapper: Integer.class
            // matches a getter returning int, but int.class.isAssignableFrom(Integer.class) is
            // false and would yield null.
            if (valueClass.isAssignableFrom(getterValue.getClass())) {
                return (TValue) getterValue;
            } else {
                Log.w(TAG, "Property's actual value not assignable to expected value's class");
                return null;
            }
        } catch (IllegalAccessException e) {
            Log.w(TAG, getterToInvoke + " method on " + target.getClass().getName() + " is not accessible.");
        } catch (InvocationTargetException e) {
            // The getter's own exception is unwrapped with getCause for the log, then null is
            // returned.
            Log.w(TAG, target.getClass().getName() + "." + getterToInvoke + "() threw exception:", e.getCause());
        }
        return null;
    }
}
