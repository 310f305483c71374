/*
 * Shows the fourth registration step: a vertical list of selectable items that the server returns,
 * plus a link back to login. When the view is created, the fragment fetches the items and marks
 * every one as "false" in a map keyed by item id. It then attaches an adapter whose callback
 * switches an item between "true" and "false". The map is handed to the host activity's
 * registration input only when saveSelections is called.
 */
package app.shop

import app.adapter.InterestAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torteria.als.api.ApiCallback
import com.torteria.als.api.ApiPayload
import com.torteria.als.R
import com.torteria.als.activity.RegistrationActivity
import com.torteria.als.app.MyApplication
import com.torteria.als.ids.ViewIds
import retrofit2.Response

class RegistrationStep4Fragment : BaseFragment() {
    /**
     * Holds item id to the string "true" or "false"; the same instance is filled by the request
     * callback, changed by the adapter callback and passed out by saveSelections.
     */
    private val selectedItems = HashMap<String, String>()

    companion object {
        fun newInstance(): RegistrationStep4Fragment {
            val fragment = RegistrationStep4Fragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_registration_4_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager is set before the request starts, so the list can lay out as soon as
        // the adapter arrives in onSuccess.
        requireView().findViewById<RecyclerView>(ViewIds.itemsRecycler)?.layoutManager =
            LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)

        // The progress indicator stays up until onSuccess dismisses it.
        baseActivity.showProgress()
        val call = MyApplication.companion.getRetrofitClient().getSelectableItems(true)
        call.enqueue(object : ApiCallback<ApiPayload>(baseActivity) {
            override fun onSuccess(response: Response<ApiPayload>) {
                baseActivity.dismissProgress()
                // Every returned item starts as "false", so items the user never touches still
                // appear in the map; the !! throws if an item has a null id.
                response.body()?.selectableItems?.forEach {
                    selectedItems[it.id!!] = "false"
                }
                // Goes through view? because the response can arrive after the view is gone; in
                // that case no adapter is set.
                this@RegistrationStep4Fragment.view?.findViewById<RecyclerView>(ViewIds.itemsRecycler)?.adapter =
                    InterestAdapter(
                        response.body()?.selectableItems,
                        { item, selected ->
                            if (selected) {
                                // Example: selecting item "a7" and then deselecting it leaves "a7"
                                // mapped to "false", not removed.
                                getSelectedItems()[item.id!!] = "true"
                            } else {
                                getSelectedItems()[item.id!!] = "false"
                            }
                        }
                    )
            }
        })

        requireView().findViewById<TextView>(ViewIds.loginText).setOnClickListener {
            navigateToLogin(this@RegistrationStep4Fragment, it)
        }
    }

    /**
     * Assigns the selection map to the registration input and always returns true; the cast fails
     * unless the host is a RegistrationActivity.
     */
    fun saveSelections(): Boolean {
        (baseActivity as RegistrationActivity).registrationInput.params = selectedItems
        return true
    }

    fun getSelectedItems(): HashMap<String, String> {
        return selectedItems
    }

    /**
     * Restarts the host activity's flow at the login screen.
     */
    private fun navigateToLogin(fragment: RegistrationStep4Fragment, view: View) {
        fragment.baseActivity.restartAtLogin()
    }
}
