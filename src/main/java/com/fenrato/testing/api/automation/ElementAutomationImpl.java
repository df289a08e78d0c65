/*
 * Turns the current activity's view hierarchy into JSON and finds a view again from that JSON.
 * getElements asks the ActivityWatcher for the current activity and walks its decor view
 * recursively through viewTreeToJson. For each view, the nested JsonFormat reads every instance
 * field by reflection, climbing the class hierarchy. It also records each WebView it meets in the
 * static hosts array, which getElements resets before the walk. Each view's "identifier" is its
 * hashCode(), which is the value findViewByIdentifier later matches when it searches the same
 * tree.
 */
package com.fenrato.testing.api.automation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenrato.testing.DependencyProvider;
import com.fenrato.testing.api.ActivityWatcher;
import com.fenrato.testing.api.NavHashGenerator;
import com.fenrato.testing.api.ViewOps;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ElementAutomationImpl
    implements ElementAutomation {

  private static final String TAG = "TestStudioAPI";
  private final NavHashGenerator navHashGenerator;
  /**
   * Static so that the static JsonFormat.viewToJson can append to it. viewToJson therefore relies
   * on getElements having assigned a fresh array first, and every instance shares one array.
   */
  private static JSONArray hosts;
  private final DependencyProvider dependencyProvider;
  /**
   * Static for the same reason as hosts. Every constructor overwrites it, so all instances use the
   * formatter from the most recently built one.
   */
  private static JsonFormatter jsonFormatter;

  ElementAutomationImpl(DependencyProvider dependencyProvider) {
    this.dependencyProvider = dependencyProvider;
    navHashGenerator = this.dependencyProvider.getSingleton(NavHashGenerator.class);
    jsonFormatter = this.dependencyProvider.getSingleton(JsonFormatter.class);
  }

  /**
   * Produces {"elements":[rootTree], "navHash":..., "hosts":[...]}, with exactly one root entry
   * built from the decor view. Any exception, such as no current activity or a failing reflective
   * read, yields an empty object rather than a partial one.
   */
  public JSONObject getElements() {
    JSONObject elementsJson;
    try {
      ActivityWatcher watcher = dependencyProvider.getSingleton(ActivityWatcher.class);
      Activity currentActivity = watcher.getCurrentActivity();
      View rootViewTrunk = currentActivity.getWindow().getDecorView();
      // Reset before the walk so that WebViews from an earlier snapshot do not appear in this one.
      hosts = new JSONArray();

      JSONObject viewTreeAsJson = viewTreeToJson(rootViewTrunk);
      JSONArray arrElements = new JSONArray();
      arrElements.put(viewTreeAsJson);

      String navHash = navHashGenerator.generate(currentActivity);

      elementsJson = new JSONObject();
      elementsJson.put(JsonFormat.Root.ARR_FIELD_ELEMENTS, arrElements);
      elementsJson.put(JsonFormat.Root.STR_FIELD_NAVHASH, navHash);
      elementsJson.put(JsonFormat.Root.STR_FIELD_HOSTS, hosts);
    } catch (Exception ex) {
      ex.printStackTrace();
      elementsJson = new JSONObject();
    }
    return elementsJson;
  }


  /**
   * The hashCode passed in is the "identifier" value that getElements reported for a view. Returns
   * null when no view in the current decor tree matches or when any step throws.
   */
  public View findViewByIdentifier(int hashCode) {
    View foundView = null;
    try {
      ActivityWatcher watcher = dependencyProvider.getSingleton(ActivityWatcher.class);
      Activity currentActivity = watcher.getCurrentActivity();
      View rootViewTrunk = currentActivity.getWindow().getDecorView();
      foundView = findViewByIdentifier(rootViewTrunk, hashCode);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return foundView;
  }

  private JSONObject viewTreeToJson(View rootView) throws JSONException {
    JSONObject rootViewAsJson;

    if (rootView instanceof ViewGroup) {
      rootViewAsJson = JsonFormat.viewToJson(rootView);

      // getJSONArray returns the array held inside rootViewAsJson, so each put below fills the
      // output in place; writing at childIdx keeps child order.
      JSONArray arrChildren = rootViewAsJson.getJSONArray(JsonFormat.Element.ARR_FIELD_CHILDREN);
      final int childCount = ((ViewGroup) rootView).getChildCount();
      for (int childIdx = 0; childIdx < childCount; ++childIdx) {
        final View childView = ((ViewGroup) rootView).getChildAt(childIdx);
        final JSONObject childViewAsJson = viewTreeToJson(childView);
        arrChildren.put(childIdx, childViewAsJson);
      }

    } else {
      rootViewAsJson = JsonFormat.viewToJson(rootView);
    }

    return rootViewAsJson;
  }

  /**
   * Depth-first pre-order search: a parent is tested before its children, and the loop stops at
   * the first match. If two views share a hashCode, the one visited earlier wins.
   */
  private View findViewByIdentifier(View rootView, int hashCode) {
    View res = null;
    if (rootView.hashCode() == hashCode) {
      res = rootView;
    } else if (rootView instanceof ViewGroup) {
      int childCount = ((ViewGroup) rootView).getChildCount();
      for (int childIdx = 0; childIdx < childCount && null == res; ++childIdx) {
        View childView = ((ViewGroup) rootView).getChildAt(childIdx);
        res = findViewByIdentifier(childView, hashCode);
      }
    }
    return res;
  }


  private static class JsonFormat {
    private static class Root {
      public static final String ARR_FIELD_ELEMENTS = "elements";
      public static final String STR_FIELD_NAVHASH = "navHash";
      public static final String STR_FIELD_HOSTS = "hosts";
    }

    private static class Element {
      public static final String STR_FIELD_KEY = "platformKey";
      public static final String STR_FIELD_TYPE = "type";
      public static final String STR_FIELD_TYPE_CHAIN = "typeChain";
      public static final String INT_FIELD_IDENTIFIER = "identifier";
      public static final String ARR_FIELD_CHILDREN = "children";
      public static final String OBJ_FIELD_PROPERTIES = "properties";
    }

    /**
     * Builds one element with an empty "children" array, which viewTreeToJson fills for
     * ViewGroups. A WebView is also added to the static hosts array.
     */
    public static JSONObject viewToJson(View view) throws JSONException {
      final JSONObject viewPropertiesJson = new JSONObject();
      final StringBuilder outTypeChain = new StringBuilder();
      processView(view, viewPropertiesJson, outTypeChain);

      JSONObject hostViewAsJson = new JSONObject();
      final JSONObject viewAsJson = new JSONObject();
      viewAsJson.put(Element.STR_FIELD_KEY, "android");
      viewAsJson.put(Element.STR_FIELD_TYPE, view.getClass().getName());
      viewAsJson.put(Element.STR_FIELD_TYPE_CHAIN, outTypeChain.toString());
      viewAsJson.put(Element.INT_FIELD_IDENTIFIER, view.hashCode());
      viewAsJson.put(Element.ARR_FIELD_CHILDREN, new JSONArray());
      viewAsJson.put(Element.OBJ_FIELD_PROPERTIES, viewPropertiesJson);

      //add to hosts if webview instance
      if (view instanceof WebView) {
        hostViewAsJson.put("type", view.getClass().getName());
        hostViewAsJson.put("identifier", view.hashCode());
        hostViewAsJson.put("id", ViewOps.getIdName(view));
        hosts.put(hostViewAsJson);
      }

      return viewAsJson;
    }

    /**
     * Walks from the view's runtime class up to java.lang.Object, writing each declared field by
     * name into outViewAsJson. For a TextView the chain reads
     * "android.widget.TextView::android.view.View::java.lang.Object". A field name declared in
     * both a subclass and a superclass is written twice, so the superclass value is the one kept.
     */
    public static void processView(View inView, JSONObject outViewAsJson, StringBuilder outTypeChain) throws JSONException {

      Class<?> currentViewClass = inView.getClass(); // i.e. android.widget.TextView
      outTypeChain.append(currentViewClass.getName());
      while (!currentViewClass.getName().equals("java.lang.Object")) {
        // getDeclaredFields includes private/static fields and excludes inherited fields
        Field[] inViewFields = currentViewClass.getDeclaredFields();
        for (Field field : inViewFields) {
          final int modifiers = field.getModifiers();

          //skip final static fields
          if (Modifier.isFinal(modifiers) && Modifier.isStatic(modifiers)) {
            continue;
          }

          try {
            field.setAccessible(true); // otherwise getting private fields will fail
            final Object value = field.get(inView); // get view field value
            final Object jsonValue = jsonFormatter.primitiveFieldsToJson(value);
            outViewAsJson.put(field.getName(), jsonValue);
          } catch (IllegalAccessException e) {
            outViewAsJson.put(field.getName(), "-");
            e.printStackTrace();
          } catch (JSONException je) {
            outViewAsJson.put(field.getName(), "NaN");
          }
        }

        currentViewClass = currentViewClass.getSuperclass();
        outTypeChain.append("::");
        outTypeChain.append(currentViewClass.getName());
      }

      // Written after the field loop, so this overwrites any field that is itself named "id".
      final String viewStringId = ViewOps.getIdName(inView);
      outViewAsJson.put("id", viewStringId);
    }

  }

}
