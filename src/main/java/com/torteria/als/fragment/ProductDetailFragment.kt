/*
 * Shows one product passed in through the fragment arguments: its name, an optional
 * remaining-stock line, formatted default price, measure, short description and a horizontal image
 * list, with back, info and buy actions. newInstance stores the product as a serializable
 * argument, and onViewCreated reads it back before binding any view, so the fragment has to be
 * built through the factory. The buy button opens a selling-type option sheet as a child fragment.
 * startPurchase combines the chosen selling type with the stored product into a cart entry and
 * passes it to addCartItem. Buy is enabled only for a full checkout login with stock left.
 */
package com.torteria.als.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ImagePagerAdapter
import app.cart.RegexPatterns
import app.cart.CartUtilsKt.addCartItem
import app.cart.CartUtilsKt.createItemDecoration
import app.cart.CartUtilsKt.formatPrice
import app.cart.CartUtilsKt.getDecodedPreference
import app.shop.BaseFragment
import app.shop.ProductDialog
import app.ui.OptionSheetFragment
import com.torteria.als.R
import com.torteria.als.activity.MainActivity
import com.torteria.als.ids.ViewIds
import model.Banner
import model.CartProduct
import model.Product
import model.SellingType
import kotlin.math.roundToInt

class ProductDetailFragment : BaseFragment() {

    companion object Factory {
        /**
         * The product is stored as a Serializable under the key "product", which onViewCreated
         * reads back with the same key, so both places must change together.
         */
        fun newInstance(product: Product): ProductDetailFragment {
            val fragment = ProductDetailFragment()
            val bundle = Bundle()
            bundle.run {
                putSerializable("product", product)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stays null until onViewCreated reads the arguments, which is why every use below goes
     * through a safe call.
     */
    private var product: Product? = null

    private fun handleBackClick(v: View) {
        baseActivity.onBackPressed()
    }

    private fun showProductDialog(v: View) {
        val productDialog = ProductDialog.newInstance(product?.name, product?.description)
        baseActivity.createFragment(productDialog, true, true, false)
    }

    private fun showSellingTypesDialog(v: View) {
        // Skipping the sheet while the activity is finishing avoids starting a fragment
        // transaction on a host that is going away.
        if (!baseActivity.isFinishing) {
            val optionSheet=OptionSheetFragment.newInstance(
                RegexPatterns.ProfileRequirement.SELLINGTYPES,
                product?.sellingTypes
            )
            val ft = childFragmentManager.beginTransaction()
            // The transaction comes from childFragmentManager, so the sheet is attached to this
            // fragment rather than to the activity, and it has no tag.
            optionSheet.show(ft, null)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_product_detail, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        product = arguments?.getSerializable("product") as Product?
        requireView().findViewById<ImageView>(ViewIds.backButton).setOnClickListener { handleBackClick(it) }
        requireView().findViewById<TextView>(ViewIds.titleText).text=product?.name
        requireView().findViewById<TextView>(ViewIds.productNameText).text=product?.name
        requireView().findViewById<TextView>(ViewIds.infoButton).setOnClickListener { showProductDialog(it) }

        // Products without images get one empty placeholder image
        if (product?.images == null || product?.images?.isEmpty() == true ) {
            // Appending a blank Banner gives the adapter one item to draw when the list exists but
            // is empty.
            product?.images?.add(Banner())
        }

        // A null limit means no cap, so the remaining-stock line is hidden; otherwise it shows the
        // number left.
        if(product?.limit==null){
            requireView().findViewById<TextView>(ViewIds.remainingText)?.visibility=View.GONE
        }
        else{
            requireView().findViewById<TextView>(ViewIds.remainingText)?.visibility=View.VISIBLE
            requireView().findViewById<TextView>(ViewIds.remainingText)?.text="Prodotti restanti : ${product?.limit}"
        }

        requireView().findViewById<TextView>(ViewIds.priceText)?.text=formatPrice(product?.defaultAmount, true)+""
        requireView().findViewById<TextView>(ViewIds.measureText)?.text=product?.defaultMeasure
        requireView().findViewById<TextView>(ViewIds.shortDescriptionText)?.text=product?.shortDescription

        requireView().findViewById<RecyclerView>(ViewIds.imagesRecycler)?.layoutManager =
            LinearLayoutManager(baseActivity, RecyclerView.HORIZONTAL, false)

        // The elvis operator binds tighter than the comparison, so a null list counts as 0: three
        // images give true, while one image or none give false.
        val shouldSnap = product?.images?.size?:0 > 1

        if (shouldSnap) {
            // Each image takes 85% of the list width so the next one stays partly visible
            requireView().findViewById<RecyclerView>(ViewIds.imagesRecycler)?.layoutManager =
                object : LinearLayoutManager(baseActivity, RecyclerView.HORIZONTAL, false) {
                    // Called for each child's layout params, and it overwrites the width before
                    // accepting them: a list 1000 px wide gives 850 px items.
                    override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
                        val screenWidth=width
                        val itemWidth=(screenWidth.toDouble()*0.85).roundToInt()
                        lp.width = itemWidth
                        return true
                    }
                }
            // The spacing decoration is added only in the multi-image case, where items sit side
            // by side.
            requireView().findViewById<RecyclerView>(ViewIds.imagesRecycler)?.addItemDecoration(
                createItemDecoration(baseActivity,R.drawable.divider_space,0,false)
            )

        }
        else{
            requireView().findViewById<RecyclerView>(ViewIds.imagesRecycler)?.layoutManager =
                LinearLayoutManager(baseActivity, RecyclerView.HORIZONTAL, false)

        }



        // Single adapter setup
        requireView().findViewById<RecyclerView>(ViewIds.imagesRecycler)?.adapter = ImagePagerAdapter(baseActivity, product?.images)
        requireView().findViewById<Button>(ViewIds.buyButton)?.setOnClickListener { showSellingTypesDialog(it) }
        // This false is immediately overwritten by the login and stock check below. A null limit
        // counts as 1, so products without a limit stay buyable, while a limit of 0 keeps the
        // button disabled.
        requireView().findViewById<Button>(ViewIds.buyButton).isEnabled=false
        // Buying needs a full login and, when a limit is set, remaining stock
        requireView().findViewById<Button>(ViewIds.buyButton).isEnabled=getDecodedPreference("SHARED_PREF_LOGIN_TYPE", "")== RegexPatterns.CheckoutMode.FULL.toString() && (product?.limit?:1>0)
    }

    /**
     * Product id, name and thumbnail come from the stored product, and the id, price, VAT, gross
     * price, pack, weight type and weight come from the chosen selling type; toString() turns any
     * of the string fields that are null into the text "null".
     */
    fun startPurchase(selectedSellingType: SellingType?) {
        val cartItem = CartProduct()
        cartItem.productId=product?.id.toString()
        cartItem.productName=product?.name.toString()
        cartItem.thumbUrl=product?.urlThumbnails.toString()
        cartItem.sellingTypeId=selectedSellingType?.id
        cartItem.amount=selectedSellingType?.price
        cartItem.vat=selectedSellingType?.vat
        cartItem.grossPrice=selectedSellingType?.grossPrice
        cartItem.packTypeName=selectedSellingType?.packTypeName.toString()
        cartItem.typeWeightName=selectedSellingType?.typeWeightName.toString()
        cartItem.weight=selectedSellingType?.weight
        // The cast requires the host activity to be MainActivity, otherwise it throws
        // ClassCastException.
        addCartItem(
            baseActivity as MainActivity,
            cartItem,
            selectedSellingType?.id,
        )

    }

}
