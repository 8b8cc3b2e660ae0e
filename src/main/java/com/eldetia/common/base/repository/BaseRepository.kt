package com.eldetia.common.base.repository

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.common.XthkSetting
import com.eldetia.common.network.api

/**
 * Base of the repositories; each calls the backend through the Api accessors.
 */
open class BaseRepository {
    /**
     * 应用设置，多个页面的仓库都要读
     */
    suspend fun getSetting(): BaseEntity<XthkSetting> = api.getSetting()
}
