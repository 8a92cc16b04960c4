package com.talnemex.v3.presenter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.talnemex.phoneformat.PhoneFormatHelper;

/**
 * A text input holding a phone number.
 */
public class PhoneInputPresenter extends TextInputPresenter {

    @Nullable
    private PhoneFormatHelper mPhoneHelper;

    public PhoneInputPresenter(@Nullable OnTextChangedListener onTextChangedListener) {
        super(onTextChangedListener);
    }

    private PhoneFormatHelper getPhoneHelper() {
        if (mPhoneHelper == null) {
            mPhoneHelper = new PhoneFormatHelper(getApplicationContext());
        }
        return mPhoneHelper;
    }

    public boolean isPossiblePhone() {
        return getPhoneHelper().isPossiblePhone(getText());
    }

    /**
     * True while nothing but (at most) the country code prefix has been entered.
     */
    public boolean isEmptyPhone() {
        String text = getText().trim();
        return TextUtils.isEmpty(text) || text.equals(getPhoneHelper().getEmptyTemplate().trim());
    }
}
