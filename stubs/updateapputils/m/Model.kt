/* Stand-in parts of UpdateAppUtils (see UpdateAppUtils.kt). */
package model

data class UpdateConfig(
    var isShowNotification: Boolean = true,
    var notifyImgRes: Int = 0,
    var isForce: Boolean = false,
    var serverVersionName: String = "",
    var apkSaveName: String = "",
    var apkSavePath: String = "",
    var downloadBy: Int = 257
)

/** The dialog's look: a custom layout and the texts of its buttons; null keeps the layout's own. */
data class UiConfig(
    var uiType: String = "PLENTIFUL",
    var customLayoutId: Int? = null,
    var updateLogoImgRes: Int? = null,
    var titleTextSize: Float? = null,
    var titleTextColor: Int? = null,
    var contentTextSize: Float? = null,
    var contentTextColor: Int? = null,
    var updateBtnBgColor: Int? = null,
    var updateBtnBgRes: Int? = null,
    var updateBtnTextColor: Int? = null,
    var updateBtnTextSize: Float? = null,
    var updateBtnText: CharSequence? = null,
    var cancelBtnBgColor: Int? = null,
    var cancelBtnBgRes: Int? = null,
    var cancelBtnTextColor: Int? = null,
    var cancelBtnTextSize: Float? = null,
    var cancelBtnText: CharSequence? = null,
    var downloadingBtnText: CharSequence? = null
)
