/*
 * Groups six nullable, reassignable React Native bridge Callback slots in one data class, each
 * first supplied through the constructor.
 */
package com.drabelix.adobeprimetime

import com.facebook.react.bridge.Callback

data class RNCallbacks(
    var setRequestorCompleteCallback: Callback?,
    var setAuthenticationStatusCallback: Callback?,
    var displayProviderDialogCallback: Callback?,
    var navigateToUrlCallback: Callback?,
    var tokenRequestFailedCallback: Callback?,
    var setTokenForResourceCallback: Callback?
)
