/*
 * Collects account-setting actions. Logout, the client-log check, the name-auth check and the role
 * options are suspend api calls returning BaseEntity. Log upload is different: it hands a callback
 * to LogUploadManager.
 */
package com.eldetia.user.repository

import com.eldetia.common.base.repository.BaseRepository
import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.user.NameAuth
import com.eldetia.common.entity.user.UserRoleInAI
import com.eldetia.common.network.api
import com.eldetia.common.utils.LogUploadManager

class SettingRepository : BaseRepository() {
    suspend fun loginOut(): BaseEntity<Any?> =
        api.loginOut()

    /**
     * Not a suspend function: success is reported only through the listener's Boolean, never
     * through a return value.
     */
    fun uploadLog(listener: (isSuccess: Boolean) -> Unit) {
        LogUploadManager.instance.uploadTodayLog(listener);
    }

    suspend fun  checkClientLog(): BaseEntity<Any> {
        return api.checkClientLog()
    }

    suspend fun  checkNameAuth(): BaseEntity<NameAuth> {
        return api.checkNameAuth()
    }

    /**
     * Returns the whole option list in one envelope; it does no filtering.
     */
    suspend fun  getRoleTypeOptions(): BaseEntity<List<UserRoleInAI>> {
        return api.getRoleTypeOptions()
    }
}
