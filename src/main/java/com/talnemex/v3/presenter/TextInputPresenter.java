/*
 * Holds the text, the error and the visibility of one input field, pushes each to the view when it
 * changes, and replays all three when a view attaches. Text set by code is shown on the view; text
 * typed in the view only updates the stored copy. Both paths call the text listener, and only when
 * the text really changed. Finishing the edit goes to a separate listener that can be replaced at
 * any time.
 */
package com.talnemex.v3.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.talnemex.mvp.MvpPresenter;
import com.talnemex.v3.contract.TextInput;

/**
 * Owns the text, the error and the visibility of one input field. The text survives view
 * changes; an empty error means no error.
 */
public class TextInputPresenter extends MvpPresenter<TextInput.View> implements TextInput.Presenter {

    /**
     * Called after the stored text changed, whether typed or set by code; getText gives the new
     * value.
     */
    public interface OnTextChangedListener {
        void onTextChanged();
    }

    public interface OnEditCompleteListener {
        void onEditComplete();
    }

    /**
     * Fixed at construction; null means no one is told.
     */
    @Nullable
    private final OnTextChangedListener mOnTextChangedListener;
    @Nullable
    private OnEditCompleteListener mOnEditCompleteListener;

    @NonNull
    private String mText = "";
    @NonNull
    private String mError = "";
    private boolean mVisible = true;

    public TextInputPresenter(@Nullable OnTextChangedListener onTextChangedListener) {
        mOnTextChangedListener = onTextChangedListener;
    }

    public void setOnEditCompleteListener(@Nullable OnEditCompleteListener listener) {
        mOnEditCompleteListener = listener;
    }

    @NonNull
    public String getText() {
        return mText;
    }

    /**
     * Sets the text as if it was typed: the view shows it and the listener is told.
     */
    public void setText(@NonNull String text) {
        // A null passed from Java despite the annotation is stored as the empty string.
        String newText = text == null ? "" : text;
        // Equal text is ignored, so the view is not redrawn and the listener is not called again.
        if (!mText.equals(newText)) {
            mText = newText;
            if (getView() != null) {
                getView().showText(mText);
            }
            notifyTextChanged();
        }
    }

    public void setError(@StringRes int errorResId) {
        // Resource id 0 stands for no error and clears it.
        setError(errorResId == 0 ? "" : getResources().getString(errorResId));
    }

    public void setError(@Nullable String error) {
        mError = error == null ? "" : error;
        if (getView() != null) {
            getView().showError(mError);
        }
    }

    @NonNull
    public String getError() {
        return mError;
    }

    public void cleanError() {
        setError("");
    }

    /**
     * Empties the text and the error.
     */
    public void clean() {
        // Goes through setText, so the text listener is told when the text was not already empty.
        setText("");
        cleanError();
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(mText);
    }

    public boolean isNotEmpty() {
        return !isEmpty();
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        if (getView() != null) {
            getView().setVisible(visible);
        }
    }

    @Override
    protected void onViewAttached() {
        super.onViewAttached();
        TextInput.View view = getView();
        if (view != null) {
            // Replays the stored values so that a new view shows what an earlier one had.
            view.showText(mText);
            view.showError(mError);
            view.setVisible(mVisible);
        }
    }

    @Override
    public void onTextChanged(@NonNull String text) {
        // The view already shows this text, so it is only stored, without calling showText back.
        if (!mText.equals(text)) {
            mText = text;
            notifyTextChanged();
        }
    }

    @Override
    public void onEditComplete() {
        if (mOnEditCompleteListener != null) {
            mOnEditCompleteListener.onEditComplete();
        }
    }

    private void notifyTextChanged() {
        if (mOnTextChangedListener != null) {
            mOnTextChangedListener.onTextChanged();
        }
    }
}
