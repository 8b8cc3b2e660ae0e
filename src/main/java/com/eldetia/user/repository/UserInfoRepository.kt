/*
 * Forwards the grade-list, child add, edit and default, word-scan and sign-out calls to the
 * network apis, and returns each BaseEntity as it arrives. Setting the default child goes through
 * studyApi and every other call through api. Each function suspends, so a caller must run it in a
 * coroutine.
 */
package com.eldetia.user.repository

import com.eldetia.common.base.repository.BaseRepository
import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.common.Grade
import com.eldetia.common.entity.user.AddBabyRequest
import com.eldetia.common.entity.user.BabyDefaultBody
import com.eldetia.common.entity.user.EditBabyRequest
import com.eldetia.common.network.api
import com.eldetia.common.network.studyApi
import com.eldetia.common.user.BabyInfo

/**
 * 宝贝资料：年级、添加、修改、切换默认宝贝；结果原样返回
 */
class UserInfoRepository : BaseRepository() {
    suspend fun getGradeList(): BaseEntity<List<Grade>> = api.getGradeList()

    suspend fun addBaby(request: AddBabyRequest): BaseEntity<BabyInfo> = api.addBaby(request)

    suspend fun editBaby(request: EditBabyRequest): BaseEntity<BabyInfo> = api.editBaby(request)

    suspend fun setDefaultBaby(body: BabyDefaultBody): BaseEntity<BabyInfo> = studyApi.setDefaultBaby(body)

    suspend fun wordScan(content: String): BaseEntity<Any> = api.wordScan(content)

    suspend fun loginOut(): BaseEntity<Any?> = api.loginOut()
}
