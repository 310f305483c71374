/*
 * Collects name, surname and city for the first registration step, pre-filling name and surname
 * from the RegistrationActivity's shared registrationInput. The city is not typed in: tapping its
 * container opens an OptionSheetFragment, and setCity takes the chosen City and keeps the object.
 * validateInputs marks every empty field and copies the values into registrationInput only when
 * all three are filled. Each field getter uses requireView, so these members throw if used while
 * the fragment has no view.
 */
package app.shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.ui.OptionSheetFragment
import com.torteria.als.R
import com.torteria.als.activity.RegistrationActivity
import model.City
import app.cart.RegexPatterns

class RegistrationStep1Fragment : BaseFragment() {

    companion object {
        fun newInstance(): RegistrationStep1Fragment {
            val fragment = RegistrationStep1Fragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Only its id reaches registrationInput, as cityId.
     */
    private var selectedCity: City? = null   // ✅ salva la città selezionata
    private val registration11Et get() = requireView().findViewById<EditText>(R.id.registration11Et)
    private val registration12Et get() = requireView().findViewById<EditText>(R.id.registration12Et)
    private val registration13Et get() = requireView().findViewById<EditText>(R.id.registration13Et)
    private val registrationStep1FragmentNameErrorLabel get() = requireView().findViewById<TextView>(R.id.registrationStep1FragmentNameErrorLabel)
    private val registrationStep1FragmentSurnameErrorLabel get() = requireView().findViewById<TextView>(R.id.registrationStep1FragmentSurnameErrorLabel)
    private val registrationStep1FragmentCityErrorLabel get() = requireView().findViewById<TextView>(R.id.registrationStep1FragmentCityErrorLabel)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_login_registration_1_layout,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each text field is paired with its own error label.
        baseActivity.attachClearingWatcher(
            registration11Et,
            registrationStep1FragmentNameErrorLabel
        )

        baseActivity.attachClearingWatcher(
            registration12Et,
            registrationStep1FragmentSurnameErrorLabel
        )

        baseActivity.attachClearingWatcher(
            registration13Et,
            registrationStep1FragmentCityErrorLabel
        )

        // Restores earlier entries when the user comes back to this step; the city field is not
        // restored here.
        val state = (baseActivity as RegistrationActivity).registrationInput
        if (!state.name.isNullOrEmpty()) {
            registration11Et.setText(state.name)
        }
        if (!state.surname.isNullOrEmpty()) {
            registration12Et.setText(state.surname)
        }

        requireView().findViewById<View>(R.id.registrationStep1FragmentCityInputContainer).setOnClickListener {
            showCityPicker(it)
        }
    }

    private fun showCityPicker(view: View?) {
        // Skips opening the sheet when the host activity is finishing.
        if (!(baseActivity.isFinishing)) {
            val requirementName = RegexPatterns.ProfileRequirement.CITY
            val bottomSheet = OptionSheetFragment.newInstance(
                requirementName
            )
            // Shown as a child of this fragment, with no tag.
            bottomSheet.show(childFragmentManager.beginTransaction(), null)
        }
    }

    fun validateInputs(): Boolean {
        val nameInput = registration11Et
        val surnameInput = registration12Et
        val cityInput = registration13Et

        // All three checks run without returning early, so every empty field shows its error at
        // once; whitespace-only text such as " " counts as filled.
        var isCorrect = true
        if (nameInput.text.toString().isEmpty()) {
            registrationStep1FragmentNameErrorLabel.text =
                getString(R.string.ERROR_INPUT)
            isCorrect = false
        }
        if (surnameInput.text.toString().isEmpty()) {
            registrationStep1FragmentSurnameErrorLabel.text =
                getString(R.string.ERROR_INPUT)
            isCorrect = false
        }
        if (cityInput.text.toString().isEmpty()) {
            registrationStep1FragmentCityErrorLabel.text =
                getString(R.string.ERROR_INPUT)
            isCorrect = false
        }

        if (isCorrect) {
            nameInput?.clearFocus()
            surnameInput?.clearFocus()
            cityInput?.clearFocus()

            val state = (baseActivity as RegistrationActivity).registrationInput
            state.name = nameInput.text.toString()
            state.surname = surnameInput.text.toString()
            // cityId comes from selectedCity, not from the field's text, so it stays null if
            // setCity never ran.
            state.cityId = selectedCity?.id
        }

        return isCorrect
    }

    /**
     * Stores the chosen city and shows its name; a null name leaves the field empty.
     */
    fun setCity(city: City) {
        selectedCity = city
        registration13Et.also {
            it.setText(city.name ?: "")
        }
    }
}
