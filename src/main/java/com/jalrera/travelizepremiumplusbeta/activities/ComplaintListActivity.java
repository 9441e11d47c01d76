/*
 * Shows the stored user's complaints for a date range in a vertical list, and a floating button
 * opens the screen for raising a new complaint. Each fetch posts the subscription and user IDs
 * from preferences plus the from and to dates, using today's date for any date not yet picked. It
 * then parses the JSON reply into one string map per complaint inside the shared complaints list.
 * The adapter holds that same list object, so a fetch only has to change the list and call
 * notifyDataSetChanged. A fetch starts in onCreate, onResume and onPause, and after a date is
 * picked in either dialog.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.basicactivities.SupportActivity;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.APIService;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComplaintListActivity extends SupportActivity {
    RecyclerView complaintRecyclerView;
    LinearLayoutManager layoutManager;
    GetComplaintListAdapter adapter;
    FloatingActionButton addComplaintButton;
    LinearLayout fromDateLayout, toDateLayout;
    TextView fromDateText, toDateText;
    /**
     * fromDate and toDate stay null until the user picks a date; while null, each request sends
     * today's date in their place.
     */
    String logTag = "ComplaintListActivity", toDate, fromDate;
    /**
     * Backing list for the adapter. It is never reassigned, only cleared and appended to, so the
     * reference the adapter holds always sees the current rows.
     */
    ArrayList<HashMap<String, String>> complaints = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout contentFrameLayout = (RelativeLayout) findViewById(R.id.content_support);
        LayoutInflater inflater = getLayoutInflater();
        // The screen layout is inflated into the base activity's content_support container rather
        // than set as the content view, and every findViewById below depends on this inflate
        // having run first.
        inflater.inflate(R.layout.activity_complaint_list, contentFrameLayout);
        getSupportActionBar().setTitle("Complaints");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow does the same as the Back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComplaintListActivity.this.onBackPressed();
            }
        });
        addComplaintButton = (FloatingActionButton) findViewById(R.id.add_complaint_floatbutton);
        addComplaintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user comes back from the ticket screen, onResume fetches again, so a
                // new complaint can show if its date falls within the chosen range.
                Intent intent = new Intent(ComplaintListActivity.this, ComplaintTicketActivity.class);
                startActivity(intent);
            }
        });
        fromDateLayout = findViewById(R.id.fromDate_kmr_ll);
        toDateLayout = findViewById(R.id.endDate_kmr_ll);
        fromDateText = findViewById(R.id.fromDate_tv);
        toDateText = findViewById(R.id.endDate_tv);
        complaintRecyclerView = findViewById(R.id.complaint_list_Rv);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        complaintRecyclerView.setLayoutManager(layoutManager);
        // The adapter gets the complaints list object itself, not a copy, which is what lets the
        // fetch update the rows in place.
        adapter = new GetComplaintListAdapter(complaints);
        complaintRecyclerView.setAdapter(adapter);

        fromDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opendatePickerToGetTheFromAttendanceDate();
            }
        });
        toDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opendatePickerToGetTheToAttendanceDate();
            }
        });
        // On a fresh instance fromDate is still null, so both labels start with today's date,
        // matching the dates the first request sends.
        if (fromDate == null) {
            fromDateText.setText(CommonFunc.getTodayDate());
            toDateText.setText(CommonFunc.getTodayDate());
        }
        // The Android lifecycle calls onResume right after onCreate, and onResume fetches as well,
        // so opening the screen sends two requests.
        ComplaintLisResponse();

    }


    /**
     * Binds each complaint map to one row and shows four of the ten keys the fetch stores.
     */
    public class GetComplaintListAdapter extends RecyclerView.Adapter<GetComplaintListAdapter.ViewHolder> {
        ArrayList<HashMap<String, String>> items;

        public GetComplaintListAdapter(ArrayList<HashMap<String, String>> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull GetComplaintListAdapter.ViewHolder holder, final int position) {
            // These keys must match the ones written in ComplaintLisResponse; a key that is absent
            // from the map gives a null value here.
            holder.dateText.setText(items.get(position).get("RaisedOn"));
            holder.descriptionText.setText(items.get(position).get("Description"));
            holder.complainTypeText.setText(items.get(position).get("ComplaintType"));
            holder.statusText.setText(items.get(position).get("Status"));
        }

        @NonNull
        @Override
        public GetComplaintListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // getItemViewType is not overridden, so the viewType logged here is always 0.
            Log.d(logTag, "Rv_Child_Active.." + String.valueOf(viewType));
            // attachToRoot is false because the RecyclerView adds the row view to the parent
            // itself.
            return new GetComplaintListAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.complaints_list_rv_child, parent, false));
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView complainTypeText = null, descriptionText = null, statusText = null, dateText, spareText = null;


            public ViewHolder(View itemView) {
                super(itemView);
                complainTypeText = (TextView) itemView.findViewById(R.id.complainType_tv);
                descriptionText = (TextView) itemView.findViewById(R.id.description_tv);
                dateText = (TextView) itemView.findViewById(R.id.complaintDate_tv);
                statusText = (TextView) itemView.findViewById(R.id.complaintsIssue_tv);


            }
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // A fetch also starts when the screen is paused. Its reply can arrive while another
        // activity is in front, and it still refills the list.
        ComplaintLisResponse();
    }

    @Override
    public void onResume() {
        super.onResume();
        ComplaintLisResponse();
    }

    /**
     * Builds a new APIService on every call and posts the form map asynchronously. Earlier calls
     * are not cancelled, and each reply clears and refills the list, so the last reply handled
     * decides what is shown.
     */
    private void ComplaintLisResponse() {
        APIService apiService = ApiUtils.getAPIService(" https://accounts.company.example/ComplaintSystem/api/user/PostComplaintList/");

        HashMap<String, String> getMap = new HashMap<>();
        // The empty-string prefix turns each stored value into a String for the form map.
        getMap.put("SubscriptionID", "" + PreferenceUtils.getsubscriptionIdFromThePreference(ComplaintListActivity.this));
        getMap.put("UserId", "" + PreferenceUtils.getUserIdFromThePreference(ComplaintListActivity.this));
        // A picked date is in dd/MM/yyyy form, built by the picker callbacks; until then
        // CommonFunc.getTodayDate supplies the value.
        getMap.put("FromDate", "" + (fromDate == null ? CommonFunc.getTodayDate() : fromDate));
        getMap.put("ToDate", "" + (toDate == null ? CommonFunc.getTodayDate() : toDate));

        Log.d(logTag, "POST_TO_GET_COMPLAINTS_LIST**" + String.valueOf(getMap));
        apiService.postToGetTheComplaintList(getMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A reply with a non-success HTTP status is ignored, and the list keeps whatever
                // it showed before.
                if (response.isSuccessful()) {
                    try {
                        if (response.isSuccessful()) {
                            // The body is read once, in full; a read error throws IOException,
                            // which is caught below without touching the list.
                            final String reqDat = new String(response.body().string());
                            Log.d(logTag, "ComplaintLisResponse**" + String.valueOf(reqDat));
                            JSONObject jsonObject = new JSONObject(reqDat);
                            // getString throws JSONException when Success is absent, and the catch
                            // below then leaves the list unchanged. A numeric 1 in the reply is
                            // turned into the text "1", so it still matches.
                            String successString = "" + jsonObject.getString("Success");
                            Log.d(logTag, "ComplaintLisResponse**" + String.valueOf(successString));
                            // The list is cleared before Success is checked, so a reply with any
                            // other Success value leaves the shown list empty.
                            complaints.clear();
                            adapter.notifyDataSetChanged();
                            if (successString.equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("ComplaintList");

                                // Every field is read with getString, so a missing key in any
                                // entry throws and stops the loop. Rows added before that entry
                                // stay in the list and are shown from the catch below.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    String SubscriptionID = jsonObject1.getString("SubscriptionID");
                                    String ClientName = jsonObject1.getString("ClientName");
                                    String UserId = jsonObject1.getString("UserId");
                                    String FullName = jsonObject1.getString("FullName");
                                    String Mobile = jsonObject1.getString("Mobile");
                                    String ComplaintType = jsonObject1.getString("ComplaintType");
                                    String Description = jsonObject1.getString("Description");
                                    String Attachment = jsonObject1.getString("Attachment");
                                    String RaisedOn = jsonObject1.getString("RaisedOn");
                                    String Status = jsonObject1.getString("Status");
                                    HashMap<String, String> complaintList = new HashMap<String, String>();
                                    complaintList.put("SubscriptionID", SubscriptionID);
                                    complaintList.put("ClientName", ClientName);
                                    complaintList.put("UserId", UserId);
                                    complaintList.put("FullName", FullName);
                                    complaintList.put("Mobile", Mobile);
                                    complaintList.put("ComplaintType", ComplaintType);
                                    complaintList.put("Description", Description);
                                    complaintList.put("Attachment", Attachment);
                                    complaintList.put("RaisedOn", RaisedOn);
                                    complaintList.put("Status", Status);

                                    Log.d("ClientName==", "Success= " + String.valueOf(ClientName));
                                    complaints.add(complaintList);


                                }
                                adapter.notifyDataSetChanged();
                            }
                            // A Success of "0" is only logged; the list stays empty from the clear
                            // above.
                            if (successString.equals("0")) {
                                Log.d("ComplaintLisResponse==", "Success_0=Error:");
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged, and the rows from the last good reply stay on
                // screen.
                Log.e(logTag, "ComplaintLisResponse==Failure");
            }
        });
    }

    /**
     * The dialog always opens on today's date, not on the date picked earlier.
     */
    private void opendatePickerToGetTheFromAttendanceDate() {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-mm-dd");
        Date startDate = new Date();
        sdf.format(startDate);
        final Calendar c = Calendar.getInstance();
        c.setTime(startDate);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(ComplaintListActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker gives a zero-based month, hence the +1. For example, day 5 with month
                // index 2 pads to "05" and "03".
                String dayString = String.valueOf(dayOfMonth);
                String monthString = String.valueOf(month + 1);
                if (dayOfMonth < 10) {
                    dayString = "0" + String.valueOf(dayOfMonth);
                }
                if (month + 1 < 10) {
                    monthString = "0" + String.valueOf(month + 1);
                    Log.e("month ", " " + String.valueOf((month + 1)));
                }
                fromDateText.setText(dayString + "/" + monthString + "/" + year);
                // The label and the field get the same string, so the date shown is the one the
                // next request sends.
                fromDate = dayString + "/" + monthString + "/" + year;
                if (fromDate != null) {
                    ComplaintLisResponse();
                }

            }
        }, year, month, day);
        // Cancelling does nothing, so fromDate and its label keep their earlier values.
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        datePickerDialog.show();
    }

    /**
     * Same flow as the from-date picker, but it writes toDate and toDateText instead.
     */
    private void opendatePickerToGetTheToAttendanceDate() {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-mm-dd");
        Date startDate = new Date();
        sdf.format(startDate);
        final Calendar c = Calendar.getInstance();
        c.setTime(startDate);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(ComplaintListActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                String dayString = String.valueOf(dayOfMonth);
                String monthString = String.valueOf(month + 1);
                if (dayOfMonth < 10) {
                    dayString = "0" + String.valueOf(dayOfMonth);
                }
                if (month + 1 < 10) {
                    monthString = "0" + String.valueOf(month + 1);
                    Log.e("month ", " " + String.valueOf((month + 1)));
                }
                toDateText.setText(dayString + "/" + monthString + "/" + year);
                // Once stored, this date replaces today's date as ToDate in every later request.
                toDate = dayString + "/" + monthString + "/" + year;
                if (dayString != null) {
                    ComplaintLisResponse();
                }

            }
        }, year, month, day);
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        datePickerDialog.show();
    }

}
