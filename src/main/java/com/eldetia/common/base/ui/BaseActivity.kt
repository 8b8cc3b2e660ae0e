/*
 * A shared base for screens built on BaseArchActivity. onCreate registers the activity with
 * ActManageHelper, which is undone in onDestroy. It then makes the view model's closeUI finish the
 * screen, calls the startObserver hook for subclasses, and lays an eye-protection tint over the
 * content. The class also handles the loading dialog, toasts and server event codes. It holds the
 * font scale at 1 in both attachBaseContext and getResources. When state is saved, it reflectively
 * calls the framework fragment manager's noteStateNotSaved. Lifecycle-bound delay and countdown
 * helpers round it out.
 */
package com.eldetia.common.base.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.ext.hideInput
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.toast
import com.eldetia.common.ext.prefs
import com.eldetia.common.utils.ActManageHelper
import com.eldetia.common.utils.ColorUtils
import com.eldetia.common.utils.DialogUtil
import com.eldetia.multistate.MultiStateContainer
import com.eldetia.multistate.multiState
import com.eldetia.mvvmarch.base.BaseArchActivity
import com.eldetia.mvvmarch.event.Message

import java.lang.reflect.Field
import java.lang.reflect.Method

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BaseActivity<VM : BaseViewModel, DB : ViewDataBinding> : BaseArchActivity<VM, DB>(),
    CoroutineScope {
    /**
     * This context holds only the main dispatcher; the timer helpers use lifecycleScope instead,
     * which is cancelled when the activity is destroyed.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main
    /**
     * Cached by invokeFragmentManagerNoteStateNotSaved so the reflective lookup is repeated only
     * until both values are found.
     */
    private var fragmentMgr: Any? = null
    private var noteStateNotSavedMethod: Method? = null
    var loadingDialog: Dialog? = null
    /**
     * Simple class names at which the superclass walk in invokeFragmentManagerNoteStateNotSaved
     * stops.
     */
    private val activityClassName = arrayOf("Activity", "FragmentActivity")

    /**
     *  携程启动生命周期
     */
    fun startTimer(time: Long, listener: () -> Unit): Job {
        // Runs the listener once after `time` ms; cancelling the returned Job, or destroying the
        // activity first, skips it.
        return lifecycleScope.launch {
            delay(time)
            listener.invoke()
        }
    }

    /**
     * 携程启动倒计时
     */
    fun startCountDown(
        count: Int = Integer.MAX_VALUE - 10,
        delayTime: Long = 1000,
        listener: (count: Long) -> Unit
    ): Job {
        // After each delay the listener gets the zero-based tick. With count=3 and delayTime=1000,
        // it is called with 0, 1 and 2 at about 1 s, 2 s and 3 s. The default count is near
        // Int.MAX_VALUE, so the countdown runs until cancelled or destroyed.
        return lifecycleScope.launch {
            repeat(count) {
                delay(delayTime)
                listener.invoke(it.toLong())
            }
        }

    }

    override fun initData() {}

    /**
     * Lazy, so stateViewRoot is asked only on first access; it stays null when a subclass does not
     * override stateViewRoot.
     */
    protected val multiState: MultiStateContainer? by lazy {
        stateViewRoot()?.multiState()
    }

    open fun stateViewRoot(): View? {
        return null
    }

    open fun clickEmpty() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // A tap on the root layout that no child consumes hides the soft keyboard.
        mBinding.root.setOnClickListener {
            hideInputView()
        }
    }

    private fun hideInputView() {
        hideInput()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate, so the binding and viewModel it relies on are ready.
        ActManageHelper.pushActivity(this)
        initObserver()
        initProtectEyeMode()
    }

    /**
     * 显示loading状态
     * @param msg
     */
    override fun showLoading(msg: String?) {
        // The previous dialog is dismissed before it is replaced, so only one is referenced at a
        // time. The callback given to showLoadingDialog finishes the activity.
        loadingDialog?.dismiss()
        loadingDialog = DialogUtil.showLoadingDialog(this, msg) { finish() }
    }

    /**
     * 隐藏loading状态
     */
    override fun dismissLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * 处理事件
     * @param message Message
     */
    override fun handleEvent(message: Message?) {
        super.handleEvent(message)
        // After the base handling, code 401 broadcasts a login-invalid event to other processes
        // and 501999 shows a hint dialog. Any other code, or a null message, does nothing more
        // here.
        when (message?.code) {
            401 -> {    // 服务器返回登录token失效时，发送消息
                LiveEventBus.get("EVENT_LOGIN_INVALID").postAcrossProcess(true)
            }
            501999 -> {
                DialogUtil.showVerifyCodeTimeHint(this)
            }
            else -> {}
        }
    }

    private fun initObserver() {
        viewModel.closeUI.observe(this, Observer { finish() })
        startObserver()
    }

    override fun onResume() {
        super.onResume()
        logi { "onResume" }
    }

    override fun onPause() {
        super.onPause()
        logi { "onPause" }
    }

    /**
     * 开启观察者对象
     */
    open fun startObserver() {}

    private fun initProtectEyeMode() {
        // The overlay is added last to the content frame, so it is drawn above the inflated layout
        // and fills it. Its starting visibility comes from prefs.
        val decorView = findViewById<ViewGroup>(android.R.id.content)
        val gifView = android.widget.FrameLayout(this)
        gifView.setBackgroundColor(ColorUtils.getFilterColor(30))
        val params = WindowManager.LayoutParams()
        params.flags = 0
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        decorView.addView(gifView, params)
        gifView.visibility = if (prefs.isProtectEye) View.VISIBLE else View.GONE
        // The observer is tied to this activity's lifecycle; payloads that are not Boolean leave
        // the overlay unchanged.
        LiveEventBus.get("EVENT_PROTECT_EYE_STATUS").observe(this) {
            logi { "EVENT_PROTECT_EYE_STATUS" }
            if (it is Boolean) {
                gifView.visibility = if (it) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * 显示toast
     * @param msg String
     */
    override fun showToast(msg: String) {
        // Empty messages are dropped instead of showing a blank toast.
        if (msg.isNotEmpty()) {
            toast { msg }
        }
    }

    private fun invokeFragmentManagerNoteStateNotSaved() {
        //support v4 don't need invoke
        if (Build.VERSION.SDK_INT < 11) {
            return
        }
        try {
            // On the first call, the code climbs from the runtime class to the class named
            // Activity or FragmentActivity and reads its mFragments field. It then finds
            // noteStateNotSaved anywhere in that object's class chain, caches both and invokes the
            // method. Later calls reuse the cache. Every Throwable, including a missing field or
            // the `!!` reaching past the top of the chain, is swallowed, so the lookup is tried
            // again next time.
            if (noteStateNotSavedMethod == null || fragmentMgr == null) {
                var cls: Class<*> = javaClass
                while (true) {
                    cls = cls.superclass!!
                    if (activityClassName[0] == cls.simpleName || activityClassName[1] == cls.simpleName)
                        break
                }
                val fragmentMgrField = prepareField(cls, "mFragments")
                fragmentMgrField?.run {
                    fragmentMgr = this.get(this@BaseActivity)
                    noteStateNotSavedMethod = getDeclaredMethod(fragmentMgr!!, "noteStateNotSaved")
                    noteStateNotSavedMethod?.run {
                        this.invoke(fragmentMgr)
                    }
                }
            } else {
                noteStateNotSavedMethod?.run {
                    this.invoke(fragmentMgr)
                }
            }
        } catch (ex: Throwable) {
        }

    }

    @Throws(NoSuchFieldException::class)
    private fun prepareField(c: Class<*>?, fieldName: String): Field {
        if (c == null) {
            throw NoSuchFieldException()
        }
        val f = c.getDeclaredField(fieldName)
        f.isAccessible = true
        return f
    }

    private fun getDeclaredMethod(
        obj: Any,
        methodName: String,
        vararg parameterTypes: Class<out Any>
    ): Method? {
        var method: Method? = null
        var cls: Class<*> = obj.javaClass
        // Searches declared methods of any visibility, class by class, up to but not including
        // Any. It returns the first match, or null if no class declares one with these parameter
        // types.
        while (cls != Any::class.java) {
            try {
                method = cls.getDeclaredMethod(methodName, *parameterTypes)
                return method
            } catch (e: Exception) {
            }
            cls = cls.superclass!!
        }
        return null
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        // Only the reflective call runs here; super is not invoked, which is why MissingSuperCall
        // is suppressed.
        invokeFragmentManagerNoteStateNotSaved()
    }

    override fun moveTaskToBack(nonRoot: Boolean): Boolean {
        return super.moveTaskToBack(nonRoot)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this activity from ActManageHelper, matching the push in onCreate.
        ActManageHelper.popActivity(this)
    }

    override fun attachBaseContext(newBase: Context) {//限制系统字体大小
        val configuration = newBase.resources.configuration
        // Forcing fontScale to 1 makes text sizes ignore the system font-size setting for
        // everything built from this context.
        configuration.fontScale = 1f//1 设置正常字体大小的倍数
        super.attachBaseContext(newBase.createConfigurationContext(configuration))
    }

    override fun getResources(): Resources {
        val res = super.getResources()
        val config = res.configuration
        // Called on every resource access, this builds a new configuration context each time, so
        // resources also report a font scale of 1.
        config.fontScale = 1.0f
        return createConfigurationContext(config).resources
    }


}
