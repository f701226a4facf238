package com.dalvefen.activity;

import com.dalvefen.R;

/**
 * The support screen: how to reach support, and a back button.
 */
public class VTISupportActivity extends HelpActivity {

    public VTISupportActivity() {
        titleId = R.string.support;
        textId = R.string.support_text;
    }
}
