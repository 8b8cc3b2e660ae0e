/*
 * Captures List<CourseSn> as a Gson type token, keeping the element type that erasure would drop.
 */
package com.ixtatro.xthk.activity

import com.google.gson.reflect.TypeToken
import com.eldetia.common.entity.course.CourseSn

class CourseSnListType : TypeToken<List<CourseSn>>()
