/*
 * Runs a face check using the front camera. The camera is bound to a square preview and a still
 * capture, and a five-second on-screen countdown saves a JPEG on its last tick. That file goes to
 * processPickedImage with type 10; when onImagePathReady later reports that type, the URL becomes
 * baseUrl and is posted with the user id for face comparison. A true result sets the stored user's
 * authType to 3, and any successful response finishes the activity with RESULT_OK. Other types
 * come from the image picker: they are shown in iv_img and kept as imageUrl, which the button
 * requires before it starts another capture round.
 */
package com.garbenor.secret.ui.pub

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Matrix
import android.net.Uri
import android.util.Rational
import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.garbenor.secret.R
import com.garbenor.secret.bean.CerBean
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.MyObserver

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureConfig
import androidx.camera.core.CameraX
import androidx.camera.core.Preview
import androidx.camera.core.PreviewConfig
import androidx.camera.core.CameraIdFilter

import app.photo.pick.PhotoPickerBase
import app.store.UserStore
import app.ui.image.ImageLoader

import java.io.File
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit

class CertifacationPeopleActivity : PhotoPickerBase() {
    private val typeCer by lazy { intent.getIntExtra("typeCer", 2) }
    private val byType by lazy { intent.getIntExtra("byType", -1) }
    private var imageCapture: ImageCapture? = null
    /**
     * Holds the running countdown subscription, so startCountdown can dispose of it before it
     * starts a new one.
     */
    private var countdownDisposable: io.reactivex.disposables.Disposable? = null
    /**
     * Set true while ticks remain and false on the final tick.
     */
    private var counting = false
    /**
     * Starts from the baseImg extra when present and is otherwise empty; each picked image
     * replaces it.
     */
    private var imageUrl = ""
    /**
     * URL of the uploaded captured face image, sent as the baseUrl parameter.
     */
    private var baseUrl = ""
    /**
     * Number of one-second ticks: with 5 the ticks are 0 to 4, the label shows 4, 3, 2 and 1, and
     * tick 4 clears the label and captures, about five seconds after the start.
     */
    private var countdownSeconds = 5

    override fun initContentView() {
        setContentView(R.layout.activity_certifacation)
    }

    override fun initView() {
        intent.getStringExtra("baseImg")?.let { it1 ->
            imageUrl = it1
        }
        // A first capture round starts right away, without a button press.
        startCamera()
        findViewById<RelativeLayout>(R.id.ll_cer_video).visibility = View.VISIBLE
        startCountdown()
        initData()
        setTitleText("认证中心")
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.iv_img).setOnClickListener {
            pickImages()
        }
        findViewById<Button>(R.id.btn_cer_people).setOnClickListener {
            // The button starts a new round only after an image URL is known; it hides
            // ll_next_one, rebinds the camera and restarts the countdown.
            if (getImageUrl().isEmpty()) {
                Toast.makeText(this, "请先上传照片", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            findViewById<LinearLayout>(R.id.ll_next_one).visibility = View.GONE
            startCamera()
            findViewById<RelativeLayout>(R.id.ll_cer_video).visibility = View.VISIBLE
            startCountdown()
        }
    }

    override fun initData() {
    }

    private fun createImageFile(): File {
        // The file name is the current time in milliseconds, and any existing file with that name
        // is deleted so createNewFile yields an empty file.
        val photoDir = File(externalCacheDir, "takePhoto")
        if (!photoDir.exists()) {
            photoDir.mkdirs()
        }
        val file = File(photoDir, "${System.currentTimeMillis()}.jpg")
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
        return file
    }

    fun takePhoto() {
        // Because of the safe call, the argument is not evaluated while imageCapture is null, so
        // no file is created before the camera is bound.
        imageCapture?.takePicture(createImageFile(), object : ImageCapture.OnImageSavedListener {
            override fun onImageSaved(file: File) {
                // Type 10 marks this image as the captured face, which routes onImagePathReady to
                // verifyFace.
                processPickedImage(file.absolutePath, 10, Uri.fromFile(file))
            }

            override fun onError(
                useCaseError: ImageCapture.ImageCaptureError,
                message: String,
                cause: Throwable?
            ) {
            }
        })
    }

    fun getImageUrl(): String {
        return imageUrl
    }

    private fun startCamera() {
        bindCameraUseCases()
    }

    private fun startCountdown() {
        countdownDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        // interval emits 0, 1, 2 and so on, one value per second, and take caps the count at
        // countdownSeconds. Values arrive on the main thread and stop when the activity is
        // destroyed.
        countdownDisposable = io.reactivex.Observable.interval(1, TimeUnit.SECONDS)
            .take(countdownSeconds.toLong())
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
            .subscribe(object : io.reactivex.functions.Consumer<Long> {
                override fun accept(aLong: Long?) {
                    // The last tick of the countdown triggers the capture
                    if (aLong == (countdownSeconds - 1).toLong()) {
                        counting = false
                        findViewById<TextView>(R.id.view_num).text = ""
                        takePhoto()
                    } else {
                        counting = true
                        findViewById<TextView>(R.id.view_num).text = "${(countdownSeconds - 1) - aLong!!}"
                    }
                }
            })
    }

    private fun adjustPreviewRotation() {
        val matrix = Matrix()
        // Rotates the preview by the negative of the display rotation about its centre;
        // ROTATION_90 gives -90 degrees. With no display or an unknown value, the transform is
        // left unchanged.
        val rotationDegrees = when (findViewById<TextureView>(R.id.view_finder).display?.rotation) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> return
        }
        matrix.postRotate(
            -rotationDegrees.toFloat(),
            findViewById<TextureView>(R.id.view_finder).width / 2f,
            findViewById<TextureView>(R.id.view_finder).height / 2f
        )
        findViewById<TextureView>(R.id.view_finder).setTransform(matrix)
    }

    @SuppressLint("RestrictedApi")
    private fun bindCameraUseCases() {
        // Setup Camera
        var barcodeAvailableCameras: MutableSet<String> = LinkedHashSet()
        // The filter limits the preview to camera id "1".
        barcodeAvailableCameras.add(1.toString())
        val cameraIdFilter = CameraIdFilter { barcodeAvailableCameras }

        // Setup Preview
        val previewConfig = PreviewConfig.Builder().apply {
            setTargetAspectRatio(Rational(1, 1))
            setCameraIdFilter(cameraIdFilter)
        }.build()
        val preview = Preview(previewConfig)
        preview.setOnPreviewOutputUpdateListener(object : Preview.OnPreviewOutputUpdateListener {
            override fun onUpdated(output: Preview.PreviewOutput) = with(output) {
                // held here: once removed, the view is no longer found by its id
                val viewFinder = findViewById<TextureView>(R.id.view_finder)
                val viewFinderParent = viewFinder.parent as ViewGroup
                viewFinderParent.removeView(viewFinder)
                // Re-adding the view at index 0 puts it behind its siblings before the new surface
                // texture is attached.
                viewFinderParent.addView(viewFinder, 0)
                viewFinder.setSurfaceTexture(output.surfaceTexture)
                adjustPreviewRotation()
            }
        })

        //  Setup ImageCapture
        val imageCaptureConfig = ImageCaptureConfig.Builder().apply {
            setLensFacing(CameraX.LensFacing.FRONT)
            setCaptureMode(ImageCapture.CaptureMode.MIN_LATENCY)
        }.build()
        imageCapture = ImageCapture(imageCaptureConfig)
        CameraX.bindToLifecycle(this, preview, imageCapture)
    }

    /**
     * 校验人脸
     */
    private fun verifyFace() {
        // The loading indicator is shown before the post.
        showLoading()
        val params = HashMap<String, Any>()
        params["userId"] = userId
        params["baseUrl"] = baseUrl
        HttpManager.getInstance().post(
            Api.faceContrastOpt,
            params,
            object : MyObserver(this@CertifacationPeopleActivity) {
                override fun success(responseString: String?) {
                    val cerBean = gson.fromJson(responseString, CerBean::class.java)
                    // A false result skips the profile update but still returns RESULT_OK and
                    // finishes.
                    if (cerBean.data.isResult) {
                        val userInfoBean = UserStore.instance.userInfo
                        userInfoBean.authType = 3
                        UserStore.instance.saveUserInfo(userInfoBean)
                    }
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
    }

    override fun onImagePathReady(url: String, type: Int, path: String) {
        // The base class's onImageReady runs first, and the type then selects the branch.
        super.onImageReady(url, type)
        if (type == 10) {
            baseUrl = url
            verifyFace()
        } else {
            // Any type other than 10 is a picked image: it is displayed and stored for the button
            // check.
            ImageLoader.loadImage(mContext, url, findViewById<ImageView>(R.id.iv_img), 0)
            imageUrl = url
        }
    }
}
