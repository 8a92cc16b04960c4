/*
 * Data-binding adapters and one conversion that let layout expressions set view visibility, text,
 * listeners, window flags and icons from model values. Each adapter runs again whenever the
 * binding pushes a new value, so the listener-installing ones replace earlier listeners rather
 * than stacking them. The two-argument visibility adapter relies on findViewById to walk up the
 * parent chain to the scene root, then starts a delayed transition there before changing
 * visibility. The ellipsize adapter sets up three triggers that all lead to checkEllipsize, and it
 * keys its own listeners by view tag ids so that a rebind swaps them out.
 */
package com.talnemex.utils;

import android.app.Activity;
import android.databinding.BindingAdapter;
import android.databinding.BindingConversion;
import android.databinding.adapters.ListenerUtil;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.StringRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.TextViewCompat;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.MovementMethod;
import android.transition.TransitionManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.baselib.parcelables.IImageBase;
import com.talnemex.kotlin.extensions.view.TextViewExtensionsKt;
import com.talnemex.couch.BR;
import com.talnemex.smartphone.R;
import com.talnemex.widgets.AspectFrameLayout;
import com.talnemex.widgets.BaseImageView;
import com.talnemex.widgets.ImageProgressBar;
import com.talnemex.widgets.MinimizableLayout;

import me.tatarka.bindingcollectionadapter.ItemView;
import me.tatarka.bindingcollectionadapter.ItemViewArg;

public class ModelUtils {
    private static final String TAG = ModelUtils.class.getSimpleName();
    /**
     * Delay in milliseconds between a tap and the wrapped listener call in
     * setDelayedClickListener.
     */
    private static final int CLICK_DELAY = 100;

    @BindingAdapter("visibility")
    public static void setVisibility(final View view, final boolean visibility) {
        // False maps to GONE, so the view also gives up its layout space; invisibleWhen uses
        // INVISIBLE, which keeps that space.
        view.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @BindingAdapter(value = {"visibility", "transitionSceneId"})
    public static void setVisibility(final View view, final boolean visibility, final int transitionSceneId) {
        int visibilityValue = visibility ? View.VISIBLE : View.GONE;
        // Nothing runs when the visibility is unchanged, so a rebind with the same value starts no
        // transition.
        if (view.getVisibility() != visibilityValue) {
            // View.NO_ID means no scene was given, and beginDelayedTransition needs KITKAT or
            // later.
            if (transitionSceneId != View.NO_ID && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                View scene = findViewById(view, transitionSceneId);
                if (scene != null) {
                    // The view found by transitionSceneId must be a ViewGroup, or this cast
                    // throws.
                    TransitionManager.beginDelayedTransition((ViewGroup) scene);
                }
            }
            // The visibility is set after beginDelayedTransition so that the transition records
            // this change and animates it.
            view.setVisibility(visibilityValue);
        }
    }

    @BindingAdapter("onImeAction")
    public static void setImeAction(final EditText editText, final View.OnClickListener onActionClick) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action triggers the click, whatever its actionId. Returning false
                // lets the system still run its default handling for the action.
                onActionClick.onClick(v);
                return false;
            }
        });
    }

    @BindingAdapter("invisibleWhen")
    public static void setInvisibleWhen(final View view, final boolean invisible) {
        view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
    }

    @BindingAdapter("image")
    public static void loadImage(final BaseImageView baseImageView, final IImageBase image) {
        baseImageView.setImageEntity(image);
    }

    @BindingAdapter("textOrHide")
    public static void setTextOrHide(final TextView view, final CharSequence charSequence) {
        // TextUtils.isEmpty treats both null and "" as empty. The text is set even when the view
        // is hidden, so it still holds the current value.
        view.setVisibility(TextUtils.isEmpty(charSequence) ? View.GONE : View.VISIBLE);
        view.setText(charSequence);
    }

    @BindingAdapter("requestFocusWhen")
    public static void requestFocusWhen(final View view, final boolean isFocused) {
        // Only true requests focus; false does not clear focus that the view already holds.
        if (isFocused) view.requestFocus();
    }

    @BindingAdapter("drawableRightWithTextColor")
    public static void setDrawableRightWithTextColor(final Button button, final Drawable drawable) {
        // The left drawable slot gets null, and the tint argument is the button's text color list
        // as read at bind time.
        TextViewExtensionsKt.setDrawablesWithColor(button, null, drawable, button.getTextColors());
    }

    @BindingAdapter("hideIfEmpty")
    public static void hideIfEmpty(final View view, final CharSequence textToShow) {
        view.setVisibility(TextUtils.isEmpty(textToShow) ? View.GONE : View.VISIBLE);
    }

    @BindingAdapter("textRes")
    public static void setTextRes(final TextView textView, final @StringRes Integer resource) {
        // Null and 0 both mean no resource and clear the text. The Integer is unboxed for
        // setText(int) only on the else branch.
        if (resource == null || resource == 0) {
            textView.setText(null);
        } else {
            textView.setText(resource);
        }
    }

    @BindingAdapter("preventClickThrough")
    public static void preventClickThrough(final ViewGroup viewGroup, final boolean isPrevented) {
        if (isPrevented) {
            // Consuming every touch keeps it from reaching views behind the group. Binding false
            // does not remove a listener set by an earlier true.
            viewGroup.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    @BindingAdapter("fullscreen")
    public static void setFullscreenAndAspect(final AspectFrameLayout view, final boolean isFullscreen) {
        // Only the height changes, and the width keeps its value. setLayoutParams is called again
        // after the mutation so the change triggers a relayout.
        if (isFullscreen) {
            final ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(params);
        } else {
            final ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(params);
        }
    }

    @BindingAdapter("focusListener")
    public static void setFocusListener(final View view, final View.OnFocusChangeListener listener) {
        view.setOnFocusChangeListener(listener);
    }

    @BindingAdapter("onSystemUiVisibilityChangeListener")
    public static void setOnSystemUiVisibilityChangeListener(View view,
                                                             View.OnSystemUiVisibilityChangeListener listener) {
        // Does nothing on platform levels where ApiHelper reports the hide-navigation flag as
        // unavailable.
        if (!ApiHelper.HAS_VIEW_SYSTEM_UI_FLAG_HIDE_NAVIGATION) return;
        view.setOnSystemUiVisibilityChangeListener(listener);
    }

    @BindingAdapter("systemUiVisibility")
    public static void setSystemUiVisibility(View view, boolean showSystemUi) {
        LogTv.d(TAG, "showSystemUi - ", showSystemUi);
        // The view's context must be an Activity, or this cast throws.
        Window window = ((Activity) view.getContext()).getWindow();
        if (showSystemUi) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The window flag controls fullscreen, and then the same boolean is applied to the view's
        // system UI flags through ApiUtils.
        ApiUtils.setSystemUiVisibilityFlags(view, showSystemUi);
    }

    @BindingAdapter({"onCheckedChange", "checked"})
    public static void setCheckChangeListener(CompoundButton checkBox, CompoundButton.OnCheckedChangeListener listener, boolean isChecked) {
        // The listener is attached before setChecked, so a bind that changes the checked state
        // also notifies the new listener.
        checkBox.setOnCheckedChangeListener(listener);
        checkBox.setChecked(isChecked);
    }

    @BindingAdapter("delayedOnClickListener")
    public static void setDelayedClickListener(final View view, final View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Each tap posts its own runnable to the view's queue, 100 ms later, so rapid taps
                // each reach the listener.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onClick(v);
                    }
                }, CLICK_DELAY);
            }
        });
    }

    @BindingAdapter("onEllipsizedListener")
    public static void setOnEllipsizeListener(final TextView view, final OnEllipsizedListener listener) {

        // The check runs after layout changes, after text changes, and once on the next loop pass.
        // getLayout() stays null until the view has been laid out, and the check skips while it is
        // null. A rebind replaces the listeners that an earlier binding added.
        final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                checkEllipsize(view, listener);
            }
        };
        // trackListener stores the new listener under this tag id and returns the previous one, so
        // at most one of these layout listeners stays attached.
        final View.OnLayoutChangeListener oldLayoutListener = ListenerUtil.trackListener(view, layoutListener, R.id.ellipsizeLayoutListener);
        if (oldLayoutListener != null) {
            view.removeOnLayoutChangeListener(oldLayoutListener);
        }
        view.addOnLayoutChangeListener(layoutListener);

        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEllipsize(view, listener);
            }
        };
        // Uses a separate tag id from the layout listener so that the two tracked listeners do not
        // overwrite each other.
        final TextWatcher oldTextWatcher = ListenerUtil.trackListener(view, textWatcher, R.id.ellipsizeTextWatcher);
        if (oldTextWatcher != null) {
            view.removeTextChangedListener(oldTextWatcher);
        }
        view.addTextChangedListener(textWatcher);

        view.post(new Runnable() {
            @Override
            public void run() {
                checkEllipsize(view, listener);
            }
        });
    }

    private static void checkEllipsize(final TextView view, final OnEllipsizedListener listener) {
        final Layout layout = view.getLayout();
        // A null listener turns the check into a no-op, and so does a view that has not been laid
        // out yet.
        if (layout != null && listener != null) {
            // Reports true when the line count exceeds maxLines, or when the layout's text differs
            // from the view's text. Example: 5 lines with maxLines 3 gives true, while 2 lines
            // with matching text gives false.
            listener.onEllipsized(view.getLineCount() > TextViewCompat.getMaxLines(view)
                    || !TextUtils.equals(view.getText(), layout.getText()));
        }
    }

    @BindingConversion
    public static ItemViewArg toItemViewArg(final Integer itemTypeResId) {
        // A null layout id gives a null arg. Otherwise each item is bound to the BR.model variable
        // using that layout.
        if (itemTypeResId == null) return null;
        return ItemViewArg.of(ItemView.of(BR.model, itemTypeResId));
    }

    public static int dimenPixelSize(final int dimenResId) {
        // Reads from application resources, so no view or activity context is needed.
        return ApplicationBase.getInstance().getResources().getDimensionPixelSize(dimenResId);
    }

    @BindingAdapter("movementMethod")
    public static void setMovementMethod(final TextView view, final MovementMethod movementMethod) {
        view.setMovementMethod(movementMethod);
    }

    /**
     * The view must sit in a CoordinatorLayout whose behavior is a
     * MinimizableLayout.DependentViewBehavior, or the casts below throw.
     */
    @BindingAdapter("forceHide")
    public static void forceHideDependentView(final View view, final boolean forceHide) {
        ((MinimizableLayout.DependentViewBehavior) ((CoordinatorLayout.LayoutParams) view.getLayoutParams()).getBehavior()).setForceHideDependentView(forceHide);
    }

    // type 0 is volume, type 1 is brightness
    @BindingAdapter("playerProgressEmptyIconByType")
    public static void setPlayerProgressEmptyIcon(final ImageProgressBar view, int type) {
        // Any type other than 0 or 1 leaves the current image unchanged.
        if (type == 0) {
            view.setImageResource(R.drawable.volume_min);
        } else if (type == 1) {
            view.setImageResource(R.drawable.brightness_min);
        }

    }

    @BindingAdapter("playerProgressFullIconByType")
    public static void setPlayerProgressFullIcon(final ImageProgressBar view, int type) {
        // Uses the same type values as the empty-icon adapter but the max drawables; other types
        // also change nothing.
        if (type == 0) {
            view.setImageResource(R.drawable.volume_max);
        } else if (type == 1) {
            view.setImageResource(R.drawable.brightness_max);
        }
    }

    private static View findViewById(View view, int transitionSceneId) {
        ViewParent parent = view.getParent();
        View scene = null;
        // Each step searches the whole subtree of the current ancestor, so the nearest ancestor
        // that contains the id wins. A null parent or a parent that is not a ViewGroup ends the
        // search, and null is returned.
        while (parent != null && parent instanceof ViewGroup && scene == null) {
            scene = ((ViewGroup) parent).findViewById(transitionSceneId);
            if (scene == null) {
                parent = parent.getParent();
            }
        }
        return scene;
    }

    /**
     * Receives true when the text runs past maxLines or the laid-out text differs from the view's
     * text, and false otherwise.
     */
    public interface OnEllipsizedListener {
        void onEllipsized(boolean ellipsized);
    }
}
