/*
 * Calls BabyManageViewModel's repository to set the default baby and returns null instead of
 * throwing on any failure.
 */
package com.eldetia.user.viewmodel

import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.user.BabyDefaultBody
import com.eldetia.common.user.BabyInfo

suspend fun setDefaultBabyResult(vm: BabyManageViewModel,id:String):BaseEntity<BabyInfo>?{
   return  try {
        vm.userInfoRepository.setDefaultBaby(BabyDefaultBody(id))
    }catch (e:Throwable){
        e.printStackTrace()
        null
    }

}
