/*
 * Shows a web page in a WebView under a custom title bar with a progress bar and back button, and
 * can hand a location picked by the page back to the caller. onCreate reads the URL and two flags
 * from the intent; when location access is wanted it first requests location permissions on API 23
 * and up, and init then runs from either onGranted or onDenied, otherwise init runs directly. init
 * configures the WebView, exposes the Amap bridge to page scripts, and installs clients that route
 * non-http links, update title and progress, and answer geolocation prompts. A script call to
 * sendLoaction sets the activity result and finishes; onDestroy tears the views down.
 */
package com.quavenia.ui.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavenia.im.util.log.JXLog;
import com.quavenia.ui.JXUiHelper;
import com.quavenia.ui.R;
import com.quavenia.ui.utils.JXPermissionUtil;

import java.util.List;

public class JXWebViewActivity extends JXBaseActivity implements View.OnClickListener, JXPermissionUtil.OnPermissionCallback{

    public LinearLayout rootView;
    
    public WebView webView;
    
    public String url;
    /**
     * Taken from the EXTRA_AMAP_URL extra; besides choosing the permission path, it lets non-http
     * links be offered to the external app.
     */
    public boolean isAmap = false;
    public boolean isLocation = false;
    /**
     * Created only in the two location branches of onCreate; it receives the results forwarded by
     * onRequestPermissionsResult.
     */
    public JXPermissionUtil mJXPermissionUtil;
    
    public ProgressBar web_pb;
    
    public ImageView backView;
    public TextView titleText;
    
    @SuppressLint("SetJavaScriptEnabled")
	private void init(String url) {
    	webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setDomStorageEnabled(true);
        // Geolocation data for the page is kept in the app's private "database" directory.
        String databasePath = getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationDatabasePath(databasePath);
        webView.getSettings().setGeolocationEnabled(true);
        // Page scripts reach the bridge as the global object "amap", for example
        // amap.sendLoaction(lat, log, lable).
        webView.addJavascriptInterface(new Amap(), "amap");
        // Remote debugging is switched on only for debuggable builds, and only on API 19 and up,
        // where this static method exists.
        if (Build.VERSION.SDK_INT >= 19
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.loadUrl(url);
        
        webView.setWebViewClient(new WebViewClient(){
        	
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		super.onPageFinished(view, url);
        		String title = view.getTitle();
        		JXLog.d("[JXWebViewActivity.onPageFinished] title =" + title);
        		// An empty title leaves the title view GONE, as onCreate set it.
        		if(!TextUtils.isEmpty(title)) {
        			titleText.setVisibility(View.VISIBLE);
        			titleText.setText(title);
        		}
        		
        	}

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String overrideUrl) {
            	JXLog.e("[JXWebViewActivity.shouldOverrideUrlLoading] overrideurl = " + overrideUrl);
                try {
                	// Any URL not starting with "http" (which covers "https") is never loaded here
                	// and returns true; for example a custom-scheme link is dropped unless the
                	// dialog below is shown.
                	if(!overrideUrl.startsWith("http") && !overrideUrl.startsWith("https")) {
                		// The dialog appears only when isAmap is set and the package is found by
                		// appIsInstalled; otherwise the link is silently ignored.
                		if(isAmap && appIsInstalled(JXWebViewActivity.this, "com.autonavi.minimap")) {
                			showAmapAlert(overrideUrl);
                		}
                		return true;
                	}
                } catch (Exception e) {
                    JXLog.e("[JXWebViewActivity.shouldOverrideUrlLoading] over ride exception",e);
                    return true;
                }
                // http and https links are loaded in this same WebView, and returning true keeps
                // the system from handing them to another app.
                view.loadUrl(overrideUrl);
                return true;
            }
        });
        
        webView.setWebChromeClient(new WebChromeClient(){
        	@Override
        	public void onCloseWindow(android.webkit.WebView arg0) {
        		JXLog.d("[JXWebViewActivity.shouldOverrideUrlLoading] on close window event");
        		// finish is posted 500 ms later on a Handler bound to the calling thread's looper.
        		new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						finish();
					}
				}, 500);
        		
        		super.onCloseWindow(arg0);
        	}
        	
        	@Override
        	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        		builder.setMessage(message).setPositiveButton(getString(R.string.jx_confirm), null);
        		builder.setCancelable(false);
        		AlertDialog dialog = builder.create();
        		dialog.show();
        		// The result is confirmed at once, so the page's script continues without waiting
        		// for the user to press the button.
        		result.confirm();
                return true;  
        	}
        	
        	@Override
        	public void onProgressChanged(WebView view, int newProgress) {
        		// Only an INVISIBLE bar is shown again below 100; a bar set GONE after a finished
        		// load stays GONE for later loads.
        		if(newProgress == 100) {
        			web_pb.setVisibility(View.GONE);
        		} else {
        			if(View.INVISIBLE == web_pb.getVisibility()) {
        				web_pb.setVisibility(View.VISIBLE);
        			}
        			web_pb.setProgress(newProgress);
        		}
        		super.onProgressChanged(view, newProgress);
        	}
        	
        	@Override
        	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        		JXLog.d("[JXWebViewActivity.setWebChromeClient] onGeolocationPermissionsShowPrompt");
        		// only the site the app opened here may read the position, not a page navigated to from it
        		callback.invoke(origin, TextUtils.equals(Uri.parse(origin).getHost(), Uri.parse(url).getHost()), false);
        		super.onGeolocationPermissionsShowPrompt(origin, callback);
        	}
        });
    }
    
    /**
     * 检查包是否存在
     */
    public boolean appIsInstalled(Context context,String packageName){
    	// Scans every installed package linearly; any exception from the package manager is logged
    	// and the method returns false.
    	try {
	    	List<PackageInfo> packagInfoList = context.getPackageManager().getInstalledPackages(0);
	    	if(packagInfoList != null) {
				for(int i=0; i<packagInfoList.size(); i++){
					PackageInfo packagInfo = packagInfoList.get(i);
					if(packagInfo.packageName.equals(packageName)){
						return true;
					}
				}
	    	}
		}catch (Exception e) {
			JXLog.e("[JXWebViewActivity.appIsInstalled] check app installed exception", e);
		}
		return false;
    }
    
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_left) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jx_activity_leave_msg);
        rootView = (LinearLayout) findViewById(R.id.ll_container);
        web_pb = (ProgressBar)findViewById(R.id.web_pb);
        
        backView = (ImageView) findViewById(R.id.iv_left);
        titleText = (TextView) findViewById(R.id.tv_actionTitle);
        titleText.setVisibility(View.GONE);
        backView.setOnClickListener(this);
        
        // Each JXUiHelper value uses -1 to mean that no custom resource was set, leaving the
        // layout's default.
        if (JXUiHelper.getInstance().getmTitleBgColorId() != -1) {
			View titleBar = findViewById(R.id.rl_root);
			titleBar.setBackgroundColor(getResources().getColor(JXUiHelper.getInstance().getmTitleBgColorId()));
		}
		if (JXUiHelper.getInstance().getmTitleTextColorResId() != -1) {
			// This local lookup returns the same view as the titleText field.
			TextView titleText = (TextView) findViewById(R.id.tv_actionTitle);
			titleText.setTextColor(getResources().getColor(JXUiHelper.getInstance().getmTitleTextColorResId()));
		}
		if (JXUiHelper.getInstance().getmTitleLeftImgResId() != -1) {
			ImageView left = (ImageView) findViewById(R.id.iv_left);
			left.setImageResource(JXUiHelper.getInstance().getmTitleLeftImgResId());
		}
        
        url = getIntent().getStringExtra("EXTRA_WEBVIEW_URL");
        isAmap = getIntent().getBooleanExtra("EXTRA_AMAP_URL", false);
        isLocation = getIntent().getBooleanExtra("EXTRA_GET_LOCATION", false);
        JXLog.d("[JXWebViewActivity.oncreate] open url = " + url);
        // Without a URL there is nothing to show, so the activity closes straight away.
        if(TextUtils.isEmpty(url)) {
        	finish();
        } else if(isAmap && url.contains("navigation") && !url.contains("from")) {
        	mJXPermissionUtil = new JXPermissionUtil();
        	// Below API 23 permissions are granted at install time, so the page loads directly.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    			//运行时权限处理
    			mJXPermissionUtil.requestPermissions(JXWebViewActivity.this, 1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, this);
            } else {
            	init(url);
            }
        } else if(isLocation) {
        	mJXPermissionUtil = new JXPermissionUtil();
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    			//运行时权限处理
    			mJXPermissionUtil.requestPermissions(JXWebViewActivity.this, 1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, this);
            } else {
            	init(url);
            }
        } else {
        	init(url);
        }
        
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; the WebView is detached from its parent before it is
        // destroyed.
        if(rootView != null) {
        	rootView.removeAllViews();
        }
    	if(webView != null) {
    		webView.removeAllViews();
    		webView.destroy();
    	}
    }

	public class Amap {   
		@JavascriptInterface    
		public void sendLoaction(String lat, String log, String lable) {
			JXLog.d("[JXWebViewActivity.sendLoaction] JS调用了Android的send loaction 方法,lat = " + lat + " , log = " + log + " , lable = " + lable);
			Intent intent = new Intent();
			intent.putExtra("lat", lat);
			intent.putExtra("log", log);
			intent.putExtra("lable", lable);
			setResult(RESULT_OK, intent);
			finish();
		}   
	}

	@Override
	public void onGranted() {
		// Both outcomes load the page; a denial only means the WebView cannot obtain a position
		// later.
		init(url);
	}

	@Override
	public void onDenied() {
		init(url);
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The utility matches the request code 1 used in onCreate and then calls onGranted or
        // onDenied.
        mJXPermissionUtil.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }

	public void showAmapAlert(final String amapUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否打开高德地图？");
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // ACTION_VIEW lets whichever installed app handles the link's scheme open it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(amapUrl));
                startActivity(intent);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Back press or an outside tap dismisses the dialog without opening anything.
        builder.setCancelable(true);
        builder.show();
	}
}
