package com.garbenor.secret.ui.msg.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.Toast
import app.base.BaseItemAdapter
import app.base.ItemViewHolder
import app.ui.image.ImageLoader
import com.garbenor.secret.R
import com.ypx.imagepicker.bean.ImageItem

/**
 * 聊天相册: the phone's pictures, of which up to 9 can be checked; every change of the checked
 * pictures is told to onChecked.
 */
class MsgAlbumAdapter(context: Context, private val onChecked: (List<ImageItem>?) -> Unit) : BaseItemAdapter<ImageItem>() {
    private val checked = ArrayList<ImageItem>()

    init {
        this.context = context
    }

    fun getChecked(): List<ImageItem> = checked

    override fun getLayoutResId(viewType: Int): Int = R.layout.item_msg_album

    override fun onBindItem(holder: ItemViewHolder?, itemView: View?, item: ImageItem?) {
        val view = itemView ?: return
        val image = item ?: return
        ImageLoader.load(context, image.path, view.findViewById<ImageView>(R.id.iv_img))
        val checkBox = view.findViewById<CheckBox>(R.id.cb_check)
        checkBox.isChecked = checked.contains(image)
        checkBox.setOnClickListener {
            if (checked.contains(image)) {
                checked.remove(image)
            } else if (checked.size < 9) {
                checked.add(image)
            } else {
                Toast.makeText(context, "最多选择9张", Toast.LENGTH_SHORT).show()
            }
            checkBox.isChecked = checked.contains(image)
            onChecked(checked)
        }
    }
}
