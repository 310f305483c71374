/*
 * Shows product categories in a two-column grid backed by the products list held on MainActivity.
 * Tapping a category fetches that category's products and opens ProductCategoryFragment with them.
 * The search and clear buttons send the search field's text to the server. The returned categories
 * replace both the activity's list and the adapter's data. Views are looked up through a per-view
 * cache that is cleared when the view is destroyed.
 */
package app.shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.HomeProductAdapter
import com.torteria.als.api.ApiCallback
import com.torteria.als.api.ApiPayload
import com.torteria.als.ids.ViewIds
import com.torteria.als.R
import com.torteria.als.activity.MainActivity
import com.torteria.als.app.MyApplication
import retrofit2.Response

class ProductSearchFragment : BaseFragment() {

    companion object {
        fun newInstance(): ProductSearchFragment {
            val fragment = ProductSearchFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main_home_1, container, false)
    }

    override fun onDestroyView() { super.onDestroyView(); clearViews() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Two columns per row.
        findViewCached<RecyclerView>(ViewIds.productList)?.layoutManager = GridLayoutManager(view.context, 2)
        // The click lambda receives a nullable category; a null category or id sends a null id to
        // the category request.
        findViewCached<RecyclerView>(ViewIds.productList)?.adapter = HomeProductAdapter(baseActivity, (baseActivity as MainActivity).products, { category ->
            baseActivity.showProgress()
            MyApplication.companion.getRetrofitClient().getProductsByCategory(category?.id?.toString()).enqueue(object : ApiCallback<ApiPayload>(baseActivity) {
                override fun onResponse(response: Response<ApiPayload>) {
                    // The progress indicator is dismissed before the category fragment is opened
                    // with the response products.
                    baseActivity.dismissProgress(); baseActivity.createFragment(ProductCategoryFragment.newInstance(category?.id?.toString(), category?.name, response.body()?.products), false, true, false)
                }
            })
        })
        findViewCached<ImageView>(ViewIds.clearButton)!!.setOnClickListener(::onClearClick)
        findViewCached<ImageView>(ViewIds.searchButton)!!.setOnClickListener(::onSearchClick)
    }

    /**
     * Clearing the field and then searching sends a null query.
     */
    private fun onClearClick(button: View) { findViewCached<EditText>(ViewIds.searchInput)!!.text.clear(); searchProducts() }
    private fun onSearchClick(button: View) { searchProducts() }

    // An empty search field sends no query
    private fun searchProducts() {
        baseActivity.showProgress()
        // Only an empty field becomes null; whitespace-only text is still sent as the query.
        MyApplication.companion.getRetrofitClient().searchProducts(findViewCached<EditText>(ViewIds.searchInput)?.run { if (text.isNullOrEmpty()) null else text.toString() }).enqueue(object : ApiCallback<ApiPayload>(baseActivity) {
            override fun onResponse(response: Response<ApiPayload>) {
                // A missing body or categories list replaces the products with an empty list.
                baseActivity.dismissProgress(); (baseActivity as MainActivity).products = response.body()?.categories ?: ArrayList()
                // The adapter is updated only when it is a HomeProductAdapter.
                findViewCached<RecyclerView>(ViewIds.productList)?.run { (adapter as? HomeProductAdapter)?.setProducts((baseActivity as MainActivity).products) }
            }
        })
    }

    /**
     * Called from onDestroyView so views from an old hierarchy are dropped.
     */
    override fun clearViews() {
        viewCache.clear()
    }

    // Finds a view under the fragment's root once and keeps it until the view is destroyed
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T? {
        var found = viewCache[id]
        if (found == null) {
            // With no view yet, returns null and caches nothing, so a later call looks the view up
            // again.
            found = view?.findViewById<View>(id) ?: return null
            viewCache[id] = found
        }
        return found as T
    }

}
