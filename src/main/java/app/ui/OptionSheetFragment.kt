/*
 * Shows a bottom sheet with one list, chosen by a type passed in its arguments, and hands the
 * user's pick back to the parent fragment or the host activity. newInstance packs the type, plus
 * an optional selling-type list, into a Bundle, and onCreate reads them back. onViewCreated sets
 * up the RecyclerView and then either fills it from the arguments or requests data through the
 * shared Retrofit client, setting the adapter later in the async callback. Every list with a
 * selection handler forwards the chosen item and then dismisses the sheet unless the activity is
 * finishing. onDismiss also hides the progress indicator shown before the remote calls.
 */
package app.ui

import app.adapter.CityAdapter
import app.adapter.CitySuggestionAdapter
import app.adapter.CreditCardAdapter
import app.adapter.FormatAdapter
import app.adapter.VatAdapter
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torteria.als.api.ApiCallback
import com.torteria.als.api.ApiPayload
import app.base.BaseActivity
import com.torteria.als.R
import com.torteria.als.activity.ShipmentNewPersonalAddressActivity
import com.torteria.als.app.MyApplication
import com.torteria.als.fragment.ProductDetailFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.torteria.als.ids.ViewIds
import model.City
import model.CreditCard
import model.DeliveryPoint
import model.SellingType
import retrofit2.Response
import app.shop.CheckoutHomeFragment
import app.shop.CheckoutStep4Fragment
import app.shop.RegistrationStep1Fragment
import app.cart.RegexPatterns.ProfileRequirement as BottomSheetType

class OptionSheetFragment : BottomSheetDialogFragment() {

    /**
     * Starts as NOTHING until onCreate reads it from the arguments; NOTHING leaves the list
     * without an adapter.
     */
    private var bottomSheetType: BottomSheetType = BottomSheetType.NOTHING
    /**
     * Assigned in onViewCreated by casting the host activity, so the sheet must be shown from a
     * BaseActivity; it is used for API callbacks and the progress indicator.
     */
    lateinit var baseActivity: BaseActivity
    /**
     * Null when newInstance was called without a list, and passed unchanged to FormatAdapter.
     */
    private var sellingTypes: ArrayList<SellingType>? = null


    /**
     * The confirm button only closes the sheet and does not select anything; exceptions thrown by
     * dismiss are logged instead of propagated.
     */
    private fun onConfirmClick(view: View){

        if(!requireActivity().isFinishing) {
            try {
                dismiss()
            } catch (ex: Exception) {
                Log.e(tag, ex.toString())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it is in onCreate and not
        // in onCreateView.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        // requireArguments throws if the fragment was built without newInstance, and a missing key
        // makes this non-null cast fail.
        bottomSheetType = requireArguments().getSerializable("bottomSheetType") as BottomSheetType
        // Unchecked cast; a null stored by newInstance stays null.
        sellingTypes = requireArguments().getSerializable("sellingTypes") as ArrayList<SellingType>?
        val deliveryPoint = requireArguments().getSerializable("deliveryPoint") as DeliveryPoint?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.layout_bottom_sheet_view, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The parent of the inflated layout is the sheet container the behavior is attached to;
        // forcing STATE_EXPANDED opens it at full height instead of its peek height.
        val sheet = requireView().parent as View
        val behavior = BottomSheetBehavior.from(sheet)
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        baseActivity = activity as BaseActivity

        val btnConfirm = view.findViewById<AppCompatButton>(ViewIds.btnConfirm)

        btnConfirm?.setOnClickListener { onConfirmClick(it) }

        val rvBottomSheet : RecyclerView?= view.findViewById(ViewIds.rvBottomSheet)
        // Vertical list with a divider between rows, shared by every sheet type.
        rvBottomSheet?.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)

        rvBottomSheet?.addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))

        // Picks the data source and the selection handler for this sheet type.
        when (bottomSheetType) {

            BottomSheetType.CITY -> {

                // get city list
                val call = MyApplication.companion.getRetrofitClient().getCities(true)
                // onSuccess runs asynchronously, possibly after the sheet's view is gone.
                call.enqueue(object : ApiCallback<ApiPayload>(baseActivity) {
                    override fun onSuccess(response: Response<ApiPayload>) {
                        // Looks the view up again instead of using the captured rvBottomSheet, so
                        // the null-safe chain skips setting the adapter when the view no longer
                        // exists.
                        this@OptionSheetFragment.view?.findViewById<RecyclerView>(ViewIds.rvBottomSheet)?.adapter =
                            CityAdapter(response.body()?.cities) {
                                val fragment = parentFragment
                                when {
                                    // The parent fragment takes priority, but only while it is
                                    // still attached; a null city is replaced by an empty City.
                                    fragment is RegistrationStep1Fragment && fragment.isAdded -> {
                                        fragment.setCity(it ?: City())
                                    }

                                    else -> {
                                        // Without a matching parent fragment, the host activity
                                        // receives the city if it is a
                                        // ShipmentNewPersonalAddressActivity.
                                        val activity = activity
                                        when(activity){
                                            is ShipmentNewPersonalAddressActivity -> {
                                                // Leaving the lambda here also skips the dismiss
                                                // below.
                                                if(requireActivity().isFinishing) return@CityAdapter
                                                activity.onCitySelected(it ?: City())
                                            }
                                        }
                                    }
                                }
                                if(!requireActivity().isFinishing) {
                                    try {
                                        dismiss()
                                    } catch (ex: Exception) {
                                        Log.e(tag, ex.toString())
                                    }
                                }
                            }
                    }
                })
            }

            BottomSheetType.NOTHING -> {}
            // Needs no network request: the list comes from the arguments given to newInstance.
            BottomSheetType.SELLINGTYPES -> {

                // get sellingType list
                rvBottomSheet?.adapter =
                    FormatAdapter(sellingTypes){
                        val fragment = parentFragment
                        when(fragment){
                            is ProductDetailFragment ->{
                                // Only a ProductDetailFragment parent receives the chosen selling
                                // type; with any other parent the sheet still closes.
                                fragment.startPurchase(it)
                            }
                        }
                        if(!requireActivity().isFinishing) {
                            try {
                                dismiss()
                                // Besides closing the sheet, this also runs back navigation on the
                                // host activity; a failure in either step is logged.
                                requireActivity().onBackPressed()
                            } catch (ex: Exception) {
                                Log.e(tag, ex.toString())
                            }
                        }
                    }


            }
            BottomSheetType.VAT -> {
                // This adapter gets no selection callback, so the sheet closes only through the
                // confirm button or user dismissal.
                val vatAdapter = VatAdapter()
                rvBottomSheet?.adapter = vatAdapter
            }

            BottomSheetType.CREDITCARD -> {

                // The progress indicator is hidden in onSuccess or, if the sheet closes first, in
                // onDismiss.
                baseActivity.showProgress()
                val call = MyApplication.companion.getRetrofitClient().getCreditCards()
                // without any credit card a placeholder "no card" entry is listed
                call.enqueue(object : ApiCallback<ApiPayload>(baseActivity) {
                    override fun onSuccess(response: Response<ApiPayload>) {
                        baseActivity.dismissProgress()

                        // Placeholder row whose holder text comes from a string resource; if the
                        // fragment has no context, the text stays unset.
                        val emptyCard = CreditCard()
                        try {
                            emptyCard.cardHolder = context?.getString(R.string.CHECKOUT_STEP4_NO_CARD)
                        }
                        catch(ex:Exception){
                            Log.e(tag, ex.toString())
                        }

                        var creditCards = response.body()?.creditCards

                        // A null or empty response becomes a fresh list holding only the
                        // placeholder; for example, a body with no cards yields one "no card" row.
                        if(creditCards == null || creditCards.isEmpty()) creditCards = ArrayList()

                        if(creditCards.isEmpty()) creditCards.add(emptyCard)

                        // get CreditCard list
                        this@OptionSheetFragment.view?.findViewById<RecyclerView>(ViewIds.rvBottomSheet)?.adapter =
                            CreditCardAdapter(requireActivity(), creditCards) {

                                // The placeholder is recognized by comparing its holder text with
                                // the same string resource; choosing it skips setSelectedCard but
                                // still closes the sheet.
                                val cardHolderName = it?.cardHolder
                                val noCardText = context?.getString(R.string.CHECKOUT_STEP4_NO_CARD)

                                val fragment = parentFragment
                                when(fragment) {

                                    is CheckoutStep4Fragment -> { if(cardHolderName != noCardText) fragment.setSelectedCard(it) }

                                }

                                if(!requireActivity().isFinishing) {
                                    try {
                                        dismiss()
                                    } catch (ex: Exception) {
                                        Log.e(tag, ex.toString())
                                    }
                                }

                            }
                    }
                })
            }

            BottomSheetType.SHIPHOUR -> {

                baseActivity.showProgress()
                // Town data fills the list, and the chosen entry goes to a CheckoutHomeFragment
                // parent through setHourPickup.
                val call = MyApplication.companion.getRetrofitClient().getTowns()
                call.enqueue(object : ApiCallback<ApiPayload>(baseActivity) {
                    override fun onSuccess(response: Response<ApiPayload>) {
                        baseActivity.dismissProgress()
                        this@OptionSheetFragment.view?.findViewById<RecyclerView>(ViewIds.rvBottomSheet)?.adapter =
                            CitySuggestionAdapter(response.body()?.towns) {
                                val fragment = parentFragment
                                when(fragment) {
                                    is CheckoutHomeFragment -> {
                                        fragment.setHourPickup(it)
                                    }
                                }
                                if(!requireActivity().isFinishing) {
                                    try {
                                        dismiss()
                                    } catch (ex: Exception) {
                                        Log.e(tag, ex.toString())
                                    }
                                }
                            }
                    }
                })
            }

            else -> {}
        }
    }


    /**
     * Hides any progress indicator still showing, for example when the sheet is closed before a
     * request finishes.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        baseActivity.dismissProgress()

    }


    companion object {
        /**
         * The keys must match those read in onCreate; optional lists and the delivery point are
         * stored as null when omitted.
         */
        fun newInstance(bottomSheetType: BottomSheetType, sellingTypesList: ArrayList<SellingType>? = null, deliveryPoint: DeliveryPoint? = null): OptionSheetFragment
        {
            val fragment = OptionSheetFragment()
            val args = Bundle()
            args.putSerializable("bottomSheetType", bottomSheetType)
            args.putSerializable("sellingTypes", sellingTypesList)
            args.putSerializable("deliveryPoint", deliveryPoint)
            fragment.arguments = args
            return fragment
        }
    }
}
