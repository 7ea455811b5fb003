/*
 * Declares an empty ViewModel with no state, fields or methods.
 */
package com.brabebex.ui.fragments.search

import androidx.lifecycle.ViewModel

class SearchByAddressViewModel : ViewModel() {
}
