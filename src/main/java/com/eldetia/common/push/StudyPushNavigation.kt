/*
 * Routes taps on the study push types learning_course_details_page and send_course to screens.
 * onOpen hands the redirectType and message to openActivity, which sends logged-out users to the
 * login route. For a logged-in user, getActivity first launches the main activity when
 * ActManageHelper reports no current activity. For course details, it then runs openActivityAction
 * only when the message's studentId matches the current student. For send_course with no current
 * activity, it also posts 2 on EVENT_SWITCH_HOME after 500 ms.
 */
package com.eldetia.common.push

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.text.TextUtils
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.entity.base.PushResponse
import com.eldetia.common.entity.base.StudyParam
import com.eldetia.common.ext.logE
import com.eldetia.common.ext.navigation
import com.eldetia.common.user.User
import com.eldetia.common.utils.ActManageHelper

class StudyPushNavigation : IMsgOpen {
    override fun getType(): List<String> {
        return arrayListOf("learning_course_details_page","send_course")
    }

    override fun onOpen(context: Context, content: PushResponse) {
        logE("学习模块推送点击",content.toString())
        openActivity(content.redirectType,content,context)
    }



    private fun openActivity(type : String?, data: PushResponse?,context: Context) {
        if (data == null) {
            return
        }

        if(User.isLogin()){
            if(type=="learning_course_details_page"){
                logE("消息详情","课程详情")
                // Converts data.param, whatever its runtime type, into a StudyParam by serialising
                // it to JSON and parsing that back.
                val param = Gson().fromJson(Gson().toJson(data.param), StudyParam::class.java)
                logE("消息详情",Gson().toJson(param))
                // The id is trimmed first so a numeric id such as "123.0" is compared as "123".
                getActivity(context,removeTrim(param.studentId).orEmpty()){
                    openActivityAction(param,this)
                }
            }else if (type=="send_course"){
                if (ActManageHelper.currentActivity() == null){
                    // The launch in getActivity below runs before this delayed post, so the main
                    // screen is already being started when the event is sent.
                    Handler().postDelayed({
                        LiveEventBus.get("EVENT_SWITCH_HOME").post(2)
                    }, 500)
                }
                getActivity(context)

            }

        }else{
            "/module_user/login".navigation()
        }

    }


    /**
     * The callback runs only when contrastBabyId accepts babyId; with the default empty babyId it
     * always runs, and the default callback does nothing.
     */
    private fun getActivity(context: Context,babyId:String="",activity:()->Unit = {}){
        if(ActManageHelper.currentActivity() == null){
            val launcherIntent =  Intent(Intent.ACTION_MAIN)
            launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            launcherIntent.component = ComponentName("com.ixtatro.xthk", "com.ixtatro.xthk.activity.MainActivity")
            launcherIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            // Replaces the ACTION_MAIN given at construction, so the intent goes out as
            // ACTION_VIEW with the launcher category and an explicit component.
            launcherIntent.action = Intent.ACTION_VIEW
            context.startActivity(launcherIntent)
        }
        if(contrastBabyId(babyId)) {
            activity()
        }
    }


    /**
     * 比对BabyId
     * */
    private fun contrastBabyId(babyId:String):Boolean{
        logE("比对的id",babyId)
        // An empty id means there is no student to check, so it counts as a match.
        if(TextUtils.isEmpty(babyId)) {
            return true
        }
        if (babyId==User.studentId) {
            return true
        }
        return false
    }


    /**
     * 通过默认启动页重启应用
     * @param context 上下文对象
     */
    private fun restartApp(context: Context){
        val packageManager: PackageManager = context.packageManager ?: return
        val launchIntent = packageManager.getLaunchIntentForPackage(context.packageName)
        if (launchIntent != null) {
            // CLEAR_TOP makes an existing instance of the launch activity drop the activities
            // above it instead of stacking a new one.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(launchIntent)
        }
    }
    /**
     * 去除浮点类型后面所有的零
     * */
    internal fun removeTrim(str: String?): String? {
        var str = str
        // Trailing zeros are stripped only when a dot appears after the first character, so "100"
        // is kept; "12.500" becomes "12.5", and "3.00" becomes "3." and then "3".
        if (str != null && str.indexOf(".") > 0) {
            str = str.replace("0+?$".toRegex(), "")
            str = str.replace("[.]$".toRegex(), "")
        }
        return str
    }
}
