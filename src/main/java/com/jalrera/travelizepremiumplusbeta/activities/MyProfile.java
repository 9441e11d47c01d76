/*
 * Shows the signed-in user's profile in a fragment and lets the user change how many minutes early
 * the meeting reminder fires, or toggle the reminder. onCreateView inflates the layout and creates
 * the presenter with this view, then asks it for the profile. The presenter answers through the
 * MyProfileView callbacks (setTheMyprofileData, OnMeetingReminderSetSucccess or Fail,
 * forceCloseTheUser), and these write into viewFragment. The profile picture is loaded with Glide
 * from a URL kept in PreferenceUtils, or from a remote image folder when the presenter supplies an
 * image name. Every callback reads viewFragment, so each one relies on onCreateView having run
 * first.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.SplashScreen;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.MyProfilePresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.presentorimp.MyProfilePresentorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.views.MyProfileView;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyProfile extends Fragment implements View.OnClickListener, MyProfileView {

    /**
     * Created in onCreateView and null before then; onClick and the dialog's Done handler call it
     * without a null check.
     */
    private MyProfilePresentor myProfilePresentor = null;
    /**
     * Root of the inflated layout; every callback finds its widgets through it, not through
     * getView().
     */
    private View viewFragment = null;
    /**
     * Assigned in onCreateView and shared as the Glide target by the image loads in this class.
     */
    CircleImageView profileImageView;

    @Override
    public void forceCloseTheUser(String message) {
        // Shows the message, then clears stored app data. Only when CommonFunc reports success
        // does it restart at SplashScreen and finish the host activity; otherwise the user stays
        // on this screen.
        Toast.makeText(getActivity(), String.valueOf(message), Toast.LENGTH_SHORT).show();
        boolean result = CommonFunc.resetTheAppData(getActivity());
        if (result) {
            startActivity(new Intent(getActivity(), SplashScreen.class));
            getActivity().finish();
        }
    }


    @Override
    public void onClick(View view) {
        // Handles the two clicks registered in onCreateView; any other id does nothing.
        switch (view.getId()) {
            case R.id.activity_my_profile_change_time_id:
                showPeriodDialog();
                break;
            case R.id.activity_reminder_switch_id:
                // The switch's new checked state is not passed; the presenter only receives the
                // context.
                myProfilePresentor.onReminderSwitchButtonChecked(getActivity());
                break;
        }
    }


    /**
     * Builds the reminder dialog. Minutes run from 10 to 120, and the stored reminder value is
     * preselected.
     */
    private void showPeriodDialog() {
        final Dialog mDialog = new Dialog(getActivity());
        // Outside touches don't close the dialog; only the close image or Done dismiss it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(R.layout.period_dialog);
        mDialog.findViewById(R.id.period_dialog_close_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        final NumberPicker numberPicker = mDialog.findViewById(R.id.period_dialog_min_numpicker);
        numberPicker.setMinValue(10);
        numberPicker.setMaxValue(120);
        // Turning focus off keeps the picker from taking focus, so the value is chosen by
        // scrolling.
        numberPicker.setFocusable(false);
        numberPicker.setFocusableInTouchMode(false);
        numberPicker.setValue(PreferenceUtils.getMeetingReminderMin(getActivity()));

        mDialog.findViewById(R.id.period_dialog_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog and then hands the chosen minutes to the presenter. For
                // example, picking 30 leads to OnMeetingReminderSetSucccess, which sets the label
                // to "30 min early ".
                mDialog.dismiss();
                myProfilePresentor.setTheReminderMinValue(numberPicker.getValue(), getActivity());
            }
        });
        mDialog.show();
    }

    @Override
    public void OnMeetingReminderSetFail(String msg, String alertTitle, boolean isLogout) {
        // Only msg is shown; alertTitle and isLogout are not used here.
        Toast.makeText(getActivity(), String.valueOf(msg), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnMeetingReminderSetSucccess(String msg, int result) {
        // The label shows the value the presenter returns, not the picker's value. For example,
        // result 45 shows "45 min early ".
        Toast.makeText(getActivity(), String.valueOf(msg), Toast.LENGTH_LONG).show();
        ((AppCompatTextView) viewFragment.findViewById(R.id.activity_my_profile_reminder_time_id))
                .setText(result + " min early ");


        // Reloads the profile picture from the stored URL after the reminder is saved.
        String mImage=   PreferenceUtils.getProfileImage(getActivity());

        Glide.with(getActivity())
                .load(mImage)
                .into(profileImageView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns this view to be attached by the
        // framework.
        viewFragment = inflater.inflate(R.layout.activity_my_profile, container, false);

        // Passing this lets the presenter call back into the MyProfileView methods below.
        myProfilePresentor = new MyProfilePresentorImp(this);

        // The profile data comes back through setTheMyprofileData.
        myProfilePresentor.getTheUserProfile(getActivity());

        viewFragment.findViewById(R.id.activity_my_profile_change_time_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.activity_reminder_switch_id).setOnClickListener(this);


         profileImageView = (CircleImageView)viewFragment.findViewById(R.id.activity_my_profile_image_id);

        // Stored image URL; it may be null, and the checks below only decide logging and a
        // repeated load.
        String url = PreferenceUtils.getProfileImage(getActivity());

            Glide.with(getActivity())
                    .load(url)
                    .into(profileImageView);

        if (url!=null){
            Log.d("MyProfile=mImageUri==", url);

            Glide.with(getActivity())
                    .load(url)
                    .into(profileImageView);
        }else{
            Log.d("MyProfilemImageUri==", String.valueOf(url));
        }
        // Tapping the picture reloads it from the stored URL, so a URL saved since the screen
        // opened shows up.
        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = PreferenceUtils.getProfileImage(getActivity());
                if (url!=null){
                    Log.d("MyProfile=mImageUri==", url);

                    Glide.with(getActivity())
                            .load(url)
                            .into(profileImageView);
                }else{
                    Log.d("MyProfilemImageUri==", String.valueOf(url));
                }

            }
        });


        return viewFragment;
    }


    /**
     * Fills the name, email and mobile labels, the switch and the reminder label from presenter
     * data. String.valueOf makes a null value show as the text "null". The image comes from the
     * remote folder when mImageUri is non-null, otherwise from the stored URL.
     */
    @Override
    public void setTheMyprofileData(String userName, String email, String mobile, boolean reminderAlert, int reminderTime, String mImageUri) {
        ((AppCompatTextView) viewFragment.findViewById(R.id.activity_my_profile_user_name_id))
                .setText(String.valueOf(userName));
        ((AppCompatTextView) viewFragment.findViewById(R.id.activity_my_profile_email_id))
                .setText(String.valueOf(email));
        ((AppCompatTextView) viewFragment.findViewById(R.id.activity_my_profile_mobile_id))
                .setText(String.valueOf(mobile));
        ((SwitchCompat) viewFragment.findViewById(R.id.activity_reminder_switch_id))
                .setChecked(reminderAlert);
        ((AppCompatTextView) viewFragment.findViewById(R.id.activity_my_profile_reminder_time_id))
                .setText(reminderTime + " min early ");


         Log.d("MyProfilemImageUri==", String.valueOf(mImageUri));

        // mImageUri is treated as a file name appended to a fixed remote folder path, loaded as a
        // Bitmap.
        if (mImageUri != null) {
            Glide.with(this)
                    .asBitmap()
                    .load("https://accounts.company.example/app/images/ProfileIcon/" + mImageUri)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The bitmap is set on the image view looked up again through
                            // viewFragment.
                            if (resource != null) {
                                ((CircleImageView) viewFragment.findViewById(R.id.activity_my_profile_image_id)).setImageBitmap(resource);
                            }

                        }
                    });

        } else {
            // Fallback when the presenter gave no image name: use the URL kept in preferences.
            String url = PreferenceUtils.getProfileImage(getActivity());
            if (url!=null){
             Glide.with(getActivity())
                    .load(url)
                      .into(profileImageView);
                Log.d("MyProfile=mImageUri==", url);
            }else{
                Log.d("MyProfilemImageUri==", String.valueOf(url));
            }

        }


    }

}
