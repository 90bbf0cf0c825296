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

import d.d.b.c1
import d.d.b.d1
import d.d.b.e0
import d.d.b.w1
import d.d.b.x1
import d.d.b.z

import app.photo.pick.PhotoPickerBase
import app.store.UserStore
import app.common.core.util.image.ImageLoader

import java.io.File
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit

class CertifacationPeopleActivity : PhotoPickerBase() {
    /**
     * Defaults to 2 when the extra is absent.
     */
    private val typeCer by lazy { intent.getIntExtra("typeCer", 2) }
    private val byType by lazy { intent.getIntExtra("byType", -1) }
    private var imageCapture: c1? = null
    private var countdownDisposable: h.a.l.b? = null
    private var counting = false
    private var imageUrl = ""
    private var baseUrl = ""
    private var countdownSeconds = 5

    override fun initContentView() {
        setContentView(R.layout.activity_certifacation)
    }

    override fun initView() {
        intent.getStringExtra("baseImg")?.let { it1 ->
            imageUrl = it1
        }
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
            // The capture flow is started only after a photo has been set, either from the
            // "baseImg" extra or from an upload.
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
        // Photos go to an app-specific cache folder, so no storage permission is needed to write
        // them.
        val photoDir = File(externalCacheDir, "takePhoto")
        if (!photoDir.exists()) {
            photoDir.mkdirs()
        }
        // The name comes from the current time in milliseconds; an existing file of that name is
        // replaced.
        val file = File(photoDir, "${System.currentTimeMillis()}.jpg")
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
        return file
    }

    fun takePhoto() {
        imageCapture?.a(createImageFile(), object : c1.y {
            override fun a(file: File) {
                // The tag 10 is what routes the uploaded file to the face check in
                // onImageUploaded.
                processPickedImage(file.absolutePath, 10, Uri.fromFile(file))
            }

            override fun a(
                useCaseError: c1.a0,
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
        // Any running countdown is disposed first so a second press of the button cannot start two
        // timers that would each trigger a capture.
        countdownDisposable = h.a.e_2.a(1, TimeUnit.SECONDS)
            .a(countdownSeconds.toLong())
            .b(h.a.r.a.a())
            .a(h.a.k.b.a.a())
            .a(a(g.t.a.c.a.DESTROY))
            .a(object : h.a.n.c_2<Long> {
                override fun a(aLong: Long?) {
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
        val rotationDegrees = when (findViewById<TextureView>(R.id.view_finder).display?.rotation) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> return
        }
        // The preview is rotated by the negative of the display rotation around the view centre,
        // so at ROTATION_90 the image turns -90 degrees.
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
        // Only camera id "1" is offered to the filter, matching the front lens requested for
        // capture.
        barcodeAvailableCameras.add(1.toString())
        val cameraIdFilter = z { barcodeAvailableCameras }

        // Setup Preview
        val previewConfig = x1.a().apply {
            a(Rational(1, 1))
            a(cameraIdFilter)
        }.a()
        val preview = w1(previewConfig)
        preview.a(object : w1.e_2 {
            override fun a(output: w1.f_2) = with(output) {
                val viewFinderParent = findViewById<TextureView>(R.id.view_finder).parent as ViewGroup
                // Removing and re-adding the view at index 0 lets it accept the new surface
                // texture and keeps it beneath sibling views.
                viewFinderParent.removeView(findViewById<TextureView>(R.id.view_finder))
                viewFinderParent.addView(findViewById<TextureView>(R.id.view_finder), 0)
                findViewById<TextureView>(R.id.view_finder).setSurfaceTexture(output.b())
                adjustPreviewRotation()
            }
        })

        //  Setup ImageCapture
        val imageCaptureConfig = d1.a().apply {
            a(e0.d_2.FRONT)
            a(c1.t.MIN_LATENCY)
        }.a()
        imageCapture = c1(imageCaptureConfig)
        // Both use cases are bound to this activity's lifecycle, so the camera is released when it
        // is destroyed.
        e0.a(this, preview, imageCapture)
    }

    /**
     * 校验人脸
     */
    private fun verifyFace() {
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
                    // authType 3 is stored locally only when the comparison reports a match; the
                    // screen closes with RESULT_OK in either case.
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

    /**
     * Type 10 marks the selfie taken by takePhoto; its uploaded URL becomes baseUrl and starts the
     * face check, while any other type is the user's chosen photo shown in iv_img.
     */
    override fun onImageUploaded(url: String, type: Int, path: String) {
        super.onImageReady(url, type)
        if (type == 10) {
            baseUrl = url
            verifyFace()
        } else {
            ImageLoader.loadImage(mContext, url, findViewById<ImageView>(R.id.iv_img), 0)
            imageUrl = url
        }
    }
}
