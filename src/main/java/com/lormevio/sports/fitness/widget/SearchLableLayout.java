/*
 * Reuses LineBreakLayout's wrapping layout but makes each label removable on tap and replaces the
 * trailing hint with one EditText whose every text change is passed to AutoSearchListener. The
 * parent's tap-on-layout behaviour is turned off, and addLable is the path for adding a label from
 * outside.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The chosen labels followed by a field to type a new one. Each change of the typed text goes to
 * the AutoSearchListener; a tap on a label removes it.
 */
public class SearchLableLayout extends LineBreakLayout {

    public interface AutoSearchListener {
        void onSearchTextChanged(String text);
    }

    /**
     * No initializer, so the instance created when the parent constructor calls createTrailingView
     * survives the subclass's field setup.
     */
    private EditText editText;
    private AutoSearchListener autoSearchListener;

    public SearchLableLayout(Context context) {
        this(context, null);
    }

    public SearchLableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Removes the listener the parent set, so taps on the empty area report nothing.
        setOnClickListener(null);
        setClickable(false);
    }

    public void setAutoSearchListener(AutoSearchListener listener) {
        this.autoSearchListener = listener;
    }

    /**
     * Adds a label unless it is already there, and clears the typed text.
     */
    public void addLable(String lable) {
        if (!lables.contains(lable)) {
            lables.add(lable);
        }
        refreshViews();
        // Clearing the text also fires afterTextChanged, so the listener receives an empty string.
        editText.setText("");
        editText.requestFocus();
    }

    @Override
    protected TextView createLableView(final String text) {
        TextView view = super.createLableView(text);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the first label equal to this text, then rebuilds the row.
                lables.remove(text);
                refreshViews();
            }
        });
        return view;
    }

    @Override
    protected View createTrailingView() {
        // Created once and re-added on each refreshViews, so the typed text and its watcher carry
        // over.
        if (editText == null) {
            editText = new EditText(getContext());
            editText.setHint("输入标签");
            editText.setTextSize(13);
            editText.setBackground(null);
            editText.setSingleLine();
            editText.setMinWidth(getResources().getDisplayMetrics().widthPixels / 3);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (autoSearchListener != null) {
                        autoSearchListener.onSearchTextChanged(s.toString());
                    }
                }
            });
        }
        return editText;
    }
}
