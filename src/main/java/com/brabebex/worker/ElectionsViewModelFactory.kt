/*
 * Gives ViewModelProvider a MainViewModel built around the supplied SearchRepository.
 */
package com.brabebex.worker

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.brabebex.ui.activities.MainViewModel
import com.brabebex.ui.repository.SearchRepository

class ElectionsViewModelFactory(val repository: SearchRepository) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts MainViewModel or any type it can be assigned to; any other requested class
        // throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(
                MainViewModel::class.java
            )
        ) {
            return MainViewModel(repository) as T
        }
        throw java.lang.IllegalArgumentException("Unknown ViewModel class")
    }
}
