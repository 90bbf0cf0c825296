/*
 * Lets a user finish a profile by choosing height, weight, career, marital status and tags, then
 * posts the whole profile to the server. The UserInfoBean passed in through the intent is the
 * shared state: each picker writes one field into it and updates its label, then calls
 * updateNextButtonState, so the next button turns on only once all five choices are made. On a
 * successful post, the user's basics are fetched again and stored locally, and a dialog offers the
 * way on to the main screen or the certification screen.
 */
package com.garbenor.secret.ui.pub

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.gson.Gson
import com.garbenor.secret.R
import com.garbenor.secret.base.MyApplication
import com.garbenor.secret.bean.CareerBean
import com.garbenor.secret.bean.UserBean
import com.garbenor.secret.bean.UserInfoBean
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.MyObserver
import com.garbenor.secret.ui.main.MainActivity
import app.dialog.DialogHelper
import app.store.UserStore
import app.base.BaseActivity3
import app.ui.pickerview.listener.OnOptionsSelectListener
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class MoreInfoActivity: BaseActivity3() {
    // 声明lazy代理属性
    val userInfo: UserInfoBean by lazy {
        // Read on first access only; the cast throws if the "data" extra is missing or holds
        // another type, so callers must always pass a UserInfoBean.
        intent.getSerializableExtra("data") as UserInfoBean
    }

    override fun initView() {
        setTitleText("")
    }

    override fun initData() {
        setContentView(R.layout.activity_more_info)
        

    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_height).setOnClickListener {
            showHeightPicker()
        }

        findViewById<TextView>(R.id.tv_weight).setOnClickListener {
            showWeightPicker()
        }
        findViewById<TextView>(R.id.tv_role).setOnClickListener {
            // The variable is declared before the picker is built so that the selection lambda can
            // dismiss the dialog that the helper returns.
            var dialog:Dialog?=null
            // The picker opens only after the career list loads, and only if it is non-empty; an
            // empty list leaves the tap with no visible effect.
            loadTagList { workList ->
                dialog=DialogHelper.showCareerPicker("",this@MoreInfoActivity,workList) { career:CareerBean.DataBean ->
                    userInfo.occupationOneId=career.id
                    findViewById<TextView>(R.id.tv_role).text=career.title
                    dialog?.dismiss()
                    updateNextButtonState()
                }
            }
        }
        findViewById<TextView>(R.id.tv_qinggan).setOnClickListener {
            var dialog:Dialog?=null
            dialog=DialogHelper.showStringPicker("",this,DialogHelper.getMaritalStatus()){ str:String ->
                userInfo.principleStr=str
                findViewById<TextView>(R.id.tv_qinggan).text=userInfo.principleStr
                dialog?.dismiss()
                updateNextButtonState()
            }
        }
        findViewById<TextView>(R.id.tv_tag).setOnClickListener {
            // Request code 1 is sent, but onActivityResult does not check it, so any RESULT_OK
            // with data is treated as a tag result.
            startActivityForResult<TagActivity>(1)
        }
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            submitUserInfo()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode== Activity.RESULT_OK && data!=null){
            // The tag ids go into hobbyStr and are later sent as tagIdStr, while only the display
            // name is shown.
            userInfo.hobbyStr = data.getStringExtra("id")
            findViewById<TextView>(R.id.tv_tag).text=data.getStringExtra("name")
            updateNextButtonState()
        }
    }

    ///修改用户资料接口
    fun submitUserInfo() {
        // Location is copied from the application's stored coordinates at submit time, not when
        // the screen opens.
        userInfo.lat = MyApplication.latitude
        userInfo.lon = MyApplication.longitude

        showLoading()
        val map = HashMap<String, Any>()
        // Sex is always sent as 2, whatever the bean holds.
        map["sex"] = 2
        map["userId"] = userInfo.getId()
        map["wxNo"] = userInfo.wxNo
        map["avatar"] = userInfo.avatar
        map["nickname"] = userInfo.nickname
        map["provinceId"] = userInfo.provinceId
        map["cityId"] = userInfo.cityId
        map["birthday"] = userInfo.birthday
        // The chosen career id is sent under the identityId key.
        map["identityId"] = userInfo.occupationOneId
        map["tagIdStr"] = userInfo.hobbyStr
        map["principleStr"] = userInfo.principleStr
        map["photoUrlStr"] = userInfo.photoUrlStr
        map["height"] = userInfo.height
        map["weight"] = userInfo.weight
        map["lat"] = userInfo.lat
        map["lon"] = userInfo.lon
        HttpManager.getInstance().post(Api.setUserData, map, object : MyObserver(this) {
            override fun success(t: String?) {
                // The server copy of the user is refreshed and saved locally before the
                // confirmation dialog appears.
                loadUserBasics(userInfo.getId().toString())
                val dialog = DialogHelper.createDialog(this@MoreInfoActivity, R.layout.dialog_info_sub)
                val window = dialog.window

                if (window != null) {
                    // 获取Window的根视图
                    val rootView = window.decorView

                    // 现在可以通过rootView访问对话框布局中的控件
                    rootView?.let { view ->
                        // 为对话框中的按钮设置点击事件
                        view.findViewById<TextView>(R.id.tv_copy).setOnClickListener {
                            // 处理按钮点击
                            this@MoreInfoActivity.startActivity<MainActivity>("type" to "1")
                            // MainActivity is started first with type "1", then the certification
                            // screen is started on top of it.
                            this@MoreInfoActivity.startActivity<CertifacationCenterActivity>()
                        }
                        view.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
                            dialog.dismiss()
                        }

                    }
                }

                // Any dismissal, including through tv_ok, opens MainActivity with type "1".
                dialog.setOnDismissListener {
                    this@MoreInfoActivity.startActivity<MainActivity>("type" to "1")
               }
            }
        })

    }


    // 更新下一步按钮状态
    fun updateNextButtonState() {
        val btnNext = findViewById<Button>(R.id.btn_next)
        val userInfo = userInfo
        // All five profile choices must be set; occupationOneId of 0 counts as no career chosen.
        val isEnabled = !userInfo.height.isNullOrEmpty() &&
                !userInfo.weight.isNullOrEmpty() &&
                !userInfo.principleStr.isNullOrEmpty()&&
                (userInfo.occupationOneId!=0)&&
                !userInfo.hobbyStr.isNullOrEmpty()

        btnNext.isEnabled = isEnabled
    }

    ///显示身高选择列表
    fun showHeightPicker() {
        // 150..190 is inclusive, giving 41 entries, and the picker index maps straight into it:
        // index 0 is 150 and index 20 is 170.
        val heightList = (150..190).toList()
        val stringList = heightList.map { it.toString() }


        // 创建并显示选择器对话框
        DialogHelper.showHeightPicker(stringList, mContext, object : OnOptionsSelectListener {
            override fun onOptionsSelect(v: View?, options1: Int, options2: Int, options3: Int): Boolean {
                // 选择成功后的操作
                findViewById<TextView>(R.id.tv_height).text = stringList[options1]
                // The value is taken from the Int list, but it matches the label because both
                // lists share the same index.
                userInfo.height=heightList[options1].toString()
                updateNextButtonState()
                return false
            }
        })
    }

    ///显示体重选择列表
    fun showWeightPicker() {
        // 35..75 inclusive gives 41 entries; for example, index 10 picks 45.
        val weightList = (35..75).toList()
        val stringList = weightList.map { it.toString() }


        // 创建并显示选择器对话框
        DialogHelper.showWeightPicker(stringList, mContext, object : OnOptionsSelectListener {
            override fun onOptionsSelect(v: View?, options1: Int, options2: Int, options3: Int): Boolean {
                // 选择成功后的操作
                findViewById<TextView>(R.id.tv_weight).text = stringList[options1]
                userInfo.weight=weightList[options1].toString()
                updateNextButtonState()
                return false
            }
        })
    }

    // 拉取用户基础信息并保存到本地
    fun loadUserBasics(key: String) {
        showLoading()
        val map = HashMap<String, Any>()
        map["userId"] = key
        HttpManager.getInstance().post(Api.getUserBasics, map, object : MyObserver(this) {
            override fun success(responseString: String?) {
                // The parsed user is marked as registered before it is saved, so the stored copy
                // carries that flag whatever the server sent.
                val bean = gson.fromJson(responseString, UserBean::class.java)
                bean.data.register=true
                UserStore.saveUserInfo(bean.data)
            }
        })
    }
    // 获取职业列表，列表为空时不回调
    fun loadTagList(block:(List<CareerBean.DataBean>)-> Unit) {
        val map = HashMap<String, Any>()
        // Type 6 asks the tag endpoint for the career list.
        map["type"] = 6
        HttpManager.getInstance().post(Api.getTagList, map, object : MyObserver(this) {
            override fun success(responseString: String?) {
                val bean = Gson().fromJson(responseString, CareerBean::class.java)
                // Loading is dismissed before the empty check, so the spinner clears even when the
                // callback is skipped.
                dismissLoading()
                if(bean.data.isNullOrEmpty()) return
                block.invoke(bean.data)
            }

        })
    }
}
