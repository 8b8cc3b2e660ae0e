/*
 * Each invocation builds a new MainRepository; instances are not cached or shared.
 */
package com.ixtatro.xthk.viewmodel

import com.ixtatro.xthk.repository.MainRepository

// 延迟创建MainRepository
object MainRepositoryFactory : () -> MainRepository {
    override fun invoke(): MainRepository {
        return MainRepository()
    }
}
