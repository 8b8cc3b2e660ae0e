package com.eldetia.common.entity.user

/** A diagnosis page's tab the app tells the page to show (clickTab): 1 choose, 2 my diagnosis. */
data class DiagnosisTab(val id: Int, val name: String)
