/*
 * Shows the splash screen with the app version, waits three seconds, and then picks a route from a
 * stored token. A non-empty token other than GUEST is refreshed on the server, and a returned
 * token is passed to completeLogin. Every other outcome calls restartAtLogin. Before that,
 * onCreate URL-decodes a fixed string, reshapes it into a query URI, and logs its path and
 * parameters while copying them into a local map.
 */
package com.torteria.als.activity

import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.torteria.als.R
import com.torteria.als.app.MyApplication
import app.base.BaseActivity
import app.cart.RegexPatterns
import app.cart.CartUtilsKt.getDecodedPreference
import app.cart.CartUtilsKt
import com.torteria.als.ids.ViewIds
import model.DeviceRequest
import com.torteria.als.api.ApiCallback
import com.torteria.als.api.ApiPayload
import retrofit2.Response
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.net.URLDecoder
import java.util.HashMap

/**
 * Splash activity
 *
 */
class SplashActivity : BaseActivity() {

    /**
     * Found views are cached by id; a missing view returns null and is not cached.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) { findViewById(id) ?: return null }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_layout)

        val url = "00DC2B6BE517ED5338000D6405%23Operazione%3DFN_CBI_IBAN_SELECTION%7CtppName%3DTPP+NEXI+00000031%7Chash%3DHASH_PLACEHOLDER"
        val decodedUrl = URLDecoder.decode(url,"UTF-8")
        // Every '#' becomes '?' and every '|' becomes '&', so Uri reads the text after the first
        // '#' as a query of key=value pairs.
        val withQueryMark = decodedUrl.replace("#","?",false)
        val rewrittenUrl = withQueryMark.replace("|","&",false)
        val uri = Uri.parse(rewrittenUrl)

        val path = uri.path
        val queryParameterNames = uri.queryParameterNames

        val params = HashMap<String, String>()
        Log.d("string2",decodedUrl)
        Log.d("path", "$path")
        // Each query name has its value logged and stored in params.
        queryParameterNames.forEach {
            Log.d("query", uri.getQueryParameter(it).toString())
            params[it] = uri.getQueryParameter(it).toString()
        }

        // The debug marker is hidden on this screen in every case.
        findCachedView(ViewIds.isDebug)?.visibility = View.GONE

        try {
            // If this package's own info cannot be found, the version label is hidden.
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            (findCachedView(ViewIds.appVersion) as TextView).text =
                "${String.format(resources.getString(R.string.APPVERSION, pInfo.versionName))}"
        } catch (e: PackageManager.NameNotFoundException) {
            findCachedView(ViewIds.appVersion)?.visibility = View.GONE
        }

        // lifecycleScope cancels the wait if the activity is destroyed first, so no token check
        // runs after the user has left.
        lifecycleScope.launch {
            delay(3000) // 3 segundos

            // With the empty default, a missing token goes to login, as does GUEST in any letter
            // case.
            val storedToken = getDecodedPreference("SHARED_PREF_TOKEN", "")
            if (storedToken != "" && !storedToken.equals("GUEST",true)) {
                showProgress()
                val input =
                    DeviceRequest()
                // The refresh sends the device id together with a default DeviceRequest.
                val call = MyApplication.companion.getRetrofitClient().refreshToken(CartUtilsKt.getDeviceId(), input)
                call.enqueue(object : ApiCallback<ApiPayload?>(this@SplashActivity.self) {
                    public override fun onSuccess(response: Response<ApiPayload?>) {
                        dismissProgress()
                        // A success without a token goes back to the login screen, as an error does.
                        if (response.body()?.token != null) {
                            val token = response.body()!!.token!!
                            // The refreshed token is handed on with CheckoutMode.FULL and the
                            // flags true and false.
                            completeLogin(
                                token,
                                RegexPatterns.CheckoutMode.FULL,
                                true,
                                false
                            )
                        } else {
                            restartAtLogin()
                        }
                    }

                    override fun onError(
                        t: Throwable?,
                        response: Response<ApiPayload?>?,
                        message: String?,
                        code: Int?
                    ) {
                        // Any failure, whether or not a response came back, also goes to the login
                        // screen.
                        restartAtLogin()
                    }
                })
            } else {
                restartAtLogin()
            }
        }


    }

    // Back navigation is disabled on the splash screen
    override fun onBackPressed() {

    }


}
