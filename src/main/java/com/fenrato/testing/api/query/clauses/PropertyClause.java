/*
 * Base query clause that matches the crawler's current view when a named property's value passes
 * propertyMatchesValue, which subclasses override. The value is fetched per view through the
 * PropertyAutomation singleton from the DependencyProvider, asking for the expected value's
 * runtime class. A property missing from the view gives null instead of an exception. Encoding
 * writes the property name as the key and the expected value as its JSON value.
 */
package com.fenrato.testing.api.query.clauses;

import android.view.View;

import com.fenrato.testing.DependencyProvider;
import com.fenrato.testing.api.automation.PropertyAutomation;
import com.fenrato.testing.api.query.ViewCrawler;
import com.fenrato.testing.serialization.JSONCoder;

public class PropertyClause<TValue> implements QueryClause {

    private final DependencyProvider mDependencyProvider;
    String mPropertyName;
    TValue mExpectedValue;
    /**
     * Taken from the expected value's runtime class, so it is a concrete class such as Integer,
     * not a primitive.
     */
    private Class<TValue> mExpectedValueClass;

    /**
     * Leaves name, expected value and class unset; initWithJsonCoder does not fill them.
     */
    PropertyClause(DependencyProvider dependencyProvider) {
        mDependencyProvider = dependencyProvider;
    }

    PropertyClause(DependencyProvider dependencyProvider, String propertyName, TValue expectedValue) {
        mDependencyProvider = dependencyProvider;
        mPropertyName = propertyName;
        // A null expected value fails on the getClass call that follows with NullPointerException.
        mExpectedValue = expectedValue;
        //noinspection unchecked
        mExpectedValueClass = (Class<TValue>) expectedValue.getClass();
    }

    @Override
    public boolean matchesView(ViewCrawler crawler) {
        View currentView = crawler.getCurrentView();
        if (currentView == null)
            return false;

        // Looked up on every call rather than cached in the clause.
        PropertyAutomation propertyAutomation = mDependencyProvider.getSingleton(PropertyAutomation.class);
        TValue actualPropertyValue = extractPropertyValue(currentView, propertyAutomation);
        return propertyMatchesValue(actualPropertyValue);
    }

    /**
     * The base test never matches, so only subclasses that override it can select views.
     */
    public boolean propertyMatchesValue(TValue actualPropertyValue) {
        return false;
    }

    private TValue extractPropertyValue(View currentView, PropertyAutomation propertyAutomation) {
        TValue actualPropertyValue = null;
        try {
            // Catches only NullPointerException, which covers both the missing-property signal and
            // a null property name rejected by checkArguments.
            actualPropertyValue = propertyAutomation.getPropertyValue(currentView, mPropertyName, mExpectedValueClass);
        } catch (NullPointerException e) {
            //Property could not be found, return null;
        }
        return actualPropertyValue;
    }

    // QueryClause implementation

    @Override
    public void initWithJsonCoder(JSONCoder json) {

    }

    @Override
    public void encodeWithJsonCoder(JSONCoder jsonCoder) {
        // With TValue erased, this resolves to the Object overload and writes a single entry such
        // as {"text": "OK"}.
        jsonCoder.encode(mPropertyName, mExpectedValue);
    }
}
