/*
 * Lets a subclass screen pick photos or videos from the gallery, or take one with the camera, and
 * turns each pick into an uploaded URL. A pick starts at checkStoragePermissionAndPick, which
 * handles all-files access on API 30 and up, then showPickDialog, which asks for storage or camera
 * permission before calling pickMultiImages or pickSinglePhoto. getRealPath and its helpers turn
 * each picked content URI into a file path. processImage then moves to a worker thread where png
 * and jpg files are rotated and shrunk by compressImage, uploaded through UploadHelper and
 * registered through uploadApp. Results come back on the main thread through onFinished and
 * onProgress, and the shared pendingCount decides when the loading dialog closes.
 */
package app.photo.pick

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Dialog
import android.content.Context
import android.content.ContentUris
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import android.widget.Button
import android.widget.Toast

import com.garbenor.secret.R
import com.garbenor.secret.bean.BaseBean1
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.MyObserver
import com.ypx.imagepicker.bean.MimeType

import app.base.BaseActivity3
import com.garbenor.secret.common.Const
import app.recharge.WeChatPresenter
import app.dialog.DialogHelper
import app.common.core.util.BitmapUtil
import app.ui.UploadHelper
import app.store.UserStore

import io.reactivex.functions.Consumer

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Subclasses start a pick through checkStoragePermissionAndPick or pickPhotos and receive results
 * by overriding onFinished and onProgress; mContext, showLoading, dismissLoading and showToast
 * come from BaseActivity3.
 */
abstract class PhotoPickActivity : BaseActivity3() {
    /**
     * Number of picked items whose upload has not finished. pickSinglePhoto sets it to 1 and
     * pickMultiImages to the selection size; it drops by one per item, and the loading dialog
     * closes once it reaches zero or below.
     */
    var pendingCount = 0

    /**
     * 是否在上传后调用 uploadApp 接口    如果是true  则需要调用
     */
    val enabled = true
    /**
     * Becomes true when the user returns from the all-files-access settings screen (request 1024)
     * still without that access; after that, checkStoragePermissionAndPick shows a toast instead
     * of opening settings again.
     */
    private var allFilesDenied = false


    /**
     * The source-choice dialog from the latest showPickDialog call; only this class can replace
     * it.
     */
    var dialog: Dialog? = null
        private set

    /**
     * Hook called right after onFinished with the same uploaded URL and type; type is 1 for album
     * picks and 2 for camera shots.
     */
    open fun onProgress(url: String, type: Int) {

    }

    /**
     * Hook for a finished upload: url is what UploadHelper returned, and path is the local file
     * that was sent, which is the compressed copy for png or jpg and otherwise the picked file.
     */
    open fun onFinished(url: String, type: Int, path: String) {}


    //启动单张照片上传
    fun pickSinglePhoto() {
        // Opens the camera with the current time in milliseconds as the file name; the callback
        // handles only the first captured item and tags it with type 2.
        com.ypx.imagepicker.ImagePicker.takePhoto(
            this,
            System.currentTimeMillis().toString(),
            true
        ) {

            // A camera shot is the only item in flight, so the count is reset rather than added
            // to.
            pendingCount = 1

            val realPath = getRealPath(mContext, it[0].uri)
            val uri = it[0].uri
            if (realPath != null) {
                processImage(realPath, 2, uri)
            }

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1024 is the request code that checkStoragePermissionAndPick uses for the all-files
        // settings screen, and isExternalStorageManager exists only from API 30. The flag is
        // recomputed on each OK return, so a later grant clears it.
        if (requestCode == 1024 && resultCode == RESULT_OK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            allFilesDenied = !Environment.isExternalStorageManager()
        }

    }

    /**
     * Get真实路径图片
     */
    open fun getRealPath(context: Context, uri: Uri): String? {
        // Chooses a lookup by API level: below 11 a direct query, 11 to 18 a CursorLoader, 19 and
        // up getPathFromUri, which also understands document URIs. Each of them can return null
        // when the URI has no file path.
        val sdkVersion = Build.VERSION.SDK_INT
        var url: String?
        if (sdkVersion < 11) {
            //SDK < Api11
            url = getDataFromQuery(context, uri)

        } else if (sdkVersion in 11..18) {
            //SDK >= 11 && SDK <= 18
            url = getDataColumn(context, uri)
        } else {
            //SDK >= 19
            url = getPathFromUri(context, uri)
        }
        return url
    }

    /**
     * 查询数据库获得路径
     */
    fun getDataFromQuery(context: Context, uri: Uri): String? {
        // Asks the provider for the DATA column only; the result stays null when the cursor is
        // null or has no rows.
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        var data: String? = null
        val cursor = context.contentResolver.query(uri, proj, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndex(proj[0])
                data = cursor.getString(columnIndex)
            }
            cursor.close()
        }
        return data
    }

    /**
     * >= 11 && SDK <= 18,根据uri查询 获取imagePath
     */
    fun getDataColumn(context: Context, uri: Uri): String? {
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        var data: String? = null
        // loadInBackground runs the query directly on the calling thread here; no loader manager
        // is involved.
        val cursor = androidx.loader.content.CursorLoader(
            context,
            uri,
            proj,
            null,
            null,
            null
        ).loadInBackground()
        if (cursor != null) {
            cursor.moveToFirst()
            val columnIndex = cursor.getColumnIndex(proj[0])
            data = cursor.getString(columnIndex)
            cursor.close()
        }
        return data
    }

    /**
     * Reads the EXIF orientation tag and turns it into the clockwise angle that compressImage
     * applies; a missing tag counts as normal. For example, ORIENTATION_ROTATE_90 gives 90, while
     * a mirrored orientation gives 0.
     */
    open fun getExifRotation(imagePath: String): Int {
        val degree: Int

        try {
            val file = File(imagePath)
            val exifInterface = ExifInterface(file.absolutePath)

            val hasInfo = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )

            when (hasInfo) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
                else -> degree = 0
            }
            return degree

        }catch (e:Exception){
            // A file that cannot be read or parsed yields 0, so the image is kept as stored.
            e.printStackTrace()
        }
        return 0

    }

    /**
     * 显示选择文件的弹窗
     */
    fun showPickDialog(maxCount: Int, video: Boolean, title: String) {

        // Builds the source-choice dialog; the title, cancel, album and camera buttons are looked
        // up in its layout.
        dialog = DialogHelper.createDialog(mContext, R.layout.dialog_pickphoto_fragment)

        if (dialog != null) {
            val decorView = DialogHelper.getDecorView(dialog!!)

            val btn_title = decorView.findViewById<Button>(R.id.btn_title)
            // An empty title falls back to the default label.
            if (title.isNotEmpty()) {
                btn_title.text = title
            } else {
                btn_title.text = "选择照片"
            }
            decorView.findViewById<Button>(R.id.button_cancel).setOnClickListener {
                dialog!!.dismiss()
            }
            decorView.findViewById<Button>(R.id.btn_album).setOnClickListener {
                val permissions = com.tbruyelle.rxpermissions2.RxPermissions(this)


                // A non-empty FILE_REFUSE value means the user declined file access before. While
                // the permission is still missing, the album button then only shows a toast and
                // never asks again.
                val videoPermissionRequested = UserStore.instance.getString(Const.FILE_REFUSE)
                if (!videoPermissionRequested.isNullOrEmpty() && !permissions.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    showToast("缺少文件权限")
                    dialog!!.dismiss()
                    return@setOnClickListener
                }

                if (permissions.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")
                ) {
                    pickMultiImages(maxCount, video)
                } else {
                    var alertDialog: Dialog? = null

                    // Explains the need first, and only the "去授权" button triggers the system
                    // request. Declining here or in the system prompt stores FILE_REFUSE, which
                    // the check above then honours.
                    alertDialog = DialogHelper.showOkCancelDialog(this,
                        "为了上传相册照片，我们需要获取设备的文件访问权限",
                        "去授权",
                        "不需要",
                        {
                            alertDialog?.dismiss()
                            permissions.request("android.permission.WRITE_EXTERNAL_STORAGE")
                                .subscribe(Consumer<Boolean> {
                                    if (it) {
                                        pickMultiImages(maxCount, video)

                                    } else {
                                        UserStore.instance.putString(Const.FILE_REFUSE, "1")

                                        showToast("请在应用权限设置页面开启文件权限")
                                    }

                                })

                        },
                        {
                            UserStore.instance.putString(Const.FILE_REFUSE, "1")
                            alertDialog?.dismiss()

                        })


                }

                // The chooser closes after every click, whichever branch ran; the picker or prompt
                // opened above stays on screen.
                dialog!!.dismiss()
            }
            decorView.findViewById<Button>(R.id.btn_phone).setOnClickListener {
                val permissions = com.tbruyelle.rxpermissions2.RxPermissions(this)
                // Same flow as the album button, using CAMERA_REFUSE and the camera permission and
                // ending in pickSinglePhoto.
                val cameraPermissionRequested = UserStore.instance.getString(Const.CAMERA_REFUSE)

                if (!cameraPermissionRequested.isNullOrEmpty() && !permissions.isGranted("android.permission.CAMERA")
                ) {
                    showToast("缺少相机使用权限")
                    dialog!!.dismiss()
                    return@setOnClickListener
                }

                if (permissions.isGranted("android.permission.CAMERA")) {
                    pickSinglePhoto()
                } else {

                    var alertDialog: Dialog? = null

                    alertDialog = DialogHelper.showOkCancelDialog(this,
                        "为了使用相机拍摄照片，我们需要获取设备的相机访问权限",
                        "去授权",
                        "不需要",
                        {
                            alertDialog?.dismiss()
                            permissions.request("android.permission.CAMERA")
                                .subscribe(Consumer<Boolean> {
                                    if (it) {
                                        pickSinglePhoto()
                                    } else {
                                        UserStore.instance.putString(Const.CAMERA_REFUSE, "1")

                                        showToast("请在应用权限页面开启相机权限")
                                    }

                                })

                        },
                        {
                            UserStore.instance.putString(Const.CAMERA_REFUSE, "1")
                            alertDialog?.dismiss()

                        })

                }
                dialog!!.dismiss()
            }
        }

    }

    @SuppressLint("CheckResult")
    fun pickPhotos(maxCount: Int, video: Boolean) {


        // Passes an empty title, so the dialog shows its default label.
        checkStoragePermissionAndPick(maxCount, video, "")


    }


    @SuppressLint("CheckResult")
    fun checkStoragePermissionAndPick(maxCount: Int, video: Boolean, title: String) {

        // A count of zero or less means nothing can be picked, so no dialog or permission flow
        // starts.
        if (maxCount <= 0) {
            return
        }
        // Below API 30 there is no all-files access, so the dialog opens directly and its buttons
        // handle the storage permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

            showPickDialog(maxCount, video, title)
            return

        } else if (Environment.isExternalStorageManager()) {
            showPickDialog(maxCount, video, title)
            return

        } else if (!allFilesDenied) {
            // Sends the user to this package's settings screen, or to the general all-files screen
            // if that intent cannot be started. Both use 1024 so that onActivityResult updates
            // allFilesDenied. The dialog does not open on return and needs a fresh call.
            try {
                val intent = Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION")
                intent.data = Uri.parse("package:" + packageName)
                startActivityForResult(intent, 1024)
            } catch (e: Exception) {
                val intent = Intent()
                intent.action = "android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"
                startActivityForResult(intent, 1024)

            }
        } else {

            showToast("缺少文件权限")
        }


    }

    //复制到私有目录后压缩,大于1M时逐步降低质量
    open fun compressImage(path: String?, exifRotation: Int): String {
        @SuppressLint("SdCardPath") var saveDir = ""
        // A null path gives an empty result and no file is written.
        if (path == null) {
            return ""
        }
        // Only the extension decides the copy's name; the copy goes to this app's external
        // Pictures directory under a nanoTime name, for example Pictures/123456789.jpg.
        if (path.endsWith("png")) {
            saveDir = "${Environment.DIRECTORY_PICTURES.let { getExternalFilesDir(it) }!!.absolutePath}/${
                System.nanoTime()
            }.png"
        } else if (path.endsWith("jpg")) {
            saveDir = "${Environment.DIRECTORY_PICTURES.let { getExternalFilesDir(it) }!!.absolutePath}/${
                System.nanoTime()
            }.jpg"
        } else {
            Toast.makeText(this, "不支持的文件类型", Toast.LENGTH_SHORT).show()
        }
        copyFile(path, saveDir)
        //读取路径
        val file = File(saveDir)
        val decoded = BitmapFactory.decodeFile(saveDir) ?: return ""
        // turned upright as the camera's EXIF orientation says, since the JPEG written below keeps no EXIF
        val rotation = Matrix().apply { postRotate(exifRotation.toFloat()) }
        // createBitmap with the matrix returns a new bitmap, and an angle of 0 leaves the content
        // as it is; filter true smooths the rotated pixels.
        val bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, rotation, true)
        var quality = 100
        val stream = ByteArrayOutputStream()
        // The output is JPEG even when the source is PNG.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
        //循环判断如果压缩后图片是否大于1M,大于继续压缩
        while (stream.toByteArray().size / 1024.0f / 1024.0f > 1
        ) {
            //重置baos即清空baos
            stream.reset()
            // Each pass compresses at the current quality before lowering it, so the tries run
            // 100, 100, 90 and down, and the stream holds the last one. For example, a 1.5 MiB
            // result at 100 leads to tries at 100, then 90, stopping at the first one under 1 MiB,
            // or after quality 10 once quality hits 0.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
            quality -= 10
            if (quality <= 0) {
                break
            }
        }
        // Decodes the final JPEG bytes back into a bitmap for BitmapUtil.bitmap2File; the string
        // it returns is what processImage uploads.
        val bm_two = BitmapFactory.decodeStream(
            ByteArrayInputStream(stream.toByteArray()),
            null,
            null
        ) //保存图片到本地
        val saveBitmap =
            BitmapUtil.bitmap2File(this, bm_two, System.nanoTime().toString())
        return saveBitmap
    }

    /**
     * True for URIs from the media documents provider, whose document IDs getPathFromUri splits as
     * type and row ID, such as "image:42".
     */
    open fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }


    fun pickMultiImages(maxCount: Int, video: Boolean) {
        val imagePicker = com.ypx.imagepicker.ImagePicker.withMulti(WeChatPresenter())

        // For photos, the GIF, AVI and MP4 types are filtered out; in video mode only video types
        // are offered.
        if (!video) {
            imagePicker.filterMimeTypes(MimeType.GIF)
            imagePicker.filterMimeTypes(MimeType.AVI)
            imagePicker.filterMimeTypes(MimeType.MP4)
        } else {
            imagePicker.mimeTypes(MimeType.ofVideo())
        }
        // Shows a 4-column grid with no camera tile and no preview, allows up to maxCount items,
        // and accepts videos from 100 ms to 30 s.
        imagePicker
            .setMaxCount(maxCount)
            .setColumnCount(4)
            .showCamera(false)
            .setPreview(false)
            .setPreviewVideo(false)
            .setVideoSinglePick(false)
            .setSinglePickImageOrVideoType(false)
            .setSinglePickWithAutoComplete(true)
            .setOriginal(false)

            .setDefaultOriginal(false)
            .setSelectMode(0)
            .setMaxVideoDuration(30 * 1000L)
            .setMinVideoDuration(100L)
            .pick(this
            ) {
                // Set to the whole selection size before any upload starts. Items whose path
                // cannot be resolved are taken off it.
                pendingCount = it.size

                // Each resolvable item starts its own upload thread in processImage with type 1,
                // so several threads may run at once.
                it.forEach {
                    val realPath = getRealPath(mContext, it.uri)
                    if (realPath != null) {
                        processImage(realPath, 1, it.uri)
                    } else {
                        // Keeps the count in step so the loading dialog can still close after the
                        // other items finish.
                        synchronized(this) { pendingCount-- }
                    }
                }


            }
    }

    open fun processImage(
        path: String,
        type: Int,
        uri: Uri
    ) {

        // Runs once per item; only process() closes the loading dialog, once pendingCount reaches
        // zero.
        showLoading()
        Thread {
            var realPath = ""
            // Only names ending in png or jpg are rotated and compressed; anything else, such as a
            // video, is uploaded from its picked path.
            if (path.endsWith("png") || path.endsWith("jpg")) {
                //旋转角度
                val exifRotation = getExifRotation(path)
                realPath = compressImage(path, exifRotation)
            } else {
                realPath = path
            }

            val uploadHelper = UploadHelper(this)
            // The upload runs synchronously on this worker thread, and the returned URL decides
            // the next step.
            val imgUrl = uploadHelper.uploadFile(realPath)

            // Decremented on the worker thread, while several threads from one multi-pick can run
            // at once, so under the activity's lock; the loading dialog closes only when this count
            // reaches zero or below.
            synchronized(this) { pendingCount-- }

            // Runs on the main thread through Handler posts: it closes the loading dialog for the
            // last item, then calls onFinished and onProgress in that order.
            fun process() {
                Log.d("showNum==","showNum==========${pendingCount}")

                if (pendingCount<=0){
                    dismissLoading()
                }
                onFinished(imgUrl, type, realPath)
                onProgress(imgUrl, type)
            }


            // Video URLs skip the uploadApp registration and go straight to the callbacks.
            if (imgUrl.endsWith("mp4") || imgUrl.endsWith("avi")) {
                Handler(mainLooper).post {
                    process()
                }
                return@Thread
            }

            if (!enabled) {
                onFinished(imgUrl, type, realPath)
                onProgress(imgUrl, type)
                return@Thread
            }
            // process() runs only when the server answers with code 0; on any other code
            // MyObserver's onError closes the loading dialog and shows the server's message, and
            // the callbacks are not called.
            uploadApp(imgUrl) {
                Handler(mainLooper).post {
                    process()
                }
            }
        }.start()

    }

    /**
     * Sends the URL to Api.uploadApp as the "url" field and runs function only when the parsed
     * response code is 0. Any other code shows the server's msg as a toast, and function is not
     * called.
     */
    fun uploadApp(url: String, function: () -> Unit) {

        val map = hashMapOf<String, Any>()

        map["url"] = url
        HttpManager.getInstance().post(Api.uploadApp, map, object : MyObserver(this) {
            override fun success(json: String?) {
                val indexBean = gson.fromJson(json, BaseBean1::class.java)
                if (indexBean.code == 0) {
                    function()
                } else {
                    val makeText = Toast.makeText(
                        this@PhotoPickActivity,
                        indexBean.msg,
                        Toast.LENGTH_SHORT
                    )
                    makeText.show()

                }
            }

        })
    }

    /**
     * >= 19时，根据Uri获取文件路径
     */
    @TargetApi(19)
    fun getPathFromUri(context: Context, uri: Uri): String? {
        // Document URIs are handled by provider authority and other URIs by scheme: content URIs
        // are queried for DATA, file URIs give their path, and anything else gives null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) { // ExternalStorageProvider
                val docId = DocumentsContract.getDocumentId(uri)
                // For example, "primary:DCIM/a.jpg" becomes the external storage root plus
                // /DCIM/a.jpg; a non-primary volume falls through to null.
                val split = docId.split(":").toTypedArray()
                val type = split[0]
                if ("primary".equals(type, ignoreCase = true)) {
                    return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }
            } else if (isDownloadsDocument(uri)) {
                val id = DocumentsContract.getDocumentId(uri)
                // The document ID is read as a numeric row ID and appended to the public downloads
                // URI.
                val contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(id)
                )
                return getDataColumnValue(context, contentUri, null, null)
            } else if (isMediaDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":").toTypedArray()
                val type = split[0]
                var contentUri: Uri? = null
                // The type prefix picks the media table and the part after the colon is the row
                // ID; for example, "image:42" queries the images table for _id=42.
                contentUri = if ("image" == type) {
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if ("video" == type) {
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else if ("audio" == type) {
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                } else {
                    MediaStore.Files.getContentUri("external")
                }
                val selection = "_id=?"
                val selectionArgs = arrayOf(
                    split[1]
                )

                return getDataColumnValue(context, contentUri, selection, selectionArgs)
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {

            return getDataColumnValue(context, uri, null, null)
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }
        return null
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    open fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    open fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    /**
     * 获取数据库表中的 _data 列，返回 Uri 对应的文件路径
     */
    open fun getDataColumnValue(
        context: Context,
        uri: Uri?,
        selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        // Returns the DATA column of the first row, or null when the URI is null or the query
        // finds nothing or fails; the cursor is closed in every case.
        var cursor: Cursor? = null
        val column = arrayOf(
            MediaStore.Images.Media.DATA
        )

        try {
            cursor = context.contentResolver.query(uri!!, column, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val column_index = cursor.getColumnIndexOrThrow(column[0])
                return cursor.getString(column_index)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return null
    }


    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * @param newPath String 复制后路径 如：f:/fqf.txt
     */
    open fun copyFile(oldPath: String, newPath: String) {
        // Copies in 1444-byte chunks and prints the running total. A missing source copies
        // nothing, and errors are only printed, so the target file may not exist afterwards.
        try {
            val oldfile = File(oldPath)
            if (oldfile.exists()) {
                //文件存在时
                val inStream: InputStream =
                    FileInputStream(oldPath)
                //读入原文件
                val fs =
                    FileOutputStream(newPath)
                var byteread = 0
                val buffer = ByteArray(1444)
                var length: Int
                while (inStream.read(buffer).also { length = it } != -1) {
                    byteread += length
                    println(byteread)
                    fs.write(buffer, 0, length)
                }
                inStream.close()
                fs.close()
            }
        } catch (e: Exception) {
            println("复制单个文件操作出错")
            e.printStackTrace()
        }
    }


}
