/*
 * Shows one album item passed in the fragment arguments and controls when its full image can be
 * seen: it starts blurred behind panels, is revealed on tap, and is then replaced with a blurred
 * deleted view. onFirstVisibleToUser fetches the read-time settings into vipSetting. onResume
 * resets the overlays through showLockedState, wires the click handlers and picks a starting state
 * from isMine, data.type, isRuin and isCan. A tap goes through onLockedPhotoClick or
 * revealPaidPhoto, which loads the unblurred image behind a dialog, records the view with the
 * server and then either opens VideoActivity or runs startCountdown. The countdown's end handlers
 * write isRuin back into the cached data object, so later onResume calls start from the ruined
 * state.
 */
package app.act.list

import android.annotation.SuppressLint
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.base.BaseFragment
import app.base.EventMessage
import app.store.UserStore
import app.ui.image.ImageLoader
import com.google.gson.Gson
import com.garbenor.secret.R
import com.garbenor.secret.bean.PersionMainBean
import com.garbenor.secret.bean.VipSettingBean
import com.garbenor.secret.bean.VipSettingData
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.MyObserver
import com.garbenor.secret.ui.mine.activity.MineMemberActivity
import com.garbenor.secret.ui.mine.activity.VideoActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import java.util.HashMap
import java.util.concurrent.TimeUnit

class PhotoDetailFragment : BaseFragment() {
    /**
     * Read once from the "data" argument and then cached by lazy, so the isRuin and isCan writes
     * made below persist for the life of this fragment instance. A missing arguments bundle throws
     * on first access.
     */
    val data: PersionMainBean.UserAlbumListBean by lazy {
        arguments!!.getSerializable("data") as PersionMainBean.UserAlbumListBean
    }

    /**
     * Defaults to false when the argument is absent. When true, onResume shows the image unblurred
     * and the play button opens the video directly, whatever data.type is.
     */
    val isMine: Boolean by lazy {
        arguments!!.getBoolean("isMine", false)
    }

    /**
     * Stays null until loadVipSettings succeeds. Until then, startCountdown falls back to 6 or 2
     * seconds and onResume skips setting tv_time.
     */
    var vipSetting: VipSettingData? = null
    /**
     * Holds the single running countdown subscription, so that a new countdown or onDestroyView
     * can stop the previous one.
     */
    private var disposable: Disposable? = null

    override fun getContentViewLayoutID(): Int = R.layout.fragment_photo_detail

    /**
     * Settings are fetched only on the first visibility, not on each resume, so a later onResume
     * reuses whatever vipSetting already holds.
     */
    override fun onFirstVisibleToUser() {
        loadVipSettings()
    }

    override fun onVisibleToUser() {}

    override fun onInvisibleToUser() {}



    /**
     * Sends the viewer's id, the owner's id (data.userId) and the item id. It does not wait for
     * the result before the caller goes on.
     */
    fun recordLook() {
        val param = HashMap<String, Any?>()
        param["userId"] =
            UserStore.getUserInfo().id
        param["beUserId"] =
            data.userId
        param["photoId"] =
            data.id
        // Event 10007 is posted only after the server reports success; a failed request posts
        // nothing here.
        HttpManager.getInstance().post(Api.lookPhotoOpt, param, object : MyObserver(this) {
            override fun success(s: String) {
                EventBus.getDefault().post(EventMessage(10007))
            }
        })
    }

    /**
     * Sends an empty parameter map. The parsed data replaces vipSetting, and the timer and tip
     * texts are filled straight away because onResume may already have run with vipSetting still
     * null.
     */
    fun loadVipSettings() {
        val param = HashMap<String, Any?>()
        HttpManager.getInstance().post(Api.getVipSet, param, object : MyObserver(this) {
            override fun success(s: String) {
                val setting = Gson().fromJson(s, VipSettingBean::class.java)
                vipSetting = setting.data
                // Chooses vipReadTime or notVipReadTime by the current user's isMineVip. If data
                // was null, toString of the null value is shown.
                requireView().findViewById<TextView>(R.id.tv_time).text = if (UserStore.getUserInfo().isMineVip) vipSetting?.vipReadTime.toString() else vipSetting?.notVipReadTime.toString()
                // Interpolates notVipReadTime and then vipReadTime into the tip text.
                requireView().findViewById<TextView>(R.id.tv_vip_tip).text = "\u4f1a\u5458\u7528\u6237\u67e5\u770b\u9605\u540e\u5373\u711a\u7167\u7247\u65f6\u957f\u7531${vipSetting?.notVipReadTime}S\u63d0\u9ad8\u5230${vipSetting?.vipReadTime}S"
            }
        })
    }

    /**
     * Runs on every resume. It rebuilds the whole view state from data, so the changes made by the
     * reveal paths survive a pause and resume.
     */
    override fun onResume() {
        super.onResume()
        // Posts event 10010 carrying data.type and data.id before any view work.
        EventBus.getDefault().post(EventMessage(10010, data.type, data.id))
        // Called first so that every overlay is hidden and its labels are set. The branches below
        // then only make the needed parts visible; a data.type outside 1–4 keeps this reset state
        // with no image loaded.
        showLockedState()
        // On the plain panel, a user whose sex is 2 gets a toast instead of the reveal.
        requireView().findViewById<RelativeLayout>(R.id.rl_read_del)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (UserStore.getUserInfo().sex == 2) {
                        showToast("\u540c\u6027\u4e0d\u53ef\u67e5\u770b\u9605\u540e\u5373\u711a\u7167\u7247")
                    } else onLockedPhotoClick()
                }
            })
        // On the red panel, isCan 2 reveals the image directly. Any other value posts event 10015
        // with data.money for another component to handle.
        requireView().findViewById<RelativeLayout>(R.id.rl_read_del_red)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (data.isCan == 2) {
                        onLockedPhotoClick()
                    } else {
                        EventBus.getDefault()
                            .post(EventMessage(10015, data.money))
                    }
                }
            })
        // For someone else's item whose type is not 1, the play button goes through the same
        // reveal path as the panels.
        requireView().findViewById<ImageView>(R.id.iv_play)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (!isMine && data.type != 1) onLockedPhotoClick() else {
                        context.startActivity<VideoActivity>("url" to data.imageUrl)
                    }
                }
            })
        requireView().findViewById<Button>(R.id.btn_vip).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                context.startActivity<MineMemberActivity>()
            }
        })
        // Both cases load the unblurred image with ImageLoader.load and show no panel.
        if (isMine || data.type == 1) {
            showBlurredImage()
        } else {
            when (data.type) {
                2 -> {
                    requireView().findViewById<ImageView>(R.id.iv_play).setVisibility(View.GONE)
                    // isRuin 2 skips any reveal and shows the deleted overlay at once.
                    if (data.isRuin == 2) {
                        showRuinedState()
                    } else {
                        ImageLoader.loadBlurred(context, data.imageUrl,
                            requireView().findViewById(R.id.iv_img))
                        requireView().findViewById<RelativeLayout>(R.id.rl_read_del)
                            .setVisibility(View.VISIBLE)
                        // The VIP tip and button are shown only to a non-VIP user whose sex is 1;
                        // every other user has them hidden.
                        if (!UserStore.getUserInfo().isMineVip && UserStore.getUserInfo().sex == 1) {
                            requireView().findViewById<TextView>(R.id.tv_vip_tip).visibility = View.VISIBLE
                            requireView().findViewById<Button>(R.id.btn_vip).visibility = View.VISIBLE
                            // Skipped while vipSetting is still null. In that case loadVipSettings
                            // fills tv_time when its response arrives.
                            vipSetting?.let {
                                requireView().findViewById<TextView>(R.id.tv_time).text = if (
                                    UserStore.getUserInfo().isMineVip) {
                                    vipSetting?.vipReadTime.toString()
                                } else {
                                    vipSetting?.notVipReadTime.toString()
                                }
                            }
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_vip_tip).visibility = View.GONE
                            requireView().findViewById<Button>(R.id.btn_vip).visibility = View.GONE
                        }
                    }
                }
                // Type 3 never becomes ruined here. isCan 2 shows it unblurred with the play icon,
                // and anything else shows the red price panel over a blurred image.
                3 -> {
                    if (data.isCan == 2) {
                        showPlayIcon()
                        showBlurredImage()
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.rl_read_del_red)
                            .setVisibility(View.VISIBLE)
                        requireView().findViewById<TextView>(R.id.tv_num_red).text = data.money.toString() + "\u89c5\u5e01"
                        ImageLoader.loadBlurred(context, data.imageUrl,
                            requireView().findViewById(R.id.iv_img))
                    }
                }
                // Like type 2, but it uses the red price panel. When isCan is already 2, the hint
                // and price are hidden, though the panel itself stays visible.
                4 -> {
                    requireView().findViewById<ImageView>(R.id.iv_play).setVisibility(View.GONE)
                    if (data.isRuin == 2) {
                        showRuinedState()
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.rl_read_del_red)
                            .setVisibility(View.VISIBLE)
                        requireView().findViewById<TextView>(R.id.tv_num_red).text = data.money.toString() + "\u89c5\u5e01"
                        ImageLoader.loadBlurred(context, data.imageUrl,
                            requireView().findViewById(R.id.iv_img))
                        if (data.isCan == 2) {
                            requireView().findViewById<TextView>(R.id.tv_view_hint).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.tv_num_red).visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * Callback that startCountdown invokes on the main thread after the last tick.
     */
    interface OnCountdownEnd {
        fun onCountdownEnd()
    }

    // Counts the read time down once a second, then notifies timeOverView.
    @SuppressLint("SetTextI18n")
    fun startCountdown(textView: TextView, timeOverView: OnCountdownEnd) {
        // The fallbacks of 6 and 2 seconds apply only while vipSetting is null.
        val readTime = if (UserStore.getUserInfo().isMineVip) {
            vipSetting?.vipReadTime ?: 6
        } else {
            vipSetting?.notVipReadTime ?: 2
        }
        // Stops any earlier countdown so that two intervals never drive the same views.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        val count = readTime
        // interval emits 0, 1, 2… starting one second after subscription, and take limits it to
        // readTime ticks. For readTime 6, the text shows 5s, 4s, 3s, 2s and 1s at seconds 1–5, and
        // tick 5 at second 6 ends the countdown.
        disposable = Observable.interval(1L, TimeUnit.SECONDS)
            .take(count.toLong())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Long> {
                override fun accept(aLong: Long?) {
                    // Only the final tick (readTime - 1) re-enables textView, hides the timer
                    // views and calls the callback.
                    if (aLong != null && aLong == readTime - 1L) {
                        textView.isEnabled = true
                        requireView().findViewById<TextView>(R.id.tv_time).visibility = View.INVISIBLE
                        requireView().findViewById<ImageView>(R.id.iv_time).visibility = View.INVISIBLE
                        timeOverView.onCountdownEnd()
                    } else {
                        textView.isEnabled = false
                        requireView().findViewById<TextView>(R.id.tv_time).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.iv_time).visibility = View.VISIBLE
                        // Remaining time is readTime - 1 - tick. For example, with readTime 2,
                        // tick 0 shows "1s" and tick 1 ends the countdown.
                        requireView().findViewById<TextView>(R.id.tv_time).text = (readTime - 1 - aLong!!).toString() + "s"
                    }
                }
            })
    }

    // Shows a paid photo or video and applies its burn or unlock state.
    fun revealPaidPhoto() {
        // Unlike onLockedPhotoClick, this records the view only after the image has loaded, and it
        // leaves the plain panel and timer visibility as they are.
        requireView().findViewById<RelativeLayout>(R.id.rl_read_del_red)
            .setVisibility(View.GONE)
        showDialog()
        ImageLoader.loadWithListener(context, data.imageUrl,
            requireView().findViewById(R.id.iv_img),
            0, R.color.color_dialog_title,
            object : ImageLoader.ImageLoadListener {
                override fun onLoaded() {
                    dismissDialog()
                    requireView().findViewById<ImageView>(R.id.iv_play).visibility = if (data.photoType == 2) View.VISIBLE else View.GONE
                    // A failed load reaches onFailed instead, so no view is recorded.
                    recordLook()
                    // For type 4, photoType 1 is ruined after the countdown. Any other photoType
                    // is ruined at once and the video opens.
                    if (data.type == 4) {
                        if (data.photoType == 1) {
                            startCountdown(requireView().findViewById<TextView>(R.id.tv_time), object: OnCountdownEnd {
                                override fun onCountdownEnd() {
                                    data.isRuin = 2
                                    showRuinedState()
                                }
                            })
                        } else {
                            showRuinedState()
                            data.isRuin = 2
                            context.startActivity<VideoActivity>("url" to data.imageUrl)
                        }
                    } else if (data.type == 3) {
                        // Marks type 3 as unlocked, so the next onResume shows it unblurred and a
                        // red-panel click reveals it directly instead of posting event 10015.
                        data.isCan = 2
                        showPlayIcon()
                        if (data.photoType == 2) {
                            context.startActivity<VideoActivity>("url" to data.imageUrl)
                        }
                        // Runs after showPlayIcon and resets every overlay again, iv_play
                        // included, along with the labels for the new state.
                        showLockedState()
                    }
                }
                override fun onFailed() {
                    dismissDialog()
                }
            })
    }

    /**
     * Hides both panels and shows the timer before loading. The view is recorded before the image
     * load begins, whether or not that load succeeds.
     */
    fun onLockedPhotoClick() {
        requireView().findViewById<RelativeLayout>(R.id.rl_read_del_red)
            .setVisibility(View.GONE)
        requireView().findViewById<RelativeLayout>(R.id.rl_read_del)
            .setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.tv_time).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_time).visibility = View.VISIBLE

        requireView().findViewById<ImageView>(R.id.iv_play).visibility = if (data.photoType == 2) View.VISIBLE else View.GONE
        // Sent before the load starts, so a failed image load still counts as a view.
        recordLook()
        showDialog()
        ImageLoader.loadWithListener(context, data.imageUrl,
            requireView().findViewById(R.id.iv_img),
            0, R.color.color_dialog_title,
            object : ImageLoader.ImageLoadListener {
                override fun onLoaded() {
                    dismissDialog()
                    // photoType 2 opens VideoActivity without a countdown; types 2 and 4 are
                    // marked ruined first. Every other photoType runs the countdown.
                    if (data.photoType == 2) {
                        if (data.type == 2 || data.type == 4) {
                            data.isRuin = 2
                            showRuinedState()
                        }
                        context.startActivity<VideoActivity>("url" to data.imageUrl)
                    } else {
                        // When the countdown ends, only types 2 and 4 are ruined, so a type 3 item
                        // stays unblurred.
                        startCountdown(requireView().findViewById<TextView>(R.id.tv_time), object: OnCountdownEnd {
                            override fun onCountdownEnd() {
                                if (data.type == 2 || data.type == 4) {
                                    data.isRuin = 2
                                    showRuinedState()
                                }
                            }
                        })
                    }
                }
                override fun onFailed() {
                    dismissDialog()
                }
            })
    }

    /**
     * Uses ImageLoader.load, not loadBlurred, so the image appears unobscured. The play icon is
     * shown only for photoType 2.
     */
    fun showBlurredImage() {
        requireView().findViewById<ImageView>(R.id.iv_play).visibility = if (data.photoType == 2) View.VISIBLE else View.GONE
        ImageLoader.load(context, data.imageUrl,
            requireView().findViewById(R.id.iv_img),
            0, R.color.color_dialog_title)
    }

    /**
     * Unlike showBlurredImage, this sets only the play icon and loads no image.
     */
    fun showPlayIcon() {
        if (data.photoType == 2) {
            requireView().findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_play).visibility = View.GONE
        }
    }

    /**
     * Shows the deleted overlay over a blurred copy of the same image URL.
     */
    fun showDeletedImage() {
        requireView().findViewById<RelativeLayout>(R.id.rl_deled).visibility = View.VISIBLE
        ImageLoader.loadBlurred(context, data.imageUrl,
            requireView().findViewById(R.id.iv_img))
    }

    /**
     * The tv_ruin text changes only for photoType 2; other items keep the layout's default text.
     */
    fun showRuinedState() {
        requireView().findViewById<ImageView>(R.id.iv_play).visibility = View.GONE
        if (data.photoType == 2) requireView().findViewById<TextView>(R.id.tv_ruin).text = "\u89c6\u9891\u5df2\u711a\u6bc1";
        showDeletedImage()
    }

    /**
     * Puts the view back to its base state: the timer is INVISIBLE, keeping its layout space,
     * while the panels, play icon and deleted overlay are GONE and the hint and price are shown.
     */
    fun showLockedState() {

        requireView().findViewById<TextView>(R.id.tv_time).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.iv_time).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.iv_play).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_view_hint).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_num_red).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rl_read_del).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rl_read_del_red)
            .setVisibility(View.GONE)
        requireView().findViewById<RelativeLayout>(R.id.rl_deled).setVisibility(View.GONE)
        requireView().findViewById<ImageView>(R.id.iv_play).setVisibility(View.GONE)

        // The labels follow photoType, and type 3 overrides the red label with the red_video or
        // red_photo string in place of the burn variant.
        if (data.photoType == 2) {
            requireView().findViewById<TextView>(R.id.tv_view_read).setText(context.getString(R.string.burn_video))
            requireView().findViewById<TextView>(R.id.tv_view_read_red).setText(getString(R.string.red_burn_video))

            if (data.type == 3) {
                requireView().findViewById<TextView>(R.id.tv_view_read_red).setText(getString(R.string.red_video))
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_view_read).setText(context!!.getString(R.string.burn_photo))
            requireView().findViewById<TextView>(R.id.tv_view_read_red).setText(context!!.getString(R.string.red_burn_photo))
            if (data.type == 3) {
                requireView().findViewById<TextView>(R.id.tv_view_read_red).setText(context!!.getString(R.string.red_photo))
            }
        }
    }

    /**
     * Disposing here stops pending ticks, whose handlers call requireView and would throw once the
     * view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }
}
