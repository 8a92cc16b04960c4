package com.talnemex.utils.binding

import android.databinding.Observable

/**
 * A property-changed callback that runs [onChanged] for any change of the observed object.
 */
class ObservableImpl(private val onChanged: () -> Unit) : Observable.OnPropertyChangedCallback() {
    override fun onPropertyChanged(sender: Observable?, propertyId: Int) = onChanged()
}
