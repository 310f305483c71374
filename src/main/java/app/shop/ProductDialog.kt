/*
 * Reads the name and description that newInstance stored in the arguments bundle into the two text
 * views; a missing argument leaves the text null. The close icon calls the activity's
 * onBackPressed, so the activity's back handling decides what closing does.
 */
package app.shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.torteria.als.R

/**
 * Page over the product detail showing the product's name and full description; closing goes
 * back through the activity's back handling.
 */
class ProductDialog : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_product, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.productDialogName).text = arguments?.getString("name")
        view.findViewById<TextView>(R.id.productDialogDescription).text = arguments?.getString("description")
        view.findViewById<ImageView>(R.id.productDialogClose).setOnClickListener { baseActivity.onBackPressed() }
    }

    companion object Factory {
        /**
         * Null strings are stored as they are; onViewCreated reads them back under the same "name"
         * and "description" keys.
         */
        fun newInstance(name: String?, description: String?): ProductDialog {
            val fragment = ProductDialog()
            val bundle = Bundle()
            bundle.putString("name", name)
            bundle.putString("description", description)
            fragment.arguments = bundle
            return fragment
        }
    }
}
