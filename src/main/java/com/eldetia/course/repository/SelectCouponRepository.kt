/*
 * Declares a BaseRepository subclass with no members of its own.
 */
package com.eldetia.course.repository

import com.eldetia.common.base.repository.BaseRepository

class SelectCouponRepository : BaseRepository() {

}
