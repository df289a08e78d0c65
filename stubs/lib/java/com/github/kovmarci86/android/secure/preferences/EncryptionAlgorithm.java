// Stand-in for secure-preferences (kovmarci86): only the members this app calls.
package com.github.kovmarci86.android.secure.preferences;

/**
 * Turns a stored value into its encrypted text form and back.
 */
public interface EncryptionAlgorithm {

    String encrypt(String value);

    String decrypt(String encrypted);
}
