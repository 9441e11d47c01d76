/*
 * Shows a bottom sheet where the user records a visit at the current address by choosing a mode of
 * travel and typing a remark. The arguments bundle supplies the travel modes, the address, the
 * client coordinates and a mock-location flag. On submit, saveMyVisit builds an
 * OfflineDirectVisitModel that starts at the last submitted address and ends at the current one,
 * then hands it to DirectVisitPresentorImp. The presenter reports back through the DirectVisitView
 * callbacks in this class, which toggle the progress bar and show the result dialogs. These
 * callbacks read the view inflated in onCreateView, so they must not run before it.
 */
package com.jalrera.travelizepremiumplusbeta.fragments

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalrera.travelizepremiumplusbeta.R
import com.jalrera.travelizepremiumplusbeta.customwidgits.LabelledSpinner
import com.jalrera.travelizepremiumplusbeta.model.ModeOfTravelDataModel
import com.jalrera.travelizepremiumplusbeta.model.dbModels.OfflineDirectVisitModel
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.DirectVisitPresentor
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.DirectVisitPresentorImp
import com.jalrera.travelizepremiumplusbeta.mvp.views.DirectVisitView
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils

class MyVisitFragment : BottomSheetDialogFragment(), DirectVisitView {


    /**
     * Set in onCreateView. Every later method dereferences it with !!, so none of them may run
     * before the view is inflated.
     */
    internal var viewFragMyvisit: View? = null

    private var directVisitPresentor: DirectVisitPresentor? = null


    /**
     * Holds the placeholder at index 0 and then the supplied modes in their order, so its indices
     * match the spinner positions one for one.
     */
    private val TempModeOfTravelDataModels = ArrayList<ModeOfTravelDataModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        viewFragMyvisit = inflater.inflate(R.layout.fragment_my_visit_bottomsheet, container, false)

        directVisitPresentor = DirectVisitPresentorImp(this)

        // When the list is absent, the bare layout is returned without spinner items or click
        // listeners.
        if (arguments!!.getParcelableArrayList<ModeOfTravelDataModel>("ModeOfTravelData") == null) {
            onDestroyView()
            return viewFragMyvisit
        }
        val tempModeOfTravelDataModels = arguments!!.getParcelableArrayList<ModeOfTravelDataModel>("ModeOfTravelData")

        // onCreateView can run again when the fragment's view is recreated. Clearing first keeps
        // the placeholder and the modes from being appended twice.
        TempModeOfTravelDataModels.clear()

        // First entry is the placeholder shown before a mode is chosen
        TempModeOfTravelDataModels.add(ModeOfTravelDataModel("Select mode of travel"))

        val len = tempModeOfTravelDataModels!!.size

        for (i in 0 until len) {
            TempModeOfTravelDataModels.add(tempModeOfTravelDataModels[i])
        }

        // Labels are copied into a parallel array of the same size. For example, three supplied
        // modes give four labels, with the placeholder at position 0.
        val temp = arrayOfNulls<CharSequence>(TempModeOfTravelDataModels.size)

        for (i in temp.indices) {
            temp[i] = TempModeOfTravelDataModels[i].modeOfTravel
        }

        viewFragMyvisit!!.findViewById<LabelledSpinner>(R.id.fragment_my_visit_travel_by_spinner_id).setBackgroundColor(Color.WHITE)

        viewFragMyvisit!!.findViewById<LabelledSpinner>(R.id.fragment_my_visit_travel_by_spinner_id).setItemsArray(temp)

        viewFragMyvisit!!.findViewById<LabelledSpinner>(R.id.fragment_my_visit_travel_by_spinner_id).setDefaultErrorEnabled(false)

        // The CurrentVisitAddress argument is required here, because the !! throws if it is
        // missing.
        val htmlAsString = "<font color='#000000'><b>" + "Current Address :" + "</b></font> " + arguments!!.getString("CurrentVisitAddress")!!

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            viewFragMyvisit!!.findViewById<AppCompatTextView>(R.id.fragment_my_visit_current_address_textview_id).text = Html.fromHtml(htmlAsString, Html.FROM_HTML_MODE_LEGACY)
        } else {
            // Below API N the label is shown as plain text, without the bold black styling.
            viewFragMyvisit!!.findViewById<AppCompatTextView>(R.id.fragment_my_visit_current_address_textview_id).text = "Current Address :" + arguments!!.getString("CurrentVisitAddress")!!
        }


        // Checks run in order, mode first and then remark, and only the first failing check shows
        // a toast on each tap.
        viewFragMyvisit!!.findViewById<View>(R.id.fragment_my_visit_dialog_button_id).setOnClickListener {

            if (viewFragMyvisit!!.findViewById<LabelledSpinner>(R.id.fragment_my_visit_travel_by_spinner_id).spinner.selectedItemPosition == 0) {
                Toast.makeText(activity, "Please select mode of travel", Toast.LENGTH_SHORT).show()
            } else if (viewFragMyvisit!!.findViewById<AppCompatEditText>(R.id.fragment_my_visit_editetxt_id).text!!.toString().length == 0) {
                Toast.makeText(activity, "Please enter the remark", Toast.LENGTH_SHORT).show()
            } else {
                // This holds the selected spinner label, not the typed text. It is passed to
                // saveMyVisit as the mot parameter and ends up in modeOfTravel.
                val remark = viewFragMyvisit!!.findViewById<LabelledSpinner>(R.id.fragment_my_visit_travel_by_spinner_id).spinner.selectedItem.toString()

                // Because position 0 was rejected above, any position here maps to a real mode.
                // For example, position 2 picks the second supplied mode's id.
                val mot = TempModeOfTravelDataModels[viewFragMyvisit!!.findViewById<LabelledSpinner>(R.id.fragment_my_visit_travel_by_spinner_id).spinner.selectedItemPosition].getMotId()

                // Any exception thrown while building or sending the visit is only printed, and
                // the user sees no message.
                try {
                    saveMyVisit(viewFragMyvisit!!.findViewById<AppCompatEditText>(R.id.fragment_my_visit_editetxt_id).text!!.toString(), remark, mot.toString())
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

            }
        }

        viewFragMyvisit!!.findViewById<View>(R.id.fragment_my_visit_back_button_id).setOnClickListener { dismiss() }

        return viewFragMyvisit
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Hiding the submit button while the bar is visible means the user cannot tap it again while a
     * save is in progress.
     */
    override fun showProgressDialog() {
        viewFragMyvisit!!.findViewById<AppCompatTextView>(R.id.fragment_my_visit_dialog_button_id).visibility = View.GONE
        viewFragMyvisit!!.findViewById<ProgressBar>(R.id.fragment_my_visit_progress_bar_id).visibility = View.VISIBLE
    }

    override fun dismissProgressDialog() {
        viewFragMyvisit!!.findViewById<AppCompatTextView>(R.id.fragment_my_visit_dialog_button_id).visibility = View.VISIBLE
        viewFragMyvisit!!.findViewById<ProgressBar>(R.id.fragment_my_visit_progress_bar_id).visibility = View.GONE
    }

    /**
     * This callback is required by DirectVisitView and does nothing in this sheet.
     */
    override fun afterAddingNewClientSuccess(message: String) {

    }

    override fun afterAddingNewClientFail(message: String, dialogTitle: String, isInternetError: Boolean) {

    }

    override fun afterDirectVisitSaveSuccess(message: String) {

        val currentLat = arguments!!.getString("ClientLatitude")
        val currentLng = arguments!!.getString("ClientLongitude")

        val clientAddress = arguments!!.getString("CurrentVisitAddress")

        // Records this visit's coordinates and address through
        // PreferenceUtils.addLastSubmitedAddress, and saveMyVisit reads its starting location from
        // PreferenceUtils.getThelastSubmitedAddress. The toast, dialog and dismiss happen only
        // when that call returns true; otherwise the sheet stays open.
        if (PreferenceUtils.addLastSubmitedAddress(currentLat, currentLng, clientAddress, activity!!)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()

            CommonFunc.commonDialog(activity, getString(R.string.alert), message, false, activity as AppCompatActivity?, viewFragMyvisit!!.findViewById(R.id.fragment_my_visit_top_linear_layout_id))

            dismiss()
        }
    }

    /**
     * Shows the title, message and internet-error flag exactly as the presenter gave them. The
     * sheet stays open so the user can submit again.
     */
    override fun afterDirectVisitSaveFail(message: String, dialogTitle: String, isInternetError: Boolean) {
        CommonFunc.commonDialog(activity, dialogTitle, message, isInternetError, activity as AppCompatActivity?, viewFragMyvisit!!.findViewById(R.id.fragment_my_visit_top_linear_layout_id))
    }

    /**
     * Parameters are filled positionally by the click handler: the typed text is remark, the
     * spinner label is mot, and the mode id is motId.
     */
    fun saveMyVisit(remark: String, mot: String, motId: String) {

        val thelastSubmitedAddress = PreferenceUtils.getThelastSubmitedAddress(activity!!)

        // With no stored last address the visit is not built, and the user is asked to check in
        // instead.
        if (thelastSubmitedAddress != null) {
            val directVisitData = OfflineDirectVisitModel()
            directVisitData.attachment = ""
            directVisitData.clientLat = arguments!!.getString("ClientLatitude")
            directVisitData.clientLng = arguments!!.getString("ClientLongitude")
            directVisitData.clientLocation = arguments!!.getString("CurrentVisitAddress")

            // The visit ends at the client point, so the end fields repeat the client coordinates
            // and address from the arguments.
            directVisitData.endLatitude = arguments!!.getString("ClientLatitude")
            directVisitData.endLocation = arguments!!.getString("CurrentVisitAddress")
            directVisitData.endLongitude = arguments!!.getString("ClientLongitude")

            directVisitData.followupDateRefNo = ""
            directVisitData.followUpTime = ""
            directVisitData.userId = PreferenceUtils.getUserIdFromThePreference(activity!!)
            directVisitData.status = "Completed"
            directVisitData.fullName = "My Visit"
            directVisitData.phone = "NA"
            directVisitData.remarks = remark

            directVisitData.isMockLocation = arguments!!.getString("MockLocation")

            // Fields that would identify a client get fixed values here, since nothing in this
            // sheet selects a client.
            directVisitData.clientId = "NA"
            directVisitData.travelizeRemarks = ""
            directVisitData.modeOfTravel = mot
            // The start of the visit comes from the stored last submitted address, not from the
            // arguments.
            directVisitData.location = thelastSubmitedAddress.lastSubmitedAddress
            directVisitData.latitude = thelastSubmitedAddress.lastSubmitedAddressLat
            directVisitData.longitude = thelastSubmitedAddress.lastSubmitedAddressLng
            directVisitData.motID = motId
            directVisitData.purposeID = "0"
            // The current system timestamp, turned into a string, serves as the meeting reference
            // number.
            directVisitData.meetingDateRefNo = "" + CommonFunc.getCurrentSystemTimeStamp()
            directVisitPresentor!!.reqToSaveDirectVisit(directVisitData, activity, activity as AppCompatActivity?, viewFragMyvisit!!.findViewById(R.id.fragment_my_visit_top_linear_layout_id))
        } else {
            CommonFunc.commonDialog(activity, getString(R.string.alert), "Please check-in and continue", false, activity as AppCompatActivity?, viewFragMyvisit!!.findViewById(R.id.fragment_my_visit_top_linear_layout_id))
        }

    }
}
