package com.eldetia.user.viewmodel

/** The Me tab's address list loads as the order's address choice does. */
typealias AddressListViewModel = com.eldetia.course.viewmodel.ShippingAddressListViewModel
