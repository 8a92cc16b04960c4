package com.talnemex.widgets

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.speech.RecognizerIntent
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import com.talnemex.smartphone.R

/**
 * A search box laid over the toolbar: a text field with a close button. It opens from its menu
 * item, tells its listener of each text change and of the submit (the keyboard's search key), and
 * closes on the close button or Back.
 */
class MaterialSearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    private val editText = EditText(context).apply {
        setSingleLine(true)
        imeOptions = EditorInfo.IME_ACTION_SEARCH
        hint = context.getString(R.string.search)
        setBackgroundColor(0)
    }
    private val closeButton = ImageButton(context).apply {
        setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        setBackgroundColor(0)
        contentDescription = context.getString(R.string.cancel)
    }
    private val voiceButton = ImageButton(context).apply {
        setImageResource(android.R.drawable.ic_btn_speak_now)
        setBackgroundColor(0)
        contentDescription = context.getString(R.string.search)
    }
    private var listener: SearchViewListener? = null
    private var toolbar: Toolbar? = null
    private var settingQuery = false

    var isSearchOpen = false
        private set

    init {
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(closeButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, android.view.Gravity.END))
        closeButton.setOnClickListener { closeSearch() }
        // Voice search, when the device has a speech recognizer.
        if (isVoiceAvailable()) {
            addView(voiceButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, android.view.Gravity.END).apply {
                marginEnd = (48 * resources.displayMetrics.density).toInt()
            })
            voiceButton.setOnClickListener { startVoiceSearch() }
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (!settingQuery) listener?.onQueryTextChange(s?.toString())
            }
        })
        editText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                listener?.onQueryTextSubmit(editText.text.toString())
                true
            } else false
        }
        visibility = View.GONE
    }

    fun setOnSearchViewListener(listener: SearchViewListener?) {
        this.listener = listener
    }

    /**
     * Binds the box to the toolbar it lies over: the toolbar is hidden while the box is open.
     */
    fun bindToolbar(toolbar: Toolbar) {
        this.toolbar = toolbar
        if (isSearchOpen) toolbar.visibility = View.INVISIBLE
    }

    /**
     * The menu item that opens the box.
     */
    fun setMenuItem(item: MenuItem?) {
        item?.setOnMenuItemClickListener {
            showAnimated()
            true
        }
    }

    /**
     * Sets the text without telling the listener; the text already there is left as it is.
     */
    fun setQuery(query: String?) {
        if (editText.text.toString() == query.orEmpty()) return
        settingQuery = true
        editText.setText(query.orEmpty())
        editText.setSelection(editText.text.length)
        settingQuery = false
    }

    fun showAnimated() {
        if (isSearchOpen) return
        isSearchOpen = true
        visibility = View.VISIBLE
        alpha = 0f
        animate().alpha(1f).setDuration(ANIMATION_DURATION).start()
        toolbar?.visibility = View.INVISIBLE
        editText.requestFocus()
        listener?.onSearchViewShown()
    }

    fun closeSearch() {
        if (!isSearchOpen) return
        isSearchOpen = false
        editText.clearFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(windowToken, 0)
        visibility = View.GONE
        toolbar?.visibility = View.VISIBLE
        listener?.onSearchViewClosed()
    }

    /**
     * Closes the box on Back. Returns whether it was open.
     */
    fun handleBackPressed(): Boolean = isSearchOpen.also { if (it) closeSearch() }

    /**
     * Takes the result of the voice search: its best match becomes the query, which is submitted.
     * Returns whether the result was the voice search's.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != REQUEST_VOICE) return false
        if (resultCode == Activity.RESULT_OK) {
            data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()?.takeIf { it.isNotBlank() }?.let { query ->
                if (!isSearchOpen) showAnimated()
                setQuery(query)
                listener?.onQueryTextSubmit(query)
            }
        }
        return true
    }

    private fun isVoiceAvailable() =
            context.packageManager.queryIntentActivities(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).isNotEmpty()

    private fun startVoiceSearch() {
        val activity = findActivity() ?: return
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
        activity.startActivityForResult(intent, REQUEST_VOICE)
    }

    private fun findActivity(): Activity? {
        var c: Context? = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    interface SearchViewListener {
        fun onSearchViewShown()
        fun onSearchViewClosed()
        fun onQueryTextChange(newText: String?)
        fun onQueryTextSubmit(query: String?)
    }

    companion object {
        private const val ANIMATION_DURATION = 200L
        const val REQUEST_VOICE = 9999
    }
}
