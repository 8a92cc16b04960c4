/*
 * Binds the profile editor layout to a ProfileEditorView by hand. bind looks up each view and
 * connects it to the model's observables through onChange, which registers a callback and also
 * runs the action once right away so the view starts in sync. The spinners and the avatar row are
 * both driven by a SingleChoiceSelectionView: its options and selection update the view, and user
 * choices go back through selectByUser. Command buttons forward clicks and are visible only while
 * their command is enabled.
 */
package com.talnemex.smartphone.databinding

import android.content.Context
import android.databinding.DataBindingComponent
import android.databinding.Observable
import android.support.design.widget.TextInputLayout
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import com.talnemex.smartphone.R
import com.talnemex.utils.binding.ManualBinding
import com.talnemex.utils.binding.ViewBindings
import com.talnemex.v3.items.AvatarItem
import com.talnemex.v3.items.ProfileItem
import com.talnemex.v3.view.CommandView
import com.talnemex.v3.view.ProfileEditorView
import com.talnemex.v3.view.SingleChoiceSelectionView
import com.talnemex.widgets.AvatarView

/**
 * Binds activity_profile_editor to a ProfileEditorView.
 */
class ActivityProfileEditorBinding(bindingComponent: DataBindingComponent?, root: View) :
        ManualBinding<ProfileEditorView>(bindingComponent, root, ProfileEditorView::class.java) {

    override fun bind(model: ProfileEditorView) {
        val context = root.context
        val avatar = root.findViewById<AvatarView>(R.id.avatar)
        model.profile.onChange { avatar.setProfile(model.profile.get()) }

        val name = root.findViewById<EditText>(R.id.name)
        ViewBindings.bindText(name, model.nameInputView.text)
        ViewBindings.bindError(root.findViewById<TextInputLayout>(R.id.nameLayout), model.nameInputView.error)

        bindSpinner(root.findViewById(R.id.gender), model.genderView) { it.getDisplayString(context) ?: "" }
        bindSpinner(root.findViewById(R.id.birthYear), model.birthYearView) { it.toString() }
        bindSpinner(root.findViewById(R.id.ageRestriction), model.ageRestrictionView) { it.getDisplayString(context) ?: "" }
        bindAvatars(context, root.findViewById(R.id.avatars), model.avatarSelectionView, model)

        val kid = root.findViewById<SwitchCompat>(R.id.kid)
        model.kidProfilePropertyView.value.onChange { kid.isChecked = model.kidProfilePropertyView.value.get() }
        ViewBindings.bindEnabled(kid, model.kidProfilePropertyView.isEnabled)
        // This listener is registered after the initial sync, so that first isChecked assignment
        // is not reported back. A later model change that flips the switch does reach
        // onValueChangedByUser.
        kid.setOnCheckedChangeListener { _, checked -> model.kidProfilePropertyView.onValueChangedByUser(checked) }

        ViewBindings.bindVisible(root.findViewById(R.id.loading), model.loadingIndicatorView.isLoading)
        bindCommand(root.findViewById(R.id.save), model.saveCommandView)
        bindCommand(root.findViewById(R.id.create), model.createNewProfileCommandView)
        bindCommand(root.findViewById(R.id.setCurrent), model.setCurrentCommandView)
        bindCommand(root.findViewById(R.id.delete), model.deleteCommandView)
    }

    /**
     * Registers the action for every later property change and runs it once immediately; nothing
     * in this file removes the callback.
     */
    private fun Observable.onChange(action: () -> Unit) {
        addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) = action()
        })
        action()
    }

    /**
     * A command button shows only while its command can run.
     */
    private fun bindCommand(button: View, command: CommandView) {
        button.setOnClickListener(command)
        ViewBindings.bindVisible(button, command.isEnabled)
    }

    /**
     * The spinner lists "not selected" and then the options.
     */
    private fun <T> bindSpinner(spinner: Spinner, selection: SingleChoiceSelectionView<T>, label: (T) -> String) {
        val context = spinner.context
        // updating is true while the code itself sets the adapter or the selection, and
        // onItemSelected skips selectByUser while it is set.
        var updating = false
        // The adapter is rebuilt with "not selected" at position 0, so option i sits at position i
        // + 1. A selected value that is missing from the options gives indexOf -1, which becomes
        // position 0. For example, options [A, B] with B selected give labels [not selected, A, B]
        // and position 2.
        val update = {
            updating = true
            val options = selection.options.get() ?: emptyList()
            val labels = listOf(context.getString(R.string.not_selected)) + options.map(label)
            spinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, labels)
            spinner.setSelection(options.indexOf(selection.selected.get()) + 1)
            updating = false
        }
        selection.options.onChange(update)
        selection.selected.onChange {
            val options = selection.options.get() ?: emptyList()
            updating = true
            spinner.setSelection(options.indexOf(selection.selected.get()) + 1)
            updating = false
        }
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 maps to index -1, which getOrNull turns into null, so choosing "not
                // selected" clears the selection; a null options list also yields null.
                if (!updating) selection.selectByUser((selection.options.get() ?: emptyList()).getOrNull(position - 1))
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * One picture per avatar; the chosen one is framed.
     */
    private fun bindAvatars(context: Context, container: LinearLayout, selection: SingleChoiceSelectionView<AvatarItem>, model: ProfileEditorView) {
        // This is 56 dp converted to pixels using the screen density; at density 2.0 it is 112 px,
        // and toInt truncates any fraction.
        val size = context.resources.displayMetrics.density.times(56).toInt()
        // Each run removes and recreates every avatar view, marking as current the option equal to
        // the selected one. Every view gets the profile's name, or an empty string when there is
        // no profile.
        val update = {
            container.removeAllViews()
            val name = model.profile.get()?.name ?: ""
            (selection.options.get() ?: emptyList()).forEach { option ->
                val view = AvatarView(context)
                view.layoutParams = LinearLayout.LayoutParams(size, size)
                view.setProfile(ProfileItem(id = option.id, name = name, avatar = option,
                        isCurrent = option == selection.selected.get()))
                view.setOnClickListener { selection.selectByUser(option) }
                container.addView(view)
            }
        }
        selection.options.onChange(update)
        // Only options and selection changes trigger the rebuild, so the name passed to each
        // avatar view is refreshed only at the next such change.
        selection.selected.onChange(update)
    }
}
