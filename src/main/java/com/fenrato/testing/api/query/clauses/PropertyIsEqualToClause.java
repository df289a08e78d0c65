/*
 * Equality clause that matches when the view's property value equals the expected value, comparing
 * Float and Double with their compare methods and all other types with equals. Instances are built
 * by the factory with a name and value, or by the public one-argument constructor used for
 * reflective creation. toString renders as {name = value}.
 */
package com.fenrato.testing.api.query.clauses;

import com.fenrato.testing.DependencyProvider;
import com.fenrato.testing.serialization.JSONCoder;

public class PropertyIsEqualToClause<TValue> extends PropertyClause<TValue> {

    /**
     * An empty name is rejected here; a null name throws NullPointerException from length, and a
     * null expected value throws in the superclass constructor.
     */
    public static <TValue> QueryClause createWithPropertyAndValue(DependencyProvider dependencyProvider, String propertyName, TValue expectedValue) {
        if (propertyName.length() < 1)
            throw new IllegalArgumentException("propertyName cannot be empty");
        return new PropertyIsEqualToClause<>(dependencyProvider, propertyName, expectedValue);
    }

    /**
     * Public so reflective creation through getDeclaredConstructor(DependencyProvider.class) can
     * call it.
     */
    public PropertyIsEqualToClause(DependencyProvider dependencyProvider) {
        super(dependencyProvider);
    }

    protected PropertyIsEqualToClause(DependencyProvider dependencyProvider, String propertyName, TValue expectedValue) {
        super(dependencyProvider, propertyName, expectedValue);
    }

    @Override
    public String toString() {
        return "{" +
                mPropertyName +
                " = " + mExpectedValue +
                '}';
    }

    @Override
    public boolean propertyMatchesValue(TValue actualPropertyValue) {
        // Float.compare treats NaN as equal to NaN and tells 0.0f from -0.0f, unlike ==, so an
        // expected NaN matches an actual NaN.
        if (mExpectedValue instanceof Float)
            return actualPropertyValue != null && Float.compare((Float) mExpectedValue, (Float) actualPropertyValue) == 0;
        if (mExpectedValue instanceof Double)
            return actualPropertyValue != null && Double.compare((Double) mExpectedValue, (Double) actualPropertyValue) == 0;

        // The expected value is non-null by construction, and by the equals contract a null actual
        // value gives false.
        return mExpectedValue.equals(actualPropertyValue);
    }

    // QueryClause implementation

    @Override
    public void initWithJsonCoder(JSONCoder json) {
        // Only delegates to the base class, adding nothing.
        super.initWithJsonCoder(json);
    }

    @Override
    public void encodeWithJsonCoder(JSONCoder jsonCoder) {
        // Only delegates to the base class, writing the name and expected value.
        super.encodeWithJsonCoder(jsonCoder);
    }
}
