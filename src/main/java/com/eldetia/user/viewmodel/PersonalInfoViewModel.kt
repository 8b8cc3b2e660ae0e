/*
 * Loads a child's profile and the formatted grade list, saves single-field edits, and uploads a
 * new avatar. Edits and the avatar both go through repo.editBaby; when the returned child is the
 * chosen one, the default child cached in User is replaced. The page then gets the text to show
 * through editResult, or the image address through avatarResult. The avatar takes three steps in
 * order: an OSS secret, the upload on the IO dispatcher, then the edit with the uploaded address.
 */
package com.eldetia.user.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import arrow.core.Tuple2
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.common.Grade
import com.eldetia.common.entity.user.EditBabyRequest
import com.eldetia.common.ext.getFormatGradeList
import com.eldetia.common.ext.upLoadImgs
import com.eldetia.common.network.api
import com.eldetia.common.user.BabyInfo
import com.eldetia.common.user.User
import com.eldetia.user.repository.MeRepository
import com.eldetia.user.repository.UserInfoRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * 个人信息：宝贝资料、年级列表、逐项修改（成功后 editResult 为要显示的文字）、上传头像
 */
class PersonalInfoViewModel : BaseViewModel() {
    private val repo = UserInfoRepository()
    val babyInfo = MutableLiveData<BabyInfo>()
    val gradeList = MutableLiveData<ArrayList<Tuple2<String?, Grade?>>>()
    val editResult = MutableLiveData<String>()
    val avatarResult = MutableLiveData<String>()

    /** An empty id is the default child's. */
    fun getInfo(id: String) {
        // A new MeRepository is created for each call.
        launchResult({ MeRepository().getBabyInfo(id.ifEmpty { User.studentId }) }, { babyInfo.value = it })
    }

    fun getGradeList_2() = launchResult({ repo.getGradeList() }, { gradeList.value = it.getFormatGradeList() }, isShowDialog = false)

    /** Saves one field; the default child's change reaches User too. */
    fun editBaby(request: EditBabyRequest, text: String) {
        // A null or empty studentId falls back to User.studentId, so the edit reaches the default
        // child.
        launchResult({ repo.editBaby(request.copy(studentId = request.studentId?.ifEmpty { null } ?: User.studentId)) }, {
            if (it.isChosenBaby()) User.updateDefaultBaby(it)
            editResult.value = text
        })
    }

    /** The cropped picture goes to OSS, and its address becomes the child's avatar. */
    fun uploadAvatar(uri: Uri) {
        launchResult({ api.getOssSecret() }, { secret ->
            launchUI {
                // uri.path must not be null. If the upload returns no address, nothing further
                // happens.
                val url = withContext(Dispatchers.IO) { upLoadImgs(listOf(File(uri.path!!)), secret).firstOrNull() } ?: return@launchUI
                // Uses the loaded child's id if there is one, else the default child's.
                launchResult({ repo.editBaby(EditBabyRequest(studentId = babyInfo.value?.id ?: User.studentId, avatar = url)) }, {
                    if (it.isChosenBaby()) User.updateDefaultBaby(it)
                    avatarResult.value = url
                })
            }
        })
    }
}
