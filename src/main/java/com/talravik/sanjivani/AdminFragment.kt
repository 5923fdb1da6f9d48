/*
 * Shows an admin dialog that fills its fields from the shared GlobalClass settings and lets the
 * user pick Celsius or Fahrenheit. Each button tap becomes a short command string of the form
 * "*...#", which is passed to the parent HomeFragment's writeData before the dialog closes. The
 * unit choice is written into GlobalClass as soon as a radio button changes. The temperature
 * button reads that flag to pick the "TC" or "TF" prefix. Both update buttons run the same
 * validated check over every field, so neither sends anything unless all fields pass.
 */
package com.talravik.sanjivani

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment

import com.google.android.material.textfield.TextInputEditText
import com.talravik.sanjivani.base.GlobalClass
import com.talravik.sanjivani.ui.home.HomeFragment

import es.dmoral.toasty.Toasty

/**
 * Must be shown as a child of a HomeFragment, because each button casts parentFragment to
 * HomeFragment and that cast throws if the parent is absent or of another type.
 */
class AdminFragment : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // dialog itself.
        return inflater.inflate(R.layout.admin_frag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The minimum field is prefilled from normalTemp and the alert field from alertTemp, so
        // what the user sees starts from the current shared settings.
        requireView().findViewById<TextInputEditText>(R.id.et_min_temp)
            .setText(GlobalClass.normalTemp.toString())
        requireView().findViewById<TextInputEditText>(R.id.et_max_temp).setText(GlobalClass.maxTemp.toString())
        requireView().findViewById<TextInputEditText>(R.id.et_unitname)
            .setText(GlobalClass.unitName)
        requireView().findViewById<TextInputEditText>(R.id.et_alert_name)
            .setText(GlobalClass.alertTemp.toString())
        // The radio state is set before the change listener is attached on the next step, so this
        // initial selection does not write back to GlobalClass.
        if (GlobalClass.isFarheneight){
            requireView().findViewById<RadioButton>(R.id.rb_fah).isChecked = true
        }
        else{
            requireView().findViewById<RadioButton>(R.id.rb_cel).isChecked = true
        }
        requireView().findViewById<RadioGroup>(R.id.rg_temp)
            .setOnCheckedChangeListener { radioGroup, checkedId ->

                if (checkedId==R.id.rb_cel){
                    // The flag changes as soon as the selection changes and stays changed even if
                    // the dialog is then closed without pressing an update button.
                    if(requireView().findViewById<RadioButton>(R.id.rb_cel).isChecked)
                        GlobalClass.isFarheneight = false

                }
                else{
                    if(requireView().findViewById<RadioButton>(R.id.rb_fah).isChecked)
                        GlobalClass.isFarheneight = true
                }
            }
      requireView().findViewById<AppCompatButton>(R.id.btn_reset).setOnClickListener {
          // Reset sends "*E#" without running validated, so it works even when the fields hold
          // invalid values.
          Toasty.success(requireActivity(),"Resetting Settings").show()
          (parentFragment as HomeFragment).writeData("*E#")
          dismiss()
      }
        requireView().findViewById<AppCompatButton>(R.id.btn_update_unitname).setOnClickListener {
            // validated also checks the temperature fields here, so a correct unit name is not
            // sent while any temperature fails its format check; a name such as "WARD0001" gives
            // "*NWARD0001#".
            if(validated()) {
                val s =
                    "*N" + requireView().findViewById<TextInputEditText>(R.id.et_unitname).text + "#"
                (parentFragment as HomeFragment).writeData(s)
                dismiss()
            }
        }
        requireView().findViewById<AppCompatButton>(R.id.btn_update_temp).setOnClickListener {
        if (validated()){
            var s = ""
            // Each value loses its decimal point, and the three are joined in the order minimum,
            // alert, maximum; for example Celsius with 36.5, 38.0 and 40.0 gives "*TC365380400#".
            if (GlobalClass.isFarheneight){
                s = "*TF" +
                        requireView().findViewById<TextInputEditText>(R.id.et_min_temp).text.toString().replace(".","") +
                        requireView().findViewById<TextInputEditText>(R.id.et_alert_name).text.toString().replace(".","") +
                        requireView().findViewById<TextInputEditText>(R.id.et_max_temp).text.toString().replace(".","") +
                        "#"
            }
            else{
                s = "*TC" +
                        requireView().findViewById<TextInputEditText>(R.id.et_min_temp).text.toString().replace(".","") +
                        requireView().findViewById<TextInputEditText>(R.id.et_alert_name).text.toString().replace(".","") +
                        requireView().findViewById<TextInputEditText>(R.id.et_max_temp).text.toString().replace(".","") +
                        "#"
            }
            (parentFragment as HomeFragment).writeData(s)
            dismiss()

        }

        }
    }

    /**
     * Returns true only when every check passes; on the first failure it focuses that field and
     * shows a warning, so only one problem is reported per tap. Each temperature must have four
     * characters with a decimal point, such as "38.0", so it gives the command three digits.
     */
    private fun validated(): Boolean {
        // Checks run in a fixed order: unit name empty, unit name shorter than 8, alert empty,
        // then the alert, minimum and maximum formats.
        if (requireView().findViewById<TextInputEditText>(R.id.et_unitname).text.toString().isEmpty()){
            requireView().findViewById<TextInputEditText>(R.id.et_unitname).requestFocus()
            Toasty.warning(requireActivity(),"Unit Name Cannot be Empty").show()
        }
        else if (requireView().findViewById<TextInputEditText>(R.id.et_unitname).text.toString().length < 8){
            requireView().findViewById<TextInputEditText>(R.id.et_unitname).requestFocus()
            Toasty.warning(requireActivity(),"Minimum Unit Name length should be 8").show()
        }

        else if (requireView().findViewById<TextInputEditText>(R.id.et_alert_name).text.toString().isEmpty()){
            requireView().findViewById<TextInputEditText>(R.id.et_alert_name).requestFocus()
            Toasty.warning(requireActivity(),"Alert Temp Cannot be Empty").show()
        }
        else if (requireView().findViewById<TextInputEditText>(R.id.et_alert_name).text.toString().length != 4 || !requireView().findViewById<TextInputEditText>(R.id.et_alert_name).text.toString().contains(".")){
            requireView().findViewById<TextInputEditText>(R.id.et_alert_name).requestFocus()
            Toasty.warning(requireActivity(),"Alert Temperature is not correct").show()
        }

        else if (requireView().findViewById<TextInputEditText>(R.id.et_min_temp).text.toString().length != 4 || !requireView().findViewById<TextInputEditText>(R.id.et_min_temp).text.toString().contains(".")){
            requireView().findViewById<TextInputEditText>(R.id.et_min_temp).requestFocus()
            Toasty.warning(requireActivity(),"Minimum Temperature is not correct").show()
        }

        else if (requireView().findViewById<TextInputEditText>(R.id.et_max_temp).text.toString().length != 4 || !requireView().findViewById<TextInputEditText>(R.id.et_max_temp).text.toString().contains(".")){
            requireView().findViewById<TextInputEditText>(R.id.et_max_temp).requestFocus()
            Toasty.warning(requireActivity(),"Maximum Temperature is not correct").show()
        }
        else {
            // Reaching this branch means every check passed; each failure branch falls through to
            // return false.
            return true
        }
        return false
    }
}
