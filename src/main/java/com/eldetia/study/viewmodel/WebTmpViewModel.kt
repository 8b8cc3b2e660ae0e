package com.eldetia.study.viewmodel

import com.eldetia.common.base.viewmodel.BaseViewModel

/**
 * The view model of the study web pages (WebTmpActivity) that WebActivity also holds.
 */
class WebTmpViewModel : BaseViewModel()
