package com.torteria.als.api

import app.base.BaseActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sorts each answer into success or error. A success is a 2xx answer whose body code is null or
 * 200; anything else, and a failed call, goes to onError, which by default dismisses the progress
 * and lets the activity show the error.
 */
open class ApiCallback<T>(private val owner: BaseActivity) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        onResponse(response)
    }

    open fun onResponse(response: Response<T>) {
        onComplete(response)
    }

    open fun onComplete(response: Response<T>) {
        val body = response.body() as? ApiPayload
        // A missing body counts as code 200, so a 2xx answer with no body is a success; a 200
        // answer whose body code is 401 goes to onError.
        if (response.isSuccessful && (body?.code ?: 200) == 200) {
            onSuccess(response)
        } else {
            // The body's message and code take precedence over the HTTP reason and status.
            onError(null, response, body?.message ?: response.message(), body?.code ?: response.code())
        }
    }

    open fun onSuccess(response: Response<T>) {}

    override fun onFailure(call: Call<T>, t: Throwable) {
        // A failed call has no answer, so the code is null.
        onError(t, null, t.message, null)
    }

    open fun onError(t: Throwable?, response: Response<T>?, message: String?, code: Int?) {
        owner.dismissProgress()
        owner.showError(t, message, code)
    }
}
