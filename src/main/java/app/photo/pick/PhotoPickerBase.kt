/*
 * Lets the user grant camera permission, choose the album or the camera from a dialog, and turns
 * each picked item into an uploaded URL. Content URIs are resolved to file paths. PNG and JPG
 * files are downsampled, rotated upright from EXIF and saved as a JPEG copy before upload. Each
 * item gets its own worker thread that uploads the file, registers the URL with the server and
 * then posts the subclass hooks to the main thread. The shared counter showNum is set to the batch
 * size on pickup and lowered as each task finishes, so the loading view stays up until the whole
 * batch is done. The call order is pickImages or requestCameraPermission, then the dialog, then
 * pickMultiImages or pickSingleImage, then processPickedImage, PhotoRotateTask, uploadUrl, and
 * finally onImagePathReady and onImageReady.
 */
package app.photo.pick

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.Dialog
import android.content.ContentUris
import android.content.Context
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
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType

import app.base.BaseActivity3
import app.dialog.DialogHelper
import app.recharge.WeChatPresenter
import app.ui.UploadHelper
import com.ypx.imagepicker.data.OnImagePickCompleteListener

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.HashMap

/**
 * Subclasses receive results by overriding onImageReady and onImagePathReady. They can also
 * override processPickedImage, but an override that does not call super skips the upload and the
 * showNum decrement.
 */
abstract class PhotoPickerBase : BaseActivity3() {
    /**
     * Holds the most recent picker dialog. The button listeners dereference it with !!, so it must
     * still be set when a button is clicked.
     */
    var dialog: Dialog? = null
    /**
     * Counts the items in the current batch that have not finished. It is written on the main
     * thread at pickup and on worker threads after each upload.
     */
    var showNum = 0

    @SuppressLint("CheckResult")
    fun pickImages() {
        // Always asks for one selectable item without video, so the album path allows a single
        // image.
        requestCameraPermission(1, false)
    }

    fun pickMultiImages(maxSelectable: Int, includeVideo: Boolean) {
        com.ypx.imagepicker.ImagePicker.withMulti(WeChatPresenter()).let { picker ->
            val mimeTypes = if (includeVideo) MimeType.ofAll() else MimeType.ofImage()
            picker.mimeTypes(mimeTypes)
            picker.setMaxCount(maxSelectable)
            picker.setColumnCount(4)
            picker.showCamera(false)
            picker.setPreview(false)
            picker.setPreviewVideo(false)
            picker.setVideoSinglePick(false)
            picker.setSinglePickImageOrVideoType(false)
            picker.setSinglePickWithAutoComplete(true)
            picker.setOriginal(false)
            picker.setDefaultOriginal(false)
            picker.setSelectMode(0)
            picker.setMaxVideoDuration(1200000L)
            picker.setMinVideoDuration(100L)
            picker.pick(this, object : OnImagePickCompleteListener {
                override fun onImagePickComplete(selected: ArrayList<ImageItem>) {
                    // Set before any task starts so that the first finished upload does not
                    // dismiss the loading view while others are still running. Items whose real
                    // path resolves to null are never processed and are taken off the count.
                    showNum = selected.size
                    selected.forEach { item ->
                        val real = getRealPath(mContext, item.getUri())
                        real?.let {
                            processPickedImage(it, 1, item.getUri())
                        } ?: run { synchronized(this@PhotoPickerBase) { showNum -= 1 } }
                    }
                }
            })
        }
    }

    fun pickSingleImage() {
        // Uses the current time in milliseconds as the photo name, so each capture gets a
        // different name.
        com.ypx.imagepicker.ImagePicker.takePhoto(this, System.currentTimeMillis().toString(), true, object : OnImagePickCompleteListener {
            override fun onImagePickComplete(selected: ArrayList<ImageItem>) {
                // A camera capture is always a batch of one, so the first finished upload may
                // dismiss the loading view.
                showNum = 1
                val real = getRealPath(mContext, selected[0].getUri())
                real?.let {
                    processPickedImage(it, 2, selected[0].getUri())
                }
            }
        })
    }

    /**
     * Shows the loading view on the calling thread, then starts a separate thread for this image.
     * When several items are picked, these threads run at the same time.
     */
    open fun processPickedImage(filePath: String, pickType: Int, uri: Uri) {
        showLoading()
        Thread(PhotoRotateTask(this, filePath, uri, pickType)).start()
    }

    /**
     * Called on the main thread after the server accepts the URL, always just after
     * onImagePathReady.
     */
    open fun onImageReady(url: String, pickType: Int) {
    }

    /**
     * Here path is the originally picked file, never the rotated copy that was actually uploaded.
     */
    open fun onImagePathReady(url: String, pickType: Int, path: String) {
    }

    @SuppressLint("CheckResult")
    fun requestCameraPermission(count: Int, withVideo: Boolean) {
        // A count of zero or less returns without asking for permission or showing the dialog.
        if (count <= 0) return
        com.tbruyelle.rxpermissions2.RxPermissions(this)
            .request("android.permission.CAMERA")
            .subscribe(object : io.reactivex.functions.Consumer<Boolean> {
                override fun accept(granted: Boolean) {
                    if (granted) {
                        dialog = DialogHelper.createDialog(mContext, R.layout.dialog_pickphoto_fragment)
                        dialog?.let {
                            val view = DialogHelper.getDecorView(it)
                            view.findViewById<Button>(R.id.button_cancel).setOnClickListener { dialog!!.dismiss() }
                            view.findViewById<Button>(R.id.btn_album).setOnClickListener {
                                // The album option passes count and withVideo through. The camera
                                // option ignores both and always takes one photo.
                                pickMultiImages(count, withVideo)
                                dialog!!.dismiss()
                            }
                            view.findViewById<Button>(R.id.btn_phone).setOnClickListener {
                                pickSingleImage()
                                dialog!!.dismiss()
                            }
                        }
                    } else {
                        showToast("请在应用权限页面开启相机权限")
                    }
                }
            })
    }

    // Fixes the EXIF rotation of a picked image in place, then uploads it and reports the url.
    private class PhotoRotateTask(
        private val picker: PhotoPickerBase,
        private val path: String,
        private val uri: Uri,
        private val pickType: Int
    ) : Runnable {
        /**
         * Runs on a background thread started by processPickedImage, so the toast and the UI
         * callbacks have to be posted to the main looper.
         */
        override fun run() {
            var targetPath = path
            // The check is case-sensitive. A path ending in "JPG" or "jpeg" skips rotation and is
            // uploaded as picked.
            if (targetPath.endsWith("png") || targetPath.endsWith("jpg")) {
                val rotation = picker.readExifRotation(targetPath)
                // Decodes from the URI while the EXIF data is read from the path, so both must
                // point at the same image. If decoding fails the result is null, rotateBitmap
                // passes the null on, and saveBitmap returns false, which leads to the toast
                // branch.
                val scaled = picker.decodeSampledBitmap(picker, uri)
                val rotated = picker.rotateBitmap(scaled, rotation)
                // Writes a JPEG at quality 100 to a new file in the cache directory, leaving the
                // picked file untouched. A failed save only shows a toast, and the upload still
                // goes ahead with the original path.
                val outPath = File.createTempFile("rotated_", ".jpg", picker.cacheDir).absolutePath
                val saved = picker.saveBitmap(rotated, outPath)
                if (!saved) {
                    Handler(picker.mainLooper).post {
                        Toast.makeText(picker, "旋转图片错误", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    targetPath = outPath
                }
            }
            // The returned URL is then registered with the server through uploadUrl.
            val url = UploadHelper(picker).uploadFile(targetPath)
            // Decremented on the worker thread per finished upload, under the picker's lock as the
            // batch's threads run at once, while showNum was set to the batch size on pickup; the
            // loading view is dismissed only once the count reaches zero or below.
            synchronized(picker) { picker.showNum -= 1 }
            // The callback runs only when the server answers with code 0; on any other code
            // MyObserver's onError closes the loading view and neither onImageReady nor
            // onImagePathReady is called.
            picker.uploadUrl(url) {
                Handler(picker.mainLooper).post {
                    Log.d("showNum==", "showNum==========${picker.showNum}")
                    // The value is read when the posted block runs, not when the task finished.
                    // For a batch of 3, the view closes in whichever callback runs after all three
                    // decrements.
                    if (picker.showNum <= 0) {
                        picker.dismissLoading()
                    }
                    picker.onImagePathReady(url, pickType, path)
                    picker.onImageReady(url, pickType)
                }
            }
        }
    }

    /**
     * Loads synchronously through CursorLoader.loadInBackground on the calling thread. It assumes
     * at least one row, because the result of moveToFirst is not checked before reading the _data
     * column.
     */
    fun getDataColumn(context: Context, uri: Uri): String? {
        val projection = arrayOf("_data")
        val cursor = androidx.loader.content.CursorLoader(context, uri, projection, null, null, null).loadInBackground()
        if (cursor == null) return null
        cursor.moveToFirst()
        val path = cursor.getString(cursor.getColumnIndex(projection[0]))
        cursor.close()
        return path
    }

    /**
     * Returns null when the query yields no cursor or no rows. Otherwise it returns the _data
     * value of the first row.
     */
    fun getDataColumnPath(context: Context, uri: Uri): String? {
        val projection = arrayOf("_data")
        val cursor = context.contentResolver.query(uri, projection, null, null, null)
        if (cursor != null && cursor.moveToFirst()) {
            val path = cursor.getString(cursor.getColumnIndex(projection[0]))
            cursor.close()
            return path
        }
        return null
    }

    /**
     * Handles document URIs from the external storage, downloads and media providers, plain
     * content URIs, and file URIs. Any other URI gives null.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun resolveDocumentPath(context: Context, uri: Uri): String? {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":")
                // For example, the document id "primary:DCIM/a.jpg" becomes the external storage
                // directory plus "/DCIM/a.jpg". Ids for any other volume return null.
                return if ("primary".equals(split[0], ignoreCase = true)) {
                    Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                } else {
                    null
                }
            }
            if (isDownloadsDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // The downloads document id must be numeric, because toLong throws
                // NumberFormatException otherwise. It is appended as the row id of the public
                // downloads URI.
                val contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"),
                    docId.toLong()
                )
                return queryDataColumn(context, contentUri, null, null)
            }
            if (isMediaDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":")
                val type = split[0]
                // For example, the id "image:42" queries the images table with _id=42. An
                // unrecognised type falls back to the external files table.
                val contentUri = when (type) {
                    "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    else -> MediaStore.Files.getContentUri("external")
                }
                val selection = "_id=?"
                val selectionArgs = arrayOf(split[1])
                return queryDataColumn(context, contentUri, selection, selectionArgs)
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            // A content URI that is not a document URI, such as a MediaStore item URI, is queried
            // for _data directly.
            return queryDataColumn(context, uri, null, null)
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            // A file URI already carries the path, so it is returned without a query.
            return uri.path
        }
        return null
    }

    open fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    open fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    open fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    /**
     * Chooses the resolver by SDK level: a ContentResolver query before Honeycomb, CursorLoader
     * before KitKat, and the document-aware resolver from KitKat on.
     */
    open fun getRealPath(context: Context, uri: Uri): String? {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            getDataColumnPath(context, uri)
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getDataColumn(context, uri)
        } else {
            resolveDocumentPath(context, uri)
        }
    }

    /**
     * Returns the _data value of the first matching row, or null when there is no cursor or no
     * row. Any Exception also gives null, including the NullPointerException from a null uri.
     * Other Throwables are rethrown after the cursor is closed.
     */
    open fun queryDataColumn(
        context: Context,
        uri: Uri?,
        selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        var cursor: Cursor? = null
        val column = "_data"
        val projection = arrayOf(column)
        return try {
            val columnIndex: Int
            cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
            if (cursor == null || !cursor.moveToFirst()) {
                cursor?.close()
                null
            } else {
                columnIndex = cursor.getColumnIndexOrThrow(column)
                val path = cursor.getString(columnIndex)
                cursor.close()
                return path
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            cursor?.close()
            null
        } catch (th: Throwable) {
            cursor?.close()
            throw th
        }
    }

    /**
     * Converts the EXIF orientation to clockwise degrees. Mirrored and transposed orientations,
     * missing tags and unreadable files all give 0.
     */
    open fun readExifRotation(path: String): Int {
        try {
            val exif = ExifInterface(File(path).absolutePath)
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            return when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                else -> 0
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            return 0
        }
    }

    /**
     * Opens the URI twice, because the first stream has already been read through by the
     * bounds-only pass.
     */
    @Throws(FileNotFoundException::class, IOException::class)
    open fun decodeSampledBitmap(ac: Activity, uri: Uri?): Bitmap? {
        var input = ac.contentResolver.openInputStream(uri!!)
        // First pass only reads the bounds to pick a sample size.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        options.inDither = true
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        BitmapFactory.decodeStream(input, null, options)
        input!!.close()
        val sourceWidth = options.outWidth
        val sourceHeight = options.outHeight
        // The bounds pass reports -1 when the data cannot be decoded as an image.
        if (sourceWidth == -1 || sourceHeight == -1) return null
        // Scale down towards 480 wide (landscape or square) or 800 high (portrait).
        var scale = if (sourceWidth >= sourceHeight && sourceWidth.toFloat() > 480f) {
            (sourceWidth.toFloat() / 480f).toInt()
        } else if (sourceWidth < sourceHeight) {
            // For example, a 4000x3000 image gives 4000/480 = 8, which decodes to about 500x375. A
            // 3000x4000 image gives 4000/800 = 5, which BitmapFactory rounds down to the power of
            // two 4, giving 750x1000.
            if (sourceHeight.toFloat() > 800f) {
                (sourceHeight.toFloat() / 800f).toInt()
            } else {
                1
            }
        } else {
            1
        }
        // Guards the sample size so it is never below 1.
        if (scale <= 0) scale = 1
        val sampleOptions = BitmapFactory.Options()
        sampleOptions.inSampleSize = scale
        sampleOptions.inDither = true
        sampleOptions.inPreferredConfig = Bitmap.Config.ARGB_8888
        input = ac.contentResolver.openInputStream(uri)
        var sampled = BitmapFactory.decodeStream(input, null, sampleOptions)
        input!!.close()
        // The sampled bitmap is re-encoded as JPEG and decoded again, so the result has passed
        // through lossy compression once before saveBitmap encodes it again.
        sampled = compressBitmap(sampled!!)
        return sampled
    }

    /**
     * Rotates about the origin. createBitmap moves the result back into view, so width and height
     * swap for 90 and 270. The true flag filters the pixels while transforming. A null input gives
     * null.
     */
    open fun rotateBitmap(bitmap: Bitmap?, rotation: Int): Bitmap? {
        val source = bitmap ?: return null
        val width = source.width
        val height = source.height
        val matrix = Matrix().apply {
            postRotate(rotation.toFloat())
        }
        return Bitmap.createBitmap(source, 0, 0, width, height, matrix, true)
    }

    /**
     * Creates or overwrites the file at path. It returns the result of compress, or false when the
     * bitmap or path is null or any Exception or other Throwable is thrown.
     */
    open fun saveBitmap(bitmap: Bitmap?, path: String?): Boolean {
        if (bitmap == null || path == null) return false
        val file = File(path)
        var stream: OutputStream? = null
        return try {
            stream = FileOutputStream(file)
            val saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            try {
                // A failure to close is only logged and does not change the result, which comes
                // from compress.
                stream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            saved
        } catch (ex: Exception) {
            ex.printStackTrace()
            try {
                stream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            false
        } catch (th: Throwable) {
            try {
                stream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            false
        }
    }

    // Re-encodes as JPEG, lowering the quality until the data is at most about 3000 KB.
    open fun compressBitmap(image: Bitmap): Bitmap? {
        // Returns a newly decoded bitmap and leaves the input bitmap as it was.
        val baos = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        var quality = 90
        // Integer division in KB means up to 3000*1024+1023 bytes still pass. The first retry uses
        // quality 90, and each later retry lowers it by 10.
        while (baos.toByteArray().size / 1024 > 3000) {
            baos.reset()
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos)
            quality -= 10
        }
        val isBm = ByteArrayInputStream(baos.toByteArray())
        return BitmapFactory.decodeStream(isBm, null, null)
    }

    /**
     * Posts the URL under the key "url" to Api.uploadApp and parses the reply as BaseBean1. When
     * the code is not 0, a toast shows the reply's msg.
     */
    fun uploadUrl(url: String, function: () -> Unit) {
        val map = HashMap<String, Any>()
        map["url"] = url
        HttpManager.getInstance().post(Api.uploadApp, map, object : MyObserver(this) {
            override fun success(bean: String) {
                val baseBean = gson.fromJson(bean, BaseBean1::class.java)
                if (baseBean.code == 0) {
                    function()
                } else {
                    val toast = Toast.makeText(this@PhotoPickerBase, baseBean.msg, Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        })
    }
}
