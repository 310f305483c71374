/*
 * Shows one category's products in a list and lets the user search it, replacing the list contents
 * with a server reply. newInstance packs the id, name and product list into the arguments, and
 * onViewCreated reads them to set the title and build the adapter. performSearch sends the search
 * box text, and its reply sets the title and searchActive and hands the products to the existing
 * adapter. searchActive links these steps: after a search with text it lets an empty box still
 * send a request, which reloads the plain category.
 */
package app.shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torteria.als.R
import com.torteria.als.app.MyApplication
import com.torteria.als.ids.ViewIds
import app.adapter.ProductByCategoryAdapter
import com.torteria.als.api.ApiCallback
import com.torteria.als.api.ApiPayload
import com.torteria.als.fragment.ProductDetailFragment
import model.Product
import retrofit2.Response

class ProductCategoryFragment : BaseFragment() {
    /**
     * Set only in the search reply: true after a search with text and false after one with an
     * empty box. While it is true, an empty box still sends a request.
     */
    var searchActive = false

    companion object {
        /**
         * Arguments use the keys "id", "name" and "products", and the list must be serializable to
         * go into the Bundle.
         */
        fun newInstance(id: String?, name: String?, products: ArrayList<Product>?) =
            ProductCategoryFragment().apply {
                arguments = Bundle().apply {
                    putString("id", id)
                    putString("name", name)
                    putSerializable("products", products)
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_product_category, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(ViewIds.backButton).setOnClickListener {
            baseActivity.onBackPressed()
        }

        ViewIds.titleText.let {
            requireView().findViewById<TextView>(it).also {
                it.text = arguments?.getString("name")
            }
        }

        // Unchecked cast: a missing "products" (a reply with no list) gives null, which the adapter
        // shows as an empty list.
        val products = arguments?.getSerializable("products") as ArrayList<Product>?

        requireView().findViewById<RecyclerView>(ViewIds.productList)?.layoutManager =
            LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        // Tapping a product opens its detail page through the activity, passing the three flags as
        // written.
        requireView().findViewById<RecyclerView>(ViewIds.productList)?.adapter =
            ProductByCategoryAdapter(baseActivity, products) { product ->
                baseActivity.createFragment(ProductDetailFragment.newInstance(product), false, true, false)
            }

        requireView().findViewById<ImageView>(ViewIds.clearSearchButton)?.setOnClickListener {
            val text = requireView().findViewById<EditText>(ViewIds.searchInput)?.text
            // Example: with an empty box and searchActive false nothing happens; after a search
            // with text, the box is cleared and the category is loaded again.
            if (!text.isNullOrEmpty() || searchActive) {
                requireView().findViewById<EditText>(ViewIds.searchInput)?.text?.clear()
                performSearch()
            }
        }
        requireView().findViewById<ImageView>(ViewIds.searchButton)?.setOnClickListener {
            val text = requireView().findViewById<EditText>(ViewIds.searchInput)?.text
            if (!text.isNullOrEmpty() || searchActive) {
                performSearch()
            }
        }
    }

    private fun performSearch() {
        baseActivity.showProgress()
        val service = MyApplication.companion.getRetrofitClient()
        val text = requireView().findViewById<EditText>(ViewIds.searchInput)?.text
        // With an empty box it sends the id from the arguments and a null query; with the text
        // "cake" it sends category "0" and query "cake".
        val categoryId = if (text.isNullOrEmpty()) ((arguments?.getString("id"))) else "0"
        val search = if (text.isNullOrEmpty()) null else (text.toString())
        val call = service.searchProducts(categoryId = categoryId, query = search)
        call.enqueue(object : ApiCallback<ApiPayload>(baseActivity) {
            override fun onResponse(response: Response<ApiPayload>) {
                // Progress is dismissed before the view check, so it closes even when the page was
                // left.
                baseActivity.dismissProgress()
                // A page that was left meanwhile has no view to update.
                if (view == null) return
                // The box is read when the reply arrives, not when the request was sent, so text
                // typed while waiting decides the title and searchActive.
                val text = requireView().findViewById<EditText>(ViewIds.searchInput)?.text
                if (text.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(ViewIds.titleText).text = arguments?.getString("name")
                    searchActive = false
                } else {
                    requireView().findViewById<TextView>(ViewIds.titleText).text = "RISULTATI RICERCA"
                    searchActive = true
                }
                val adapter = requireView().findViewById<RecyclerView>(ViewIds.productList)?.adapter
                // If the list holds any other adapter, the reply's products are not shown.
                if (adapter is ProductByCategoryAdapter) {
                    adapter.setItems(response.body()?.products)
                }
            }
        })
    }
}
