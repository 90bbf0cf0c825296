/*
 * Shows device images of the listed types in a four-column grid and returns the chosen ones to the
 * caller. ImagePicker loads the images into the adapter's data. The adapter reports the checked
 * list through its callback, which sets whether the send button is enabled and what its count
 * label says. Sending returns the checked items and the destruct checkbox state with RESULT_OK;
 * closing just finishes.
 */
package com.garbenor.secret.ui.msg

import android.content.Intent
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity3
import com.garbenor.secret.ui.msg.adapter.MsgAlbumAdapter
import com.garbenor.secret.R
import com.ypx.imagepicker.bean.ImageSet
import com.ypx.imagepicker.bean.MimeType
import java.io.Serializable
import java.util.EnumSet

class MsgAlbumActivity : BaseActivity3() {
    private val msgAlbumAdapter by lazy {
        // The callback receives the checked list, and a null list is ignored. For example, 3
        // checked items enable the button and show "发送(3/9)", while 0 items disable it.
        MsgAlbumAdapter(this) {
            if (it != null) {
                findViewById<TextView>(R.id.right_text_send).isEnabled = it.size > 0
                findViewById<TextView>(R.id.right_text_send).text = "发送(" + it.size + "/9)"
            }

        }
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.recycler).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.recycler).adapter = msgAlbumAdapter

        //自定义类型
        val mimeType = EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP)
        com.ypx.imagepicker.ImagePicker.provideMediaItemsFromSetWithPreload(this,
            ImageSet(),
            mimeType,
            40,
            {

            }
        ) { imageItems, imageSet ->
            val data = msgAlbumAdapter.getData()
            // Loaded items are appended to the existing data, and the whole grid is then redrawn.
            data.addAll(imageItems)
            msgAlbumAdapter.notifyDataSetChanged()
        }

        // The send button starts disabled and is enabled only once the adapter callback reports at
        // least one checked item.
        findViewById<TextView>(R.id.right_text_send).isEnabled = false //是否可以点击

        // Finishes without setResult, so the caller receives the default RESULT_CANCELED.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }

        //点击发送
        findViewById<TextView>(R.id.right_text_send).setOnClickListener {
            val result = Intent()
            // The checked list must actually be Serializable: the cast throws ClassCastException
            // otherwise.
            result.putExtra("images", msgAlbumAdapter.getChecked() as Serializable)
            val cb = findViewById<CheckBox>(R.id.cb_destrut)
            // The caller reads the destruct checkbox state under the "destruct" key.
            result.putExtra("destruct", cb.isChecked)
            setResult(RESULT_OK, result)
            finish()
        }


    }


    override fun initLayout() {
        setContentView(R.layout.activity_msgalbum)
    }

    override fun initListener() {

    }


}
