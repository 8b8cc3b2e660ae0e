/*
 * Declares a view model that adds no members to BaseViewModel.
 */
package com.ixtatro.xthk.viewmodel

import com.eldetia.common.base.viewmodel.BaseViewModel

class PlayVideoViewModel : BaseViewModel()
