package com.jalrera.travelizepremiumplusbeta.customwidgits;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A Spinner with a label above it and an error line below it. The three children are built in
 * code, so the widget needs no layout resource. In XML the label is taken from android:text.
 */
public class LabelledSpinner extends LinearLayout {

    private TextView labelTextView = null;
    private Spinner spinner = null;
    private TextView errorTextView = null;
    private OnItemChosenListener onItemChosenListener = null;

    /**
     * Called when an item is chosen or the selection disappears. labelledSpinner is this widget.
     */
    public interface OnItemChosenListener {
        void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id);

        void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView);
    }

    public LabelledSpinner(Context context) {
        this(context, null);
    }

    public LabelledSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        float density = context.getResources().getDisplayMetrics().density;

        labelTextView = new TextView(context);
        labelTextView.setTextSize(12);
        labelTextView.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            labelTextView.setText(typedArray.getText(0));
            typedArray.recycle();
        }
        addView(labelTextView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        spinner = new Spinner(context);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View itemView, int position, long id) {
                if (onItemChosenListener != null) {
                    onItemChosenListener.onItemChosen(LabelledSpinner.this, adapterView, itemView, position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                if (onItemChosenListener != null) {
                    onItemChosenListener.onNothingChosen(LabelledSpinner.this, adapterView);
                }
            }
        });
        addView(spinner, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        errorTextView = new TextView(context);
        errorTextView.setTextSize(12);
        errorTextView.setTextColor(Color.RED);
        errorTextView.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
        addView(errorTextView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public Spinner getSpinner() {
        return spinner;
    }

    /**
     * Replaces the spinner's items. The first item becomes selected.
     */
    public void setItemsArray(CharSequence[] itemsArray) {
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(), android.R.layout.simple_spinner_item, itemsArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public void setSelection(int position) {
        spinner.setSelection(position);
    }

    /**
     * Sets the text of the error line. Whether the line shows is set by setDefaultErrorEnabled.
     */
    public void setDefaultErrorText(String errorText) {
        errorTextView.setText(errorText);
    }

    public void setDefaultErrorEnabled(boolean enabled) {
        errorTextView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Colours the label.
     *
     * @param colorRes a colour resource id, e.g. R.color.red
     */
    public void setColor(int colorRes) {
        labelTextView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setOnItemChosenListener(OnItemChosenListener onItemChosenListener) {
        this.onItemChosenListener = onItemChosenListener;
    }
}
