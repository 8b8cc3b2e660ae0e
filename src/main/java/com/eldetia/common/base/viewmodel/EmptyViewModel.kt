package com.eldetia.common.base.viewmodel

/**
 * The ViewModel of a screen that has no state of its own.
 */
class EmptyViewModel : BaseViewModel()
