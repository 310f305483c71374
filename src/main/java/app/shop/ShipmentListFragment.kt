package app.shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torteria.als.R

/**
 * Second home page of HomePagerAdapter; the pager has one page, so it is never shown.
 */
class ShipmentListFragment : BaseFragment() {

    /**
     * Inflates its layout only and keeps no state.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_shipment_list, container, false)

    companion object {
        // Takes no arguments; the bundle stays empty.
        fun newInstance(): ShipmentListFragment =
            ShipmentListFragment().apply { arguments = Bundle() }
    }
}
