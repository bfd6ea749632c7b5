/*
 * Signs, zip-aligns, or both, one file chosen by the caller, then keeps a history of results in
 * shared preferences and shows it in a list. The launching intent supplies a string list of the
 * input path and option flags, plus a key map. initializeLogic reads them, puts a running entry at
 * the head of filelists, and runs the align and sign steps on one worker thread. Those steps set
 * the shared fields out and signed, which SignCompleteRunnable later reads on the main thread to
 * finish the head entry, save the history and rebuild the adapter. Keystore keys go through sign,
 * setProps and getConfigs, while PEM certificates go through the apksigner command-line entry
 * point.
 */
package com.melvivik.signer;

import A4.cK3T6;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.apksig.ApkSigner;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mcal.zipalign.utils.ZipAligner;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import sun1.security.provider.JavaProvider;

/**
 * Acts as the listener for both the banner and the interstitial ad objects built in _appslovin.
 */
public class FileActivity extends AppCompatActivity implements MaxAdViewAdListener, MaxAdListener {
	
	/**
	 * Key settings from the intent extra "key": path of the keystore or PEM certificate, pk8 key
	 * path, type, keystore_pass, alias and alias_pass, as read by the signing code.
	 */
	private HashMap<String, Object> map = new HashMap<>(); 

    /**
     * Path the signer reads from; the worker thread moves it from the input to the aligned copy or
     * to the temp copy.
     */
    private String out = "";
    /**
     * Output of _convertSize; callers read it right after the call, so it holds only the last size
     * formatted.
     */
    private String returnSize = "";
    private HashMap<String, Object> filemap = new HashMap<>();
    private String folder = "";
    private String name = "";
    /**
     * Output path of the job, set by the worker thread; SignCompleteRunnable records its name,
     * size and path in the history.
     */
    String signed = "";
	private String temp = "";
	String kstorepath = "";
    private String filepath = "";
    /**
     * Intent strings read by index: 0 the input path, 2 the align flag, 3 the sign flag, and 4 to
     * 6 the v2, v3 and v4 scheme flags, each flag compared with "true".
     */
    private ArrayList<String> list = new ArrayList<>();
	/**
	 * History entries, newest first; index 0 is the entry of the current job once it starts, and
	 * the same list is shared with the adapter and SignCompleteRunnable.
	 */
	ArrayList<HashMap<String, Object>> filelists = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> tempp = new ArrayList<>();
	
	private AppBarLayout _app_bar;
	private CoordinatorLayout _coordinator;
	private Toolbar _toolbar;
	
	private LinearLayout adview1;
	private AlertDialog.Builder delete;
	
	/**
	 * Single dialog reused by _dialog_progress for every show and hide.
	 */
	private ProgressDialog prog;

	
	Calendar date = Calendar.getInstance();
	
	private MaxAdView adView;
	/**
	 * Count of failed banner loads that sets the backoff delay; nothing here resets it.
	 */
	private int retryattempt;
	
	/**
	 * Preferences that hold the history as a JSON array under the key "files".
	 */
	SharedPreferences files;
	RecyclerView recyclerview1;
	private KeyStore keys;
	

	MaxInterstitialAd interstitialAd;

	
	/**
	 * Load and show callbacks take no action here.
	 */
	private IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
		@Override
		public void onUnityAdsAdLoaded(String placementId) {
		}
		
		@Override
		public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
		}
	};
		
	IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
		@Override
		public void onUnityAdsShowClick(final String placementId) {
		}
		
		@Override
		public void onUnityAdsShowComplete(final String placementId, final UnityAds.UnityAdsShowCompletionState state) {
			if (state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
			}
		}
		
		@Override
		public void onUnityAdsShowFailure(final String placementId, final UnityAds.UnityAdsShowError error, final String message) {
		}
		
		@Override
		public void onUnityAdsShowStart(final String placementId) {
		}
	};
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.file);
		initialize(_savedInstanceState);
		// If either permission is missing, setup waits for the permission result instead of running
		// now.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
		}
		else {
			initializeLogic();
		}
	}
	
	/**
	 * Runs setup once request 1000 returns, whatever the grant results hold; other request codes
	 * are ignored.
	 */
	@Override
	public void onRequestPermissionsResult(int _requestCode, String[] _permissions, int[] _grantResults) {
		super.onRequestPermissionsResult(_requestCode, _permissions, _grantResults);
		
		switch (_requestCode) {
			case 1000:
			initializeLogic();
			break;
			default:
			break;
		}
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The banner is added into adview1, which initialize looks up during onCreate, so this
		// must run after it.
		_appslovin();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		_app_bar = (AppBarLayout) findViewById(R.id._app_bar);
		_coordinator = (CoordinatorLayout) findViewById(R.id._coordinator);
		_toolbar = (Toolbar) findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View _v) {
				onBackPressed();
			}
		});
		
		adview1 = (LinearLayout) findViewById(R.id.adview1);
		recyclerview1 = (RecyclerView) findViewById(R.id.recyclerview1);
		files = getSharedPreferences("files", Activity.MODE_PRIVATE);
		delete = new AlertDialog.Builder(this);
	}
	
	private void initializeLogic() {
		UnityAds.initialize(FileActivity.this,"YOUR_UNITY_GAME_ID",false,new IUnityAdsInitializationListener() {
				@Override
				public void onInitializationComplete() {
					cK3T6.a();
				}
				
				@Override
				public void onInitializationFailed(final UnityAds.UnityAdsInitializationError p1, final String p2) {
				}
		});
		// Re-sets the toolbar title as a span so it is drawn in black.
		Spannable title = new SpannableString(getSupportActionBar().getTitle());
		title.setSpan(new ForegroundColorSpan(Color.BLACK), 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		getSupportActionBar().setTitle(title);
		// Only on API levels up to O is the navigation bar forced to black.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
			getWindow().setNavigationBarColor(Color.parseColor("#000000"));
		}
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black);
		recyclerview1.setLayoutManager(new LinearLayoutManager(this));
		// A length over 5 skips an empty store and short values such as "[]"; only then is the
		// adapter set at startup.
		if (files.getString("files", "").length() > 5) {
			tempp = new Gson().fromJson(files.getString("files", ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType()); 
			for (HashMap<String, Object> entry : tempp) {
				filelists.add(entry);
			}
			recyclerview1.setAdapter(new Recyclerview1Adapter(filelists));
		}
		folder = FileUtil.getPublicDir(Environment.DIRECTORY_DOWNLOADS).concat("/File Signer/Signed");
		if (!FileUtil.isExistFile(folder)) {
			FileUtil.makeDir(folder);
		}
		for (String path : getIntent().getStringArrayListExtra("path")) {
			list.add(path);
		}
		if (list.size() > 0) {
			// Work runs only if the sign flag (index 3) or the align flag (index 2) is "true";
			// otherwise the screen just shows the history.
			if (list.get(3).equals("true") || list.get(2).equals("true")) {
				map = (HashMap<String, Object>)getIntent().getSerializableExtra("key");
				_dialog_progress(true, "Signing File");
				
				out = list.get(0);
		// The input's last path segment is reused to build the aligned_ and signed_ output names.
		name = Uri.parse(out).getLastPathSegment();
		// Kept so completion can show the key file's last path segment.
		kstorepath = map.get("path").toString();
		filemap = new HashMap<>();
		filemap.put("name", name);
		filemap.put("keystore", Uri.parse(kstorepath).getLastPathSegment());
		filemap.put("running", "true");
		// The new entry carries running "true", which disables its share and delete buttons until
		// the job finishes.
		filelists.add(0, filemap);
		// One worker thread runs the whole job, and the handler posts completion back to the main
		// looper.
		final ExecutorService service  = Executors.newSingleThreadExecutor();
		final Handler handler = new Handler(Looper.getMainLooper());
		service.execute(() -> {
            
				if (list.get(2).equals("true")) {
					File f = new File(list.get(0));
					// Aligned output goes to the Signed folder, e.g. input /x/app.apk gives
					// folder/aligned_app.apk.
					out = folder.concat("/aligned_".concat(name));
					// An already aligned input is used as is, and a failed align falls back to the
					// input, so a following sign step still gets a file.
					if (ZipAligner.isZipAligned(f.toString())) {
						out = list.get(0);
					}
					else {
						if (!ZipAligner.ZipAlign(f.toString(), out)) {
							showToast("Failed to align File");
							out = list.get(0);
						}
					}
					// With align only, this is the path the history records.
					signed = out;
				}
				if (list.get(3).equals("true")) {
					if (list.get(2).equals("false")) {
						// Sign only: read from the input and write signed_ plus the input name.
						signed = folder.concat("/signed_".concat(name));
					}
					else {
						if (list.get(2).equals("true")) {
							// Align then sign: the file in out is copied into .temp under the
							// package data dir and signed back to aligned_name, so the signer's
							// input and output differ. E.g. aligned_app.apk is copied to
							// .temp/app.apk, and the signed result overwrites aligned_app.apk.
							FileUtil.makeDir(FileUtil.getPackageDataDir(getApplicationContext()).concat("/.temp"));
							temp = FileUtil.getPackageDataDir(getApplicationContext()).concat("/.temp/".concat(Uri.parse(list.get(0)).getLastPathSegment()));
							FileUtil.copyFile(out, temp);
							out = temp;
							
							signed = folder.concat("/aligned_".concat(name));
						}
					}
					// A key path ending in .pem is treated as a certificate with a pk8 key and
					// signed through the command-line tool; other paths are loaded as a keystore
					// by getConfigs.
					if (map.get("path").toString().endsWith(".pem")) {
						ArrayList<String> args = new ArrayList<String>();
						args.add("sign");
						args.add("--in");
						args.add(out);
						args.add("--out");
						args.add(signed);
						// Non-APK inputs get a minimum SDK of 16, the same as setProps.
						if (!list.get(0).endsWith(".apk")) {
							args.add("--min-sdk-version");
							args.add("16");
						}
						// v1 is always on; v2, v3 and v4 follow list indexes 4, 5 and 6, each
						// passed as an explicit true or false.
						args.add("--v1-signing-enabled");
						args.add("true");

						if (list.get(4).equals("true")) {
							args.add("--v2-signing-enabled");
							args.add("true");
						}
						else {
							args.add("--v2-signing-enabled");
							args.add("false");
						}
						if (list.get(5).equals("true")) {
							args.add("--v3-signing-enabled");
							args.add("true");
						}
						else {
							args.add("--v3-signing-enabled");
							args.add("false");
						}
						if (list.get(6).equals("true")) {
							args.add("--v4-signing-enabled");
							args.add("true");
						}
						else {
							args.add("--v4-signing-enabled");
							args.add("false");
						}
						args.add("--key"); 
						args.add(map.get("pk8").toString());
						args.add("--cert");
						args.add(map.get("path").toString());
						try {
							// An error here only produces a toast; completion is still posted
							// below and records the output path.
							com.android.apksigner.ApkSignerTool.main(args.toArray(new String[0]));
						}
						catch (Exception e) {
							showToast("Failed to sign File : " + e.getMessage());
						}
						// Deletes signed plus .idsig after the tool runs, so no separate v4 file
						// is kept beside the output.
						FileUtil.deleteFile(signed.concat(".idsig"));
					}
					else {
						try {
							sign(list.get(0));
							// The v4 file named in setProps is deleted once signing succeeds; on
							// failure the message is shown on the UI thread.
							FileUtil.deleteFile(signed + "-sign_v4_signature.v4out");
						} catch (final Exception e) {
							runOnUiThread(new ShowExceptionRunnable(this, e));
						}
						}
					}
				// Posted after every run, including a failed sign, so the progress dialog closes
				// and the head entry is finalized.
				handler.post(() -> runOnUiThread(new SignCompleteRunnable(FileActivity.this)));
        });
				// The queued job still runs; the worker thread ends after it.
				service.shutdown();
			}
		}
	}
	
	/**
	 * Copies the options onto the builder for the keystore path: alias as created-by, v1 always
	 * on, v2 to v4 from indexes 4 to 6, and input and output from the out and signed fields, so it
	 * must run after the worker has set them.
	 */
	private void setProps(ApkSigner.Builder builder) {
		builder.setCreatedBy(map.get("alias").toString());
		if (!list.get(0).endsWith(".apk")) {
			builder.setMinSdkVersion(Build.VERSION_CODES.JELLY_BEAN);
		}
		builder.setV1SigningEnabled(true);
		
		if (list.get(4).equals("true")) {
			builder.setV2SigningEnabled(true);
		}
		else {
			builder.setV2SigningEnabled(false);
		}
		if (list.get(5).equals("true")) {
			builder.setV3SigningEnabled(true);	
		}
		else {
			builder.setV3SigningEnabled(false);		
		}
		if (list.get(6).equals("true")) {
			builder.setV4SigningEnabled(true);
			// The v4 file is named signed plus -sign_v4_signature.v4out, which the worker deletes
			// after signing.
			builder.setV4SignatureOutputFile(new File(signed + "-sign_v4_signature.v4out"));
		}
		else {
			builder.setV4SigningEnabled(false);		
		}
		builder.setInputApk(new File(out));
		builder.setOutputApk(new File(signed));
		// Existing signatures of other signers are not carried into the output.
		builder.setOtherSignersSignaturesPreserved(false);
	}
	
	
	/**
	 * Builds a signer from getConfigs, applies setProps, and writes the signed result to the
	 * signed path.
	 */
	private void sign(String path) throws Exception {
		final ApkSigner.Builder builder = new ApkSigner.Builder(getConfigs());
		// Here we set Builder properties.
		setProps(builder);
		// Sign the APK/JAR
		builder.build().sign();
	}
	
	/**
	 * Loads the keystore described by map and returns a list with one signer config holding the
	 * certificate and private key under map's alias.
	 */
	private List<ApkSigner.SignerConfig> getConfigs() throws Exception {
		X509Certificate c;
		ApkSigner.SignerConfig.Builder con;
		PrivateKey k;
		List<ApkSigner.SignerConfig> configs = new ArrayList<ApkSigner.SignerConfig>();
		// Type JKS uses JavaProvider; any other type name goes to the BouncyCastle provider.
		if (map.get("type").toString().equals("JKS")) {
			keys = KeyStore.getInstance(map.get("type").toString(), new JavaProvider());
		}
		else {
			keys = KeyStore.getInstance(map.get("type").toString(), new BouncyCastleProvider());
			
		}
		char[] keystore_pass = map.get("keystore_pass").toString().toCharArray();
		InputStream is = new FileInputStream(new File(map.get("path").toString()));
		// The stream is closed even when load throws on a wrong password or format.
		try {
			keys.load(is, keystore_pass);
		} finally {
			is.close();
		}
		c = (X509Certificate) keys.getCertificate(map.get("alias").toString());
		// The key password comes from alias_pass, separate from keystore_pass.
		k = (PrivateKey) keys.getKey(map.get("alias").toString(), map.get("alias_pass").toString().toCharArray());	
		// One signer named Nova is built, so the output carries a single signature.
		con = new ApkSigner.SignerConfig.Builder("Nova", k, Arrays.asList(c));
		configs.add(con.build());
		return configs;
	}
	
	
	/**
	 * With _uri true, _savedDir is parsed as a stream URI and _text is sent as text; otherwise
	 * _savedDir itself is sent as plain text.
	 */
	public void _Share(final String _savedDir, final boolean _uri, final String _text) {
		// start a share activity
		if (_uri) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, _text);
			share.putExtra(Intent.EXTRA_STREAM, Uri.parse(_savedDir));
			startActivity(Intent.createChooser(share, "Share"));
		}
		else {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, _savedDir);
			startActivity(Intent.createChooser(share, "Share"));
		}
	}
	
	/**
	 * Builds a full-width banner of height banner_height, adds it into adview1 and starts auto
	 * refresh, then creates the interstitial; this activity listens to both.
	 */
	public void _appslovin() {
		adView = new MaxAdView( "YOUR_BANNER_AD_UNIT_ID", this );
        adView.setListener( this );
		
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int heightPx = getResources().getDimensionPixelSize( R.dimen.banner_height );
		
		adView.setLayoutParams( new FrameLayout.LayoutParams( width, heightPx) );
		adView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		
		adview1.addView( adView );
		cK3T6.a();
		adView.setVisibility(View.VISIBLE);
		adView.startAutoRefresh();
		interstitialAd = new MaxInterstitialAd( "YOUR_INTERSTITIAL_AD_UNIT_ID", this );
		interstitialAd.setListener( this );
		cK3T6.a();	}
	
	/**
	 * Formats a byte count in decimal steps of 1000 into returnSize. E.g. 1536000 is below
	 * 1000000000, so it is divided by 1000000 and gives "1.54 MB"; 999 gives "999 B".
	 */
	public void _convertSize(final double _size) {
		if (_size < 1000) {
			returnSize = String.valueOf((long)(_size)).concat(" B");
		}
		else {
			if (_size < 1000000) {
				returnSize = new java.text.DecimalFormat("0.00").format(_size/1000).concat(" KB");
			}
			else {
				if (_size < 1000000000) {
					returnSize = new java.text.DecimalFormat("0.00").format(_size/1000000).concat(" MB");
				}
				else {
					returnSize = new java.text.DecimalFormat("0.00").format(_size/1000000000).concat(" GB");
				}
			}
		}
	}
	
	/**
	 * Shows or hides the one reusable dialog; showing sets the message, hiding dismisses, and
	 * calls are ignored while the activity is finishing. It cannot be cancelled, so only the
	 * completion path closes it.
	 */
	public void _dialog_progress(final boolean _visibility, final String _message) {
		if (!isFinishing()) {
			if (_visibility) {
				if (prog == null) {
					prog = new ProgressDialog(this);
					prog.setMax(100);
					prog.setIndeterminate(true);
					prog.setCancelable(false);
					prog.setCanceledOnTouchOutside(false);
				}
				prog.setMessage(_message);
				prog.show();
			}
			else {
				if (prog != null) {
					prog.dismiss();
				}
			}
		}
	}
	
	
	public void _sign(final String _name) {
		
	}
	
	
	public void _tv() {
	}
	
	
	public void _unity() {
	}
	

	
	@Override
	public void onAdClicked(final MaxAd _param1) {
		
	}
	
	@Override
	public void onAdDisplayed(final MaxAd _param1) {
		
	}
	
	@Override
	public void onAdHidden(final MaxAd _param1) {
		cK3T6.a();
	}
	
	@Override
	public void onAdDisplayFailed( final MaxAd ad, final MaxError error )
	{
		cK3T6.a();
	}
	
	@Override
    public void onAdLoaded(final MaxAd _param1) {
    }
	
    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        // Retry with exponential backoff, capped at 64 seconds
        retryattempt++;
        // E.g. attempt 1 waits 2 s, attempt 3 waits 8 s, and attempt 6 or later waits 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryattempt ) ) );
        
        new Handler().postDelayed( new Runnable()
				{
					@Override
					public void run() {
						cK3T6.a();
					}
				}, delayMillis );
    }
	
    @Override
    public void onAdExpanded(final MaxAd ad) {}
    
    @Override
    public void onAdCollapsed(final MaxAd ad) {}
	
	/**
	 * Clears two fixed temp folders, ignoring any error, then closes the screen.
	 */
	@Override
	public void onBackPressed() {
		try {
			FileUtil.deleteFile("/storage/emulated/0/Android/media/com.melvivik.signer/.temp");
			FileUtil.deleteFile("/storage/emulated/0/Android/media/com.melvivik.signer/cache");
		}catch(Exception e) {}
		if (interstitialAd.isReady()) {
			cK3T6.a();
		}
		else {
			new UnityAdsShowOptions();
			cK3T6.a();
		}
		finish();
	}
	
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		// Converts dp to pixels with the screen density.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
	/**
	 * Posts the toast to the UI thread, so the worker thread can call it.
	 */
	public void showToast(final String text) {
		runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
				}
			});
	}
	/**
	 * Binds history entries to rows; it keeps the list it is given, which is filelists in each use
	 * here, so removals change filelists too.
	 */
	public class Recyclerview1Adapter extends RecyclerView.Adapter<Recyclerview1Adapter.ViewHolder> {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Recyclerview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup _viewGroup, int _viewType) {
			LayoutInflater _inflater = getLayoutInflater();
			View _v = _inflater.inflate(R.layout.fil, null);
			RecyclerView.LayoutParams _lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			_v.setLayoutParams(_lp);
			return new ViewHolder(_v);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;
			
			final LinearLayout linear1 = (LinearLayout) _view.findViewById(R.id.linear1);
			final LinearLayout linear2 = (LinearLayout) _view.findViewById(R.id.linear2);
			final LinearLayout linear3 = (LinearLayout) _view.findViewById(R.id.linear3);
			final LinearLayout linear4 = (LinearLayout) _view.findViewById(R.id.linear4);
			LinearLayout linear5 = (LinearLayout) _view.findViewById(R.id.linear5);
			LinearLayout linear6 = (LinearLayout) _view.findViewById(R.id.linear6);
			final TextView name = (TextView) _view.findViewById(R.id.name);
			ImageView imageview1 = (ImageView) _view.findViewById(R.id.imageview1);
			ImageView imageview2 = (ImageView) _view.findViewById(R.id.imageview2);
			TextView textview2 = (TextView) _view.findViewById(R.id.textview2);
			final TextView size = (TextView) _view.findViewById(R.id.size);
			TextView textview3 = (TextView) _view.findViewById(R.id.textview3);
			final TextView date = (TextView) _view.findViewById(R.id.date);
			TextView textview4 = (TextView) _view.findViewById(R.id.textview4);
			TextView pat = (TextView) _view.findViewById(R.id.pat);
			TextView kstore = (TextView) _view.findViewById(R.id.kstore);
			// Name, date, path and keystore are filled only when their keys exist.
			if (_data.get(_position).containsKey("name")) {
				name.setText(_data.get(_position).get("name").toString());
			}
			if (_data.get(_position).containsKey("date")) {
				date.setText(_data.get(_position).get("date").toString());
			}
			if (_data.get(_position).containsKey("path")) {
				pat.setText(_data.get(_position).get("path").toString());
				try {
					// The size row shows only when the path is an existing file; any error while
					// checking or parsing the size is ignored.
					if (FileUtil.isFile(_data.get(_position).get("path").toString())) {
						linear1.setVisibility(View.VISIBLE);
						if (_data.get(_position).containsKey("size")) {
							_convertSize(Double.parseDouble(_data.get(_position).get("size").toString()));
							size.setText(returnSize);
						}
					}
					else {
						linear1.setVisibility(View.GONE);
					}
				} catch(Exception e) {}

			}
			if (_data.get(_position).containsKey("keystore")) {
				kstore.setText(_data.get(_position).get("keystore").toString());
			}
			// Every entry is read for a running key; entries made here hold "true" while working
			// and "" once done, which enables the buttons.
			if (_data.get(_position).get("running").toString().equals("true")) {
				imageview1.setEnabled(false); //Disable
				imageview2.setEnabled(false); //Disable
				
			}
			else {
				imageview1.setEnabled(true);
				imageview2.setEnabled(true);
			}
			// Share sends the file through a URI from ApkInstaller and grants the receiver read
			// permission.
			imageview1.setOnClickListener(new View.OnClickListener() { @Override
					public void onClick(View v) {
						if (FileUtil.isFile(_data.get(_position).get("path").toString())) {
							filepath = _data.get(_position).get("path").toString();

							Intent shareIntent = new Intent(Intent.ACTION_SEND); 
							shareIntent.setType("*/*");
							shareIntent.putExtra(Intent.EXTRA_STREAM, ApkInstaller.uriFromFile(FileActivity.this, new File(filepath)));
							shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); 
							try {
								startActivity(Intent.createChooser(shareIntent, "Share"));
							}catch (android.content.ActivityNotFoundException ex) {
								ex.printStackTrace();
							}
						}
					}
				});
			
			imageview2.setOnClickListener(new View.OnClickListener() { @Override
					public void onClick(View v) {
						delete.setTitle("Do you want to delete this File?");
						delete.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface _dialog, int _which) {
									// If the path is no longer a file, the entry is dropped
									// without deleting anything.
									if (FileUtil.isFile(_data.get(_position).get("path").toString())) {
										if (FileUtil.isExistFile(_data.get(_position).get("path").toString())) {
											try {
												FileUtil.deleteFile(_data.get(_position).get("path").toString());
											} catch(Exception e) {
												// The entry stays, so the history still tracks the file.
												SketchwareUtil.showMessage(getApplicationContext(), "Unable to delete file");
												return;
											}
										}
									}
									// Removal uses the position captured at bind time; the whole
									// list is then redrawn and saved as JSON.
									_data.remove(_position);
									notifyDataSetChanged();
									files.edit().putString("files", new Gson().toJson(_data)).commit();
								}
							});
						delete.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface _dialog, int _which) {
								}
							});
						delete.create().show();
					}
				});
			linear1.setOnClickListener(new View.OnClickListener() { @Override
					public void onClick(View v) {
						// Tapping the info row installs only .apk files that still exist.
						if (_data.get(_position).get("path").toString().endsWith(".apk")) {
							if (FileUtil.isFile(_data.get(_position).get("path").toString())) {
								try {
									ApkInstaller.installApplication(getApplicationContext(), _data.get(_position).get("path").toString());
								} catch(Exception e) {
									SketchwareUtil.showMessage(getApplicationContext(), "Unable to install file");
								}
							}
							else {
								SketchwareUtil.showMessage(getApplicationContext(), "Unable to locate file");
							}
						}

					}
				});
		}
		
		@Override
		public int getItemCount() {
			return _data.size();
		}
		
		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View v) {
				super(v);
			}
		}
	}
	
}
