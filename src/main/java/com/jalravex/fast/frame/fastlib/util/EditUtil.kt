package com.jalravex.fast.frame.fastlib.util

import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.EditText

object EditUtil {

    interface OnTextChangeListener {
        fun onTextChanged(data: String, start: Int, before: Int, count: Int)
    }

    interface OnSearchClickListener {
        fun onSearchClick()
    }

    fun setOnTextChangeListener(et: EditText, l: OnTextChangeListener) {
        et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                l.onTextChanged(s.toString(), start, before, count)

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    fun setOnSearchClickListener(et: EditText, l: OnSearchClickListener) {
        et.setOnEditorActionListener { _, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) l.onSearchClick() }
        }
    }
}
