// Stand-in for secure-preferences (kovmarci86): only the members this app calls.
package com.github.kovmarci86.android.secure.preferences;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Editor of {@link SecureSharedPreferences}: encrypts each value before handing it to the wrapped
 * editor. A null string or set removes the key, as in SharedPreferences.
 */
public class SecuredEditor implements SharedPreferences.Editor {

    private final SharedPreferences.Editor mEditor;
    private final EncryptionAlgorithm mEncryption;

    SecuredEditor(SharedPreferences.Editor editor, EncryptionAlgorithm encryption) {
        mEditor = editor;
        mEncryption = encryption;
    }

    @Override
    public SecuredEditor putString(String key, String value) {
        if (value == null) {
            mEditor.remove(key);
        } else {
            mEditor.putString(key, mEncryption.encrypt(value));
        }
        return this;
    }

    @Override
    public SecuredEditor putStringSet(String key, Set<String> values) {
        if (values == null) {
            mEditor.remove(key);
        } else {
            Set<String> encrypted = new HashSet<>();
            for (String value : values) {
                encrypted.add(mEncryption.encrypt(value));
            }
            mEditor.putStringSet(key, encrypted);
        }
        return this;
    }

    @Override
    public SecuredEditor putInt(String key, int value) {
        return putString(key, String.valueOf(value));
    }

    @Override
    public SecuredEditor putLong(String key, long value) {
        return putString(key, String.valueOf(value));
    }

    @Override
    public SecuredEditor putFloat(String key, float value) {
        return putString(key, String.valueOf(value));
    }

    @Override
    public SecuredEditor putBoolean(String key, boolean value) {
        return putString(key, String.valueOf(value));
    }

    @Override
    public SecuredEditor remove(String key) {
        mEditor.remove(key);
        return this;
    }

    @Override
    public SecuredEditor clear() {
        mEditor.clear();
        return this;
    }

    @Override
    public boolean commit() {
        return mEditor.commit();
    }

    @Override
    public void apply() {
        mEditor.apply();
    }

    /**
     * Writes the changes synchronously, like {@link #commit()}.
     */
    public void save() {
        mEditor.commit();
    }
}
