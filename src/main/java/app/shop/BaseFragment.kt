package app.shop

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import app.base.BaseActivity
import app.ui.AlertDialogFragment

open class BaseFragment: Fragment() {

    /**
     * Holding the dialog in LiveData means it is shown only while the view is alive; once shown it
     * is cleared, so a new view does not show it again.
     */
    private val dialogData = MutableLiveData<AlertDialogFragment>()

    lateinit var baseActivity: BaseActivity

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Swallows clicks on the fragment's background
        view.setOnClickListener {
        }
        dialogData.observe(viewLifecycleOwner) {
            if (it != null) {
                it.show(childFragmentManager, null)
                dialogData.value = null
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException if the host activity is not a BaseActivity.
        baseActivity = getActivity() as BaseActivity
        setHost(this)
    }

    fun setHost(fragment: BaseFragment) {
    }

    /** Forgets the views a subclass has cached; subclasses call it from onDestroyView. */
    open fun clearViews() {
    }

    fun postDialog(dialog: AlertDialogFragment) {
        // Must be called on the main thread, since setValue is used rather than postValue.
        dialogData.value = dialog
    }


}
