// Stand-in for the Facebook Graph API request: answers "me" with the profile that came with the access token.
package com.facebook

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class GraphRequest private constructor(
    private val accessToken: AccessToken?,
    private val callback: GraphJSONObjectCallback?
) {
    /** "fields" (comma-separated) picks the profile fields of the answer, as the Graph API does. */
    var parameters: Bundle = Bundle()

    fun interface GraphJSONObjectCallback {
        fun onCompleted(obj: JSONObject?, response: GraphResponse?)
    }

    /** Answers on the main thread, after the caller's code has run, like the SDK's async task. */
    fun executeAsync() {
        Handler(Looper.getMainLooper()).post {
            val profile = accessToken?.profile
            // Without "fields" every profile field comes back here, while the Graph API then
            // answers only id and name.
            val fields = parameters.getString("fields")?.split(",")?.map { it.trim() }
            val answer = if (profile == null) null else JSONObject().apply {
                profile.keys().forEach { if (fields == null || it in fields) put(it, profile.get(it)) }
            }
            callback?.onCompleted(answer, GraphResponse(answer))
        }
    }

    companion object {
        fun newMeRequest(accessToken: AccessToken?, callback: GraphJSONObjectCallback?): GraphRequest =
            GraphRequest(accessToken, callback)
    }
}

/** The answer of a Graph request. */
class GraphResponse(val jsonObject: JSONObject?) {
    override fun toString(): String = "{Response: graphObject: $jsonObject}"
}
