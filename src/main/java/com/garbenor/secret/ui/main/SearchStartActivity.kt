/*
 * Takes a nickname to search for and opens SearchActivity with it, passing on the nowSex and
 * isNearby extras this screen received. The search button and the keyboard's search action run the
 * same check: the trimmed text must not be empty, otherwise a toast asks for input.
 */
package com.garbenor.secret.ui.main

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.garbenor.secret.R
import app.base.BaseActivity3
import app.ui.SystemInputHelper
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class SearchStartActivity:BaseActivity3() {

    /**
     * Both extras default to -1 when absent and are forwarded unchanged.
     */
    private val nowSex by lazy { intent.getIntExtra("nowSex", -1) }
    private val isNearby by lazy { intent.getIntExtra("isNearby", -1) }

    override fun initView() {
        setTitleBarVisible(false)
        // Only nowSex 1 shows the hint asking for a male nickname; any other value, including the
        // default -1, asks for a female nickname.
        findViewById<EditText>(R.id.et_search).hint = if(nowSex==1)"请输入男士昵称进行搜索"else"请输入女士昵称进行搜索"
    }

    override fun initContentView() {
        setContentView(R.layout.activity_search_start)
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        findViewById<TextView>(R.id.tv_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(findViewById<EditText>(R.id.et_search).text.toString().trim().isNotEmpty()) {
                    mContext.startActivity<SearchActivity>("nowSex" to nowSex,
                        "isNearby" to isNearby,
                        "condition" to findViewById<EditText>(R.id.et_search).text.toString().trim())
                    // Finishing here means going back from the results skips this screen.
                    finish()
                } else toast("请输入内容")
            }
        })

        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The keyboard is hidden even when the text is empty and only the toast follows.
                SystemInputHelper.getInstance().hideKeyboard(findViewById<EditText>(R.id.et_search))
                if(findViewById<EditText>(R.id.et_search).text.toString().trim().isNotEmpty()) {
                    mContext.startActivity<SearchActivity>("nowSex" to nowSex,
                        "isNearby" to isNearby,
                        "condition" to findViewById<EditText>(R.id.et_search).text.toString().trim())
                    finish()
                }else{
                    toast("请输入内容")
                }
                // Returning true marks the search action as handled; any other action returns
                // false and keeps its default handling.
                true
            } else {
                false
            }
        }

    }



}
