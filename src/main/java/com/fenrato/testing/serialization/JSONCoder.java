/*
 * Wraps one org.json JSONObject that the encode overloads write into and the decode methods read
 * from. A nested JSONCoding value gets its own coder and JSONObject stored under a key, while
 * encode(JSONCoding) writes into this coder's own object. Decoding creates the type through its
 * DependencyProvider constructor and then calls initWithJsonCoder with a coder over the relevant
 * object. Missing keys give null, type defaults or caller fallbacks through the opt methods, and
 * JSON or reflection failures are printed and swallowed.
 */
package com.fenrato.testing.serialization;

import android.graphics.PointF;

import com.fenrato.testing.DependencyProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONCoder {
    private DependencyProvider mDependencyProvider;
    /**
     * Replaced wholesale by decode(Class, JSONObject), so the object this coder works on can
     * change after construction.
     */
    private JSONObject encodedObject;

    public JSONCoder(DependencyProvider dependencyProvider){
        mDependencyProvider = dependencyProvider;
        encodedObject = new JSONObject();
    }

    /**
     * Keeps the given reference, so later writes through this coder land in that same object.
     */
    public JSONCoder(DependencyProvider dependencyProvider, JSONObject object) {
        mDependencyProvider = dependencyProvider;
        encodedObject = object;
    }

    public Boolean hasValueForKey(String key){
        return encodedObject.has(key);
    }

     /**
      * Replaces this coder's object with jsonObject, so every later read or write on this coder
      * uses it.
      */
     public <T extends JSONCoding> T decode(Class<T> type, JSONObject jsonObject){
        T object = null;
        encodedObject = jsonObject;
        try {
            // Any reflection failure is printed and leaves object null, which type.cast passes
            // through as null.
            object = type.getDeclaredConstructor(DependencyProvider.class).newInstance(mDependencyProvider);
            object.initWithJsonCoder(this);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return type.cast(object);
    }
    
    public JSONObject toJSONObject(){
        return encodedObject;
    }

    public JSONObject decodeJSONObjectForKey(String key) {
        return encodedObject.optJSONObject(key);
    }

    /**
     * Returns null when the key is missing or its value is not a JSON object.
     */
    public <T  extends JSONCoding> T decode(Class<T> type, String key){
        JSONCoder coder;
        T object = null;
        JSONObject nestedObject = encodedObject.optJSONObject(key);
        if(nestedObject == null){
            return null;
        }
        try {
            coder = new JSONCoder(mDependencyProvider, nestedObject);
            object = type.getDeclaredConstructor(DependencyProvider.class).newInstance(mDependencyProvider);
            object.initWithJsonCoder(coder);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Reads fields from this coder's current object, at the same level, not from a nested key.
     */
    public <T  extends JSONCoding> T decode(Class<T> type){
        T object = null;
        try {
            object = type.getDeclaredConstructor(DependencyProvider.class).newInstance(mDependencyProvider);
            object.initWithJsonCoder(this);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Produces a nested entry such as {"key": {...}} holding whatever the object writes.
     */
    public void encode(String key, JSONCoding object){
        JSONCoder jsonCoder = new JSONCoder(mDependencyProvider);
        jsonCoder.encode(object);
        try {
            encodedObject.put(key, jsonCoder.toJSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the object's entries straight into this coder's object; put replaces any existing key
     * of the same name.
     */
    public void encode(JSONCoding object){
        object.encodeWithJsonCoder(this);
    }

    public void encode(String key, Object object){
        try {
            // For Android's JSONObject, putting a null value removes the key instead of storing
            // JSON null.
            encodedObject.put(key, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Object decodeObjectForKey(String key){
        return encodedObject.opt(key);
    }

    public Boolean decodeBooleanForKey(String key){
        // Gives false when the key is missing or its value cannot be read as a boolean.
        return encodedObject.optBoolean(key);
    }

    public Boolean decodeBooleanForKey(String key, Boolean fallback){
        return encodedObject.optBoolean(key, fallback);
    }

    public void encode(String key, Boolean bool){
        try {
            encodedObject.put(key, bool);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int decodeIntForKey(String key){
        // Gives 0 when the key is missing; a stored 2.9 is read back as 2.
        return encodedObject.optInt(key);
    }

    public int decodeIntForKey(String key, int fallback){
       return encodedObject.optInt(key, fallback);
    }

    public void encode(String key, int integer){
        try {
            encodedObject.put(key, integer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public double decodeDoubleForKey(String key){
       // Gives NaN when the key is missing or not numeric.
       return  encodedObject.optDouble(key);
    }

    public double decodeDoubleForKey(String key, double fallback){
       return encodedObject.optDouble(key, fallback);
    }

    public void encode(String key, double num){
        try {
            // put rejects NaN and infinities with JSONException, which is printed and leaves the
            // key unset.
            encodedObject.put(key, num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String decodeStringForKey(String key){
        return encodedObject.optString(key);
    }

    public String decodeStringForKey(String key, String fallback){
        return encodedObject.optString(key, fallback);
    }

    public void encode(String key, String object){
        try {
            encodedObject.put(key, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONArray decodeJSONArrayForKey(String key){
        return encodedObject.optJSONArray(key);
    }

    public void encode(String key, JSONArray object){
        try {
            encodedObject.put(key, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public PointF decodePointForKey(String key){
        // A missing point reads back as (-1, -1).
        return decodePointForKey(key, new PointF(-1,-1));
    }

    public PointF decodePointForKey(String key, PointF fallback){
        JSONObject pointJSON = encodedObject.optJSONObject(key);
        if(pointJSON == null){
            return fallback;
        }
        // The fallback also fills a single missing coordinate, e.g. {"x": 3} gives (3,
        // fallback.y).
        return new PointF((float)pointJSON.optDouble("x" , fallback.x), (float)pointJSON.optDouble("y", fallback.y));
    }

    public void encode(String key, PointF point){
        JSONObject pointJSON = new JSONObject();
        try {
            // Coordinates are widened to double, so 0.1f is stored as 0.10000000149011612;
            // decodePointForKey reads the same {"x", "y"} shape.
            pointJSON.put("x", (double)point.x);
            pointJSON.put("y", (double)point.y);
            encodedObject.put(key, pointJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the key is absent; otherwise the list has one entry per array element, in
     * array order.
     */
    public <T  extends JSONCoding> List<T> decodeListForKey(Class<T> classType, String key){
        JSONArray encodedObjectArray = encodedObject.optJSONArray(key);
        if(encodedObjectArray == null){
            return null;
        }
        ArrayList<T> decodedList = new ArrayList<>();
        JSONObject JSONTestsObject = null;
        for (int i = 0; i < encodedObjectArray.length(); i++) {

            try {
                JSONTestsObject = encodedObjectArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A fresh coder per element is needed because decode replaces the coder's object with
            // the element.
            JSONCoder jsonCoder = new JSONCoder(mDependencyProvider);
            T testCase = jsonCoder.decode(classType, JSONTestsObject);
            decodedList.add(testCase);
        }
        return decodedList;
    }

    public void encode(String key, List<? extends JSONCoding> object){

        // Each item is encoded by its own coder into a separate array entry, keeping list order.
        JSONArray jsonArray = new JSONArray();
        for(JSONCoding jsonCoding : object){
            JSONCoder jsonCoder = new JSONCoder(mDependencyProvider);
            jsonCoder.encode(jsonCoding);
            jsonArray.put(jsonCoder.toJSONObject());
        }

        try {
            encodedObject.put(key, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // all items are encoded into one shared object
    public void encodeListAsObject(String key, List<? extends  JSONCoding> object){
        // Later items overwrite earlier ones that write the same key, so two items both writing
        // "name" leave only the last value.
        JSONCoder jsonCoder = new JSONCoder(mDependencyProvider);
        for(JSONCoding jsonCoding : object){
            jsonCoder.encode(jsonCoding);
        }

        try {
            encodedObject.put(key, jsonCoder.toJSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live object rather than a copy, the same as toJSONObject.
     */
    public JSONObject getEncodedObject() {
        return encodedObject;
    }
}
