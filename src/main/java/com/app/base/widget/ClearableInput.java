/*
 * Pairs an AutoCompleteTextView with an ImageView that empties it, showing the button only while
 * the field holds text. The constructor sets the starting visibility, then adds a text watcher
 * that updates it on every change and a click listener that clears the field. The remaining
 * methods pass listeners, adapter and settings through to the wrapped field.
 */
package com.app.base.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

public class ClearableInput {
    private AutoCompleteTextView input;
    private ImageView clearButton;

    public ClearableInput(AutoCompleteTextView input, ImageView clear) {
        this.input = input;
        clearButton = clear;
        // The watcher fires only on later edits, so text already in the field when it is wrapped
        // needs this first check.
        updateClearButton();
        input.addTextChangedListener(new ClearTextWatcher());
        clear.setOnClickListener(new ClearClickListener());
    }

    /**
     * 输入框有内容时显示清空按钮，无内容时隐藏
     */
    private void updateClearButton() {
        if (TextUtils.isEmpty(input.getText().toString())) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    public String getText() {
        // Leading and trailing whitespace is trimmed, so a field holding only spaces reads as
        // empty here although the clear button stays visible.
        return input.getText().toString().trim();
    }

    public void setText(String text) {
        input.setText(text);
    }

    public void setFocusable(boolean focusable) {
        input.setFocusable(focusable);
    }

    /**
     * Any later edit overrides the value set here, because the watcher recomputes visibility on
     * each change.
     */
    public void setClearVisibility(int visibility) {
        clearButton.setVisibility(visibility);
    }

    public void setEditorActionListener(TextView.OnEditorActionListener listener) {
        input.setOnEditorActionListener(listener);
    }

    /**
     * Extra watchers run alongside the internal one rather than replacing it.
     */
    public void addTextWatcher(TextWatcher w) {
        input.addTextChangedListener(w);
    }

    public void setFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        if (input != null) {
            input.setOnFocusChangeListener(onFocusChangeListener);
        }
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        if (input != null) {
            input.setOnClickListener(onClickListener);
        }
    }

    public void setAdapter(ArrayAdapter<String> adapter){
        if (input!=null){
            input.setAdapter(adapter);
        }
    }
    public void setThreshold(int threshold){
        if (input!=null){
            input.setThreshold(threshold);
        }
    }
    public AutoCompleteTextView getInput() {
        return input;
    }

    class ClearTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This also runs for programmatic changes, including setText calls and the clear
            // button's own setText("").
            if (TextUtils.isEmpty(s.toString())) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    class ClearClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Emptying the field already makes the watcher hide the button, and the next line sets
            // the same state directly.
            input.setText("");
            clearButton.setVisibility(View.GONE);
        }
    }
}
