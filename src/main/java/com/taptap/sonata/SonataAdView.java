package com.taptap.sonata;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taptap.sonata.listener.OnSonataAdChangesScreenListener;
import com.taptap.sonata.listener.OnSonataAdFinishListener;
import com.taptap.sonata.listener.SonataAdListener;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *	SonataAdView class. 
 * 	
 *	This class is the View that shows the advertisements (banners, interstitials and videos).
 */
public class SonataAdView extends RelativeLayout {

	private static final String LOG_TAG = "SonataAdView";

	// Orientation types
	protected static final int ORIENTATION_NONE 	= -1;
	/**
	 * ORIENTATION_PORTRAIT and ORIENTATION_LANDSCAPE have the same numbers (1 and 2) as
	 * Configuration.ORIENTATION_PORTRAIT and Configuration.ORIENTATION_LANDSCAPE.
	 * updateOrientationConfig compares a Configuration value against ORIENTATION_PORTRAIT, so
	 * these values must stay as they are.
	 */
	protected static final int ORIENTATION_APP_DEFAULT 	= 0;
	protected static final int ORIENTATION_PORTRAIT 	= 1;
	protected static final int ORIENTATION_LANDSCAPE 	= 2;	

	/**
	 * Layout attribute that enables the developer magic methods.
	 */
	private static final String TAPKEY_DEVELOPER_MAGIC = "TryToEnable_mmmOGT";
	/**
	 * The section to be retrieving Ads. Used in Layouts xml
	 */
	private static final String TAPKEY_SECTION = "section";
	/**
	 * Load the first Ad on start pass.
	 */
	private static final String TAPKEY_LOADONSTART = "loadOnStart";
	private static final String TAPKEY_DONOTTRACK  = "doNotTrack";
	private static final String TAPKEY_MAX_WIDTH   = "maxWidth";
	private static final String TAPKEY_MAX_HEIGHT  = "maxHeight";
	private static final String TAPKEY_OPEN_INTERNAL_BROWSER = "openInternalBrowser";

	/**
	 * Static and shared by every view, so it is computed only once.
	 */
	private static Boolean mIsSmrtphone = null; 

	private static AtomicBoolean mmmOGTEnabledYet = new AtomicBoolean(false);

	/** WebView with the nextAd. */
	private WebView mCreative;

	private int mCurrentScreenOrientation;
	protected boolean isOrientationChangedBySonata = false;
	
	private DisplayMetrics mMetrics;

	/** Context Activity that contains this View */
	private Context mContext;
	
	private AtomicBoolean mIsGettingNextAd = new AtomicBoolean(false);

	/** An object AdRequest to be used in future calls to the server */
	private AdRequest 	 mAdRequest;

	private SonataAdInfo mAd;

	private boolean mIsCalledShowWithoutConfiguration = false;
	private boolean mIsCalledHideFromShow 			  = false;
	private Boolean mIsSonataShown        			  = false;
	private boolean mIsHideDisabled	      			  = false;
	private boolean loadOnStart 					  = false;
	private boolean openInternalBrowser     		  = true;
	
	private int mDefaultScreenOrientation;

	/** An object Thread used to control the autoClose ad functionality*/
	protected CloseAdThread cat = null; 

	/** An object handler to create timerTask. */
	private final Handler   mInterfaceHandler = new Handler();

	/** Listener to external view */
	private SonataAdListener mUserListener = null;
	private OnSonataAdFinishListener mFinishListener = null;
	private OnSonataAdChangesScreenListener mChangesScreenListener = null;

	/** The section that the user want to show the ads */
	private String mSection = null;
	private String mZone;	
	
	/** The TimerTask that will show the Ad after a short delay */
	private SonataDelayedShowTimerTask mSonataDelayedShowTimerTask = new SonataDelayedShowTimerTask();

	/** The Container with Interstitial Ads*/
	protected SonataContainerInterstitial mInterstitial = null;

	/** The Container with Video Ads*/
	private SonataContainerVideo mVideo = null;

	/** A Thread to execute an update of an ad */
	private UpdateAdThread updateAdThread = null;

	/**
	 * This handler is separate from mInterfaceHandler, so removing the delayed show does not touch
	 * hide or show posts. Clearing mInterfaceHandler on detach also leaves the delayed show
	 * pending.
	 */
	private final Handler checkSameSectionInDelayedShow = new Handler();

	/** A runnable to restore the screen orientation when an ad was orientated on a different position from the default position of the app */
	private final Runnable restoreOrientation = new Runnable() {
		public void run() {
			((Activity) mContext).setRequestedOrientation(mDefaultScreenOrientation);
        }
	};

	/**
	 *  Listener to events from this class. This listener can manage how to proced in this cases
	 */
	protected SonataAdListener listener = new SonataAdListener() {

		/** There is an error showing the Ad. It gives the error value to provide the possible error occurred. */
		public void onError(final SonataAdView adView, final String error) {
			if(mUserListener != null) {
				((Activity) adView.getContext()).runOnUiThread(new Runnable() {
					public void run() {
						mUserListener.onError(adView, error);
					}
				});
			} 

			if(mFinishListener != null) {
				((Activity) adView.getContext()).runOnUiThread(new Runnable() {
					public void run() {
						mFinishListener.onAdFinish(adView);
					}
				});
			}
			// Clearing this makes a later hideAd fall through to the video or banner branch
			// instead of cancelling a failed interstitial.
			mInterstitial = null;
		}

		/** An ad is shown */
		public void onAdShown(final SonataAdView adView) {
			Logger.i("Ad shown ok!", LOG_TAG);
			if(mUserListener != null) {
				((Activity) adView.getContext()).runOnUiThread(new Runnable() {
					public void run() {
						mUserListener.onAdShown(adView);
					}
				});
			}
		}

		/** An ad is closed; motiveClosed has the reason for that */
		public void onAdClosed(final SonataAdView adView, final String motiveClosed) {

			if(mUserListener != null) {
				((Activity) adView.getContext()).runOnUiThread(new Runnable() {
					public void run() {
						mUserListener.onAdClosed(adView, motiveClosed);
					}
				});
			}
			if(mFinishListener != null) {
				((Activity) adView.getContext()).runOnUiThread(new Runnable() {
					public void run() {
						mFinishListener.onAdFinish(adView);
					}
				});
			}

			if(mIsCalledHideFromShow) {
				mIsCalledHideFromShow = false;
				// Set by showNextAd when show() found an ad on screen. The request resumes only
				// after that ad has closed. The flag is cleared first so the next close does not
				// request again.
				QueueManager.getInstance().getNextAd(mContext, mQueueManagerCallback, mSection, mZone, mAdRequest);
				listener.onStart(SonataAdView.this);
			} 

		}

		/** SonataView start making ad request */
		public void onStart(SonataAdView adView) {
			Logger.d("Starting the process to show ads on the section " + mSection, LOG_TAG);
			if(mUserListener != null) {
				// Unlike the other callbacks this is not posted to the UI thread. From showNextAd
				// it runs on the background request thread.
				mUserListener.onStart(adView);
			} 
		}

		/** The ad request is correct but no ad is received from server */
		public void onNotAdReceived(final SonataAdView adView) {
			if(mUserListener != null) {
				((Activity) adView.getContext()).runOnUiThread(new Runnable() {
					public void run() {
						mUserListener.onNotAdReceived(adView);
					}
				});
			} 
			if(mFinishListener != null) {
				((Activity) adView.getContext()).runOnUiThread(new Runnable() {
					public void run() {
						mFinishListener.onAdFinish(adView);
					}
				});
			}

		}
	};
	
	private final ConfigManager.Callback mConfigManagerCallback  = new ConfigManager.Callback() {

		public void configurationReady() {

			// Posted to mInterfaceHandler, which is bound to the looper of the thread that
			// constructed this view, because a WebView must be created on that UI thread.
			mInterfaceHandler.post(new Runnable() {
				public void run() {
					// Obtain the default user agent once from a temporary WebView.
					if(AdRequest.getUserAgentDefault() == null || "".equals(AdRequest.getUserAgentDefault())) {
						// The default user agent is stored statically in AdRequest, so this
						// temporary WebView is built only while none is stored.
						WebView aux = new WebView(mContext);
						String ua = aux.getSettings().getUserAgentString();
						aux.destroy();
						AdRequest.setUserAgentDefault(ua);
					}

					// The configuration is cached now, so initSonata takes its setup branch. The
					// show that was requested early is replayed only afterwards.
					initSonata();

					if(mIsCalledShowWithoutConfiguration) {
						mIsCalledShowWithoutConfiguration = false;
						showNextAd();	
					} 
				}
			});

		}

		public void configurationError() {
			// A pending early show is dropped, so a later configurationReady will not replay it.
			mIsCalledShowWithoutConfiguration = false;
			hideAd("Error configuring the library");
			listener.onError(SonataAdView.this, "Error configuring the library");
		}
		
	};

	private final QueueManager.Callback mQueueManagerCallback  = new QueueManager.Callback() {

		/** Method executed when the next Ad to show is available */
		public void adAvailable(SonataAdInfo ad) {
			setNextAd(ad);
		}
		
	};

	
	/* **************************************************************************************************************** */
	/* **************************** 	Constructors ************************************************************************** */
	/* **************************************************************************************************************** */

	public SonataAdView(Context context) {
		super(context);
		mContext = context;
		
		// Only this constructor throws. The others leave the process-wide flag disabled and
		// return, and the listener constructor also reports onError.
		if(!Utils.checkUserPermission(mContext, GlobalConstants.MANDATORY_USER_PERMISSIONS)) {
			ConfigManager.getInstance().setShowAdsEnabled(false);
			throw new IllegalArgumentException("Missing User Permision", new Throwable("Mandatory user permission not enabled "));
		} 
		
		// The layout editor gets a static placeholder, with no configuration or network calls.
		if(isInEditMode()) {
			addSampleBanner();
		} else{
			loadOnStart = false;
			initSonata();
		}

	}

	public SonataAdView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		
		if(!Utils.checkUserPermission(mContext, GlobalConstants.MANDATORY_USER_PERMISSIONS)) {
			ConfigManager.getInstance().setShowAdsEnabled(false);
		} else	if(isInEditMode()) {
			addSampleBanner();
		}
		else {
			manageAttributes(attrs);
		}
	}

	public SonataAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;

		if(!Utils.checkUserPermission(mContext, GlobalConstants.MANDATORY_USER_PERMISSIONS)) {
			ConfigManager.getInstance().setShowAdsEnabled(false);
		} else if(isInEditMode()) {
			addSampleBanner();
		} else {
			manageAttributes(attrs);
		}
	}

	public SonataAdView(Context context, SonataAdListener listener) {
		super(context);
		mContext = context;
		mUserListener = listener;
		
		if(!Utils.checkUserPermission(mContext, GlobalConstants.MANDATORY_USER_PERMISSIONS)) {
			ConfigManager.getInstance().setShowAdsEnabled(false);
			listener.onError(this, "Mandatory user permission disabled");
		} else {
			loadOnStart = false;
			initSonata();
		}
	}

	public SonataAdView(Context context, String section) {
		super(context);
		mContext = context;
		mSection = section;

		if(!Utils.checkUserPermission(mContext, GlobalConstants.MANDATORY_USER_PERMISSIONS)) {
			ConfigManager.getInstance().setShowAdsEnabled(false);
		} else {
			loadOnStart = false;
			initSonata();
		}
	}

	public SonataAdView(Context context, String section, SonataAdListener listener) {
		super(context);
		mContext = context;
		mSection = section;

		mUserListener = listener;

		if(!Utils.checkUserPermission(mContext, GlobalConstants.MANDATORY_USER_PERMISSIONS)) {
			ConfigManager.getInstance().setShowAdsEnabled(false);
		} else {
			loadOnStart = false;
			initSonata();
		}
	}


	/* **************************************************************************************************************** */
	/* **************************** 	Methods -- Initialization ************************************************************ */
	/* **************************************************************************************************************** */

	/**
	 *  Init sonata. It checks the existence of same config or request it to the server.
	 *  If it's impossible to get the configuration the SDK will not work.
	 */
	private void initSonata() {
		// This is static, so the device type is computed once per process from the first view's
		// Activity.
		if(mIsSmrtphone  == null) {
			mIsSmrtphone = Utils.isSmartphone((Activity) getContext());
		}

		if(!ConfigManager.getInstance().isShowAdsEnabled()) {		
			Logger.w("Show ads disabled or a fatal error occurred before");
			listener.onError(this, "Show ads disabled or a fatal error occurred before");
		} else {
			
			// A null result means there is no cached configuration yet. Status type 0 means the
			// download is pending and configurationReady will call initSonata again. Type 1
			// reports an error for this view only. Any other type disables ads for the whole
			// process.
			SonataConfiguration configAux = ConfigManager.getInstance().getConfigurationFirstCall(mConfigManagerCallback, mContext);
			if(configAux == null) {
				ConfigManager.ConfigManagerStatus status = ConfigManager.getInstance().getStatus();
				if(status.type == 0) {
					Logger.i("Waiting for Sonata Configuration...", LOG_TAG);
				} else if(status.type == 1) {
					listener.onError(this, status.message);					
				} else {
					ConfigManager.getInstance().setShowAdsEnabled(false);
					listener.onError(this, status.message);
				}

			} else {
				
				// This is captured only when the configuration is available. restoreOrientation
				// and the ORIENTATION_APP_DEFAULT case restore this value.
				mDefaultScreenOrientation = ((Activity) mContext).getRequestedOrientation();
				// Config state view is invisible.
				setBackgroundColor(Color.TRANSPARENT);
				// The view stays invisible until a banner or shrunk creative makes it visible.
				setVisibility(View.INVISIBLE);

				setClickable(true);   
				setFocusable(true);
				setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
				
				// The request is created only once the configuration is available. Until then
				// mAdRequest stays null and the public setters below cannot be used.
				if(mAdRequest == null) {
					mAdRequest	= new AdRequest();
					setNumAdsRequested(5);
					setDoNotTrack(false);
				}

			}
		}	
	}
	
	// Reads the configuration given as layout XML attributes.
	private void manageAttributes(AttributeSet attrs) {
		mSection  = attrs.getAttributeValue(null,  TAPKEY_SECTION);
		loadOnStart = Boolean.TRUE.equals(getBooleanParameter(attrs.getAttributeValue(null, TAPKEY_LOADONSTART)));

		Boolean doNotTrack = getBooleanParameter(attrs.getAttributeValue(null, TAPKEY_DONOTTRACK));
		Integer maxWidth = getIntParameter(attrs.getAttributeValue(null, TAPKEY_MAX_WIDTH));
		Integer maxHeight= getIntParameter(attrs.getAttributeValue(null, TAPKEY_MAX_HEIGHT));
		
		Boolean openInternal = getBooleanParameter(attrs.getAttributeValue(null, TAPKEY_OPEN_INTERNAL_BROWSER));

		if(openInternal != null) {
			openInternalBrowser = openInternal;
		}
		
		// manageAttributes always builds a fresh request before the setters, because they
		// dereference mAdRequest. initSonata keeps an existing request, so XML-inflated views keep
		// these values. They never get the setNumAdsRequested(5) and setDoNotTrack(false) defaults
		// that initSonata applies.
		mAdRequest = new AdRequest();
		// mZone is still null during construction, and setZone ignores null, so the zone is first
		// set in showNextAd.
		setZone(mZone);
		setDoNotTrack(doNotTrack);
		setMaxWidth(maxWidth);
		setMaxHeight(maxHeight);

		Boolean developerMagic = getBooleanParameter(attrs.getAttributeValue(null, TAPKEY_DEVELOPER_MAGIC));
		if(developerMagic != null && developerMagic) {
			enableMoreMysticalMagicAndOptimizedGoatTricks();
		}

		initSonata();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(isShown()) {
			// restart the auto close and update of the shown ad, stopped at detach
			cancelAllThreads();
			startAllThreads();
		}
		// loadOnStart is checked on every attach, so each reattach requests a new ad.
		if(loadOnStart) {
			if(mSection != null && !"".equals(mSection)) {
				Logger.i("[Section:" + mSection +"] Sonata is configured to start automatically", LOG_TAG);
				show();
			} else {
				Logger.e("SonataAdView is set to start automatically but is not configured with any section. Impossible to show ads", LOG_TAG);
				listener.onError(this, "The parameter [section] is required");
			}
		}
	}


	@Override
	protected void onDetachedFromWindow() {
		cancelAllThreads();
		// This drops every pending post on this handler, including queued hideAd and showBannerAd
		// work and a pending orientation restore.
		mInterfaceHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}


	/* **************************************************************************************************************** */
	/* **************************** 	Public Methods ************************************************************ */
	/* **************************************************************************************************************** */

	/** Internal Method that requests the next ad for the current section in a background thread.
	 * 	If the configuration is not ready yet, the ad is requested when it finishes.
	 * 	If an ad is being shown, it is hidden first and the next ad is requested after it closes.
	 */
	private synchronized void showNextAd() {		
		if(mSection == null || "".equals(mSection)) {
			Logger.e("The parameter [section] is required. Please add it to fix the Ads visualization", LOG_TAG);
			listener.onError(this, "The parameter [section] is required");
		} else if(!Utils.checkNetworksState(mContext)){
			Logger.w("Network not available", LOG_TAG);
			listener.onError(this, "Networks not available");
		} else {
			Thread nextAdThread = new Thread(new Runnable() {

				public void run() {	
					SonataConfiguration config = ConfigManager.getInstance().getConfiguration();
					if(config == null) {
						if(ConfigManager.getInstance().getStatus().type == 0) {
							Logger.i("[Section:" + mSection +"] Sonata is not ready yet. The ads will be shown when the configuration finish", LOG_TAG);
							// Consumed by configurationReady, which calls showNextAd once the
							// configuration arrives.
							mIsCalledShowWithoutConfiguration = true;
						} else {
							Logger.w("[Section:" + mSection +"] Sonata is not ready. The ads will not be shown this time", LOG_TAG);
							listener.onError(SonataAdView.this, "Configuration downloaded with errors");
						}
					}else {
						
						// Log Event View Section
						EventManager.eventViewSection(mSection, config);

						mZone = config.getZoneFromSectionName(mSection);
						
						// An empty zone means the configuration has no zone for this section name.
						if("".equals(mZone)) {
							Logger.w("The section " + mSection + " is not a valid section. No ads will be shown", LOG_TAG);
							listener.onError(SonataAdView.this, "Section name " + mSection + " not allowed");
						}else {

							setZone(mZone);
							
							// An ad on screen is hidden first. The next request is made from
							// onAdClosed once the hide finishes.
							if(isShown()) {
								mIsCalledHideFromShow = true;
								hideAd("Open a new Ad");
							} else {
								// Only one fetch may be in flight. Every outcome in setNextAd and
								// setCreative resets this flag; a path that does not reset it
								// makes every later show() be ignored.
								if(mIsGettingNextAd.compareAndSet(false, true)) {
									QueueManager.getInstance().getNextAd(mContext, mQueueManagerCallback, mSection, mZone, mAdRequest);
									listener.onStart(SonataAdView.this);
								} else {
									Logger.w("You call show while the previus ad is still being prepared. Ignoring this call");
								}
							}
						}
					}
				}
			});

			try{
				nextAdThread.start();
			} catch(Exception e) {
				listener.onError(SonataAdView.this, e.getMessage());
			}
		}			
	}

	/** Obtain, process and show an ad if there is any to show */
	public void show() {
		if(!ConfigManager.getInstance().isShowAdsEnabled()) {
			Logger.i("[Section:" + mSection +"] Sonata Ads disabled");
		} else {
			// Cancel any pending delayed show from showInViewPager, so it cannot start a second
			// request after this one.
			checkSameSectionInDelayedShow.removeCallbacks(mSonataDelayedShowTimerTask);
			showNextAd();
		}
	}
	
	/** Obtain, process and show an ad if there is any to show 
	 * 	@param section The new section where to get the Ads
	 * */
	@SuppressWarnings("javadoc")
	public void show(String section) {
		if(!ConfigManager.getInstance().isShowAdsEnabled()) {
			Logger.i("[Section:" + section +"] Sonata Ads disabled");
		} else {
			checkSameSectionInDelayedShow.removeCallbacks(mSonataDelayedShowTimerTask);		
			mSection = section;
			showNextAd();	
		}
	}

	/** Obtain, process and show an App Start ad, if there is any to show 
	 * 	@param onSonataAdFinishListener listener notified when the ad finishes
	 * */
	public void showAppStartAd(OnSonataAdFinishListener onSonataAdFinishListener) {
		mFinishListener = onSonataAdFinishListener;
		if(!ConfigManager.getInstance().isShowAdsEnabled()) {
			Logger.i("[Section:" + mSection +"] Sonata Ads disabled");	
			listener.onAdClosed(SonataAdView.this, "Sonata Ads disabled");
		} else {
			// Reserved section name for app start ads. The request below is limited to one ad, and
			// that limit stays in mAdRequest for later shows on this view.
			mSection = "_appstart";
			if(mAdRequest == null) {
				mAdRequest = new AdRequest();
			}
			mAdRequest.setNumAdsRequested(1);
			showNextAd();
		}
	}
	
	/** Obtain, process and show a Pre-roll ad, if there is any to show 
	 * 	@param onSonataAdFinishListener listener notified when the ad finishes
	 * */
	public void showPreRollAd(OnSonataAdFinishListener onSonataAdFinishListener) {
		mFinishListener = onSonataAdFinishListener;
		if(!ConfigManager.getInstance().isShowAdsEnabled()) {
			Logger.i("Sonata Ads disabled");	
			listener.onAdClosed(SonataAdView.this, "Sonata Ads disabled");
		} else {
			mSection = "_preroll";
			showNextAd();
		}
	}
	
	/** Obtain, process and show a Post-Roll ad, if there is any to show 
	 * 	@param onSonataAdFinishListener listener notified when the ad finishes
	 * */
	public void showPostRollAd(OnSonataAdFinishListener onSonataAdFinishListener) {
		mFinishListener = onSonataAdFinishListener;
		if(!ConfigManager.getInstance().isShowAdsEnabled()) {
			Logger.i("[Section:" + mSection +"] Sonata Ads disabled");	
			listener.onAdClosed(SonataAdView.this, "Sonata Ads disabled");
		} else {
			mSection = "_postroll";
			showNextAd();
		}
	}

	/** 
	 * Obtain, process and show an ad if there is any to show, after a delay of one second.
	 * The ad is only shown if the section has not changed meanwhile.
	 * 	@param section the section to replace the default configuration in the Layout XML file 
	 * */
	public void showInViewPager(String section) {
		if(!ConfigManager.getInstance().isShowAdsEnabled()) {
			Logger.i("[Section:" + section +"] Sonata Ads disabled");
		} else {
			mSection = section;
			
			// Each call replaces the pending task, so only the last section chosen within 1000 ms
			// is shown. For example, moving to page A and then to B within a second shows only B's
			// ads.
			if(mSonataDelayedShowTimerTask == null) {
				mSonataDelayedShowTimerTask = new SonataDelayedShowTimerTask();
			}
			// We only allow one TimerTask per ViewPager. 
			checkSameSectionInDelayedShow.removeCallbacks(mSonataDelayedShowTimerTask);
			mSonataDelayedShowTimerTask.setDelayedSection(section);
			checkSameSectionInDelayedShow.postDelayed(mSonataDelayedShowTimerTask, 1000);
		}
	}

	/** Enables the developer magic methods (once) and raises the log level. */
	private void enableMoreMysticalMagicAndOptimizedGoatTricks() {
		// This flag is static, so once enabled the methods below work for every view in the
		// process.
		if(!mmmOGTEnabledYet.get()) {
			mmmOGTEnabledYet.set(true);
			Logger.wtf("Oh! You enable Developer Magic Methods. You are Awesome :D!!");
			setLogLevelHigh();
		} 

	}

	/**
	 * Reset data cache. For using just in dev methods
	 */
	public void palrs() {
		if(!mmmOGTEnabledYet.get()) {
			throw new UnsupportedOperationException("Don't be so curious my friend");
		} else {
			Logger.wtf("Developer Magic: Reset Cache");
			CacheManager.getInstance().resetCache();
		}
	}

	/**
	 * Removes cache. For using just in dev methods
	 */
	public void palrm() {
		if(!mmmOGTEnabledYet.get()) {
			throw new UnsupportedOperationException("Don't be so curious my friend");
		} else {
			Logger.wtf("Developer Magic: Remove Cache");
			CacheManager.getInstance().removeCache();
		}
	}


	public void hide() {
		// A call made while hide is disabled is swallowed and re-enables hide, so it suppresses at
		// most one hide() call.
		if(!mIsHideDisabled) {
			hideAd("Call SonataAdView.hide()");
		} else {
			mIsHideDisabled = false;
		}
	}
	
	/**
	 * Disable hide for 5 seconds
	 */
	protected void disableHide() {
		Logger.iTest("Disabling hide");
		mIsHideDisabled = true;
		// Each call starts a new Timer thread, which re-enables hide after 5000 ms.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				Logger.iTest("Enabling hide");
				mIsHideDisabled = false;
			}
		}, 5000);

	}
	
	protected void enableHide() {
		mIsHideDisabled = false;
	}


	/* **************************************************************************************************************** */
	/* **************************** 	Methods -- Control Ads ************************************************************ */
	/* **************************************************************************************************************** */

	/** Hide the current active Ad View.
	 * The reason for hiding the AdView is passed to this method to be able to know what to do
	 *  after the Ad is hidden. A i.e.: The motive may be "Update Ad", "Hide() called", 
	 * "Automatic ad hide" (after some seconds is passed), etc. 
	 * */
	protected void hideAd(final String motive) {		
		mInterfaceHandler.post(new Runnable() {
			public void run() {
				// Marked not shown first, so a show() arriving during the hide animation starts a
				// fresh request instead of hiding again.
				setShown(false);

				// Cancel any active thread for closing the ad
				cancelAllThreads();

				checkSameSectionInDelayedShow.removeCallbacks(mSonataDelayedShowTimerTask);

				ConfigManager.getInstance().removeSonataAdFromQueue(SonataAdView.this);							

				// Exactly one container is torn down, with interstitial first, then video, then
				// banner.
				if(mInterstitial != null) {
					mInterstitial.cancel(motive, true);
					mInterstitial = null;
				} else if(mVideo != null) {
					mVideo.cancel(motive);
					mVideo = null;
				} else {
					hideBanner(motive);
				}
			}
		});

	}

	protected void hideBanner(final String motive) {
		
		// An expanded or resized MRAID creative is shrunk and closed rather than animated out.
		if(mCreative != null && ((SonataCreative) mCreative).isCreativeExpandedOrResized()) {
			((SonataCreativeMraid) mCreative).shrinkAndClose(motive);
		} else {
			AnimationSet animationSet = Utils.getOutAnimation();
			animationSet.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					// Do nothing
				}

				public void onAnimationRepeat(Animation animation) {
					// Do nothing
				}

				public void onAnimationEnd(Animation animation) {

					// onAdClosed fires only after the out animation ends, so a follow-up request
					// starts with the views already removed.
					removeAllViews();
					if(mCreative != null) {
						((SonataCreative) mCreative).onCreativeCancel();
						mCreative = null;
					}
					listener.onAdClosed(SonataAdView.this, motive);
				}
			});

			startAnimation(animationSet);
		}
	}


	/** Gets the next Ad to be showed */
	protected void setNextAd(SonataAdInfo ad) {

		// A null ad is reported as closed rather than as an error, so a finish listener still
		// fires.
		if(ad == null) {
			Logger.d("[Section:" + mSection +"] No Ads to show this time");
			mIsGettingNextAd.set(false);
			listener.onAdClosed(this, "No Ads to show this time");
		} else {
			
			mAd = ad;
			
			// Check if the publisher changed this option.
			mAd.setOpenInternalBrowser(openInternalBrowser);

			((Activity) mContext).runOnUiThread(new Runnable() {
				public void run() {	 
					int adType = ad.getType();

					// Banners and interstitials come back through setCreative, which clears
					// mIsGettingNextAd. Every other branch clears it here.
					if(SonataAdInfo.isBanner(adType)) {
						Logger.i("[Section " + mSection +"] Next Ad is a Banner", LOG_TAG);
						new SonataCreativeMraid(mContext, SonataAdView.this, ad).start();
					} else if(SonataAdInfo.isInterstitial(adType)) {
						Logger.i("[Section " + mSection +"] Next Ad is an Interstitial", LOG_TAG);
						new SonataCreativeMraid(mContext, SonataAdView.this, ad).start();
					} else if(SonataAdInfo.isVideo(adType)) {
						Logger.i("[Section " + mSection +"] Next Ad is a Video", LOG_TAG);
						mIsGettingNextAd.set(false);
						setShown(true);
						showVideoAd(ad);	
					} else if (adType == 12) {
						Logger.i("[Section " + mSection +"] Next Ad is a MultiAd", LOG_TAG);
						mIsGettingNextAd.set(false);
						EventManager.eventShowAd(mContext, ad.getPixelTrackUrl());
						hideAd("MultiAds is not implemented yet");
					} else if (adType == SonataAdInfo.TYPE_NO_AD){
						Logger.i("[Section " + mSection +"] No ads to show this time", LOG_TAG);
						EventManager.eventShowAd(mContext, ad.getPixelTrackUrl());
						mIsGettingNextAd.set(false);
						listener.onNotAdReceived(SonataAdView.this);
					}  else if (adType == 98){
						Logger.i("[Section " + mSection +"] No ads to show this time due frequency inventory", LOG_TAG);
						mIsGettingNextAd.set(false);
						EventManager.eventShowAd(mContext, ad.getPixelTrackUrl());
						listener.onNotAdReceived(SonataAdView.this);
					} else{
						mIsGettingNextAd.set(false);
						Logger.i("[Section " + mSection +"] No ads to show this time (Invalid Ad type)", LOG_TAG);
						EventManager.eventShowAd(mContext, ad.getPixelTrackUrl());
						listener.onNotAdReceived(SonataAdView.this);
					} 
				}

			});
		}
	}

	/**
	 * Set the creative once it is ready and show it as interstitial or banner.
	 * @param creative
	 */
	protected void setCreative(WebView creative) {
		if(creative == null) {
			Logger.e("[Section " + mSection +"] Problem downloading the Ad");
			mIsGettingNextAd.set(false);
			listener.onError(this, "Problem downloading the ad");
		} else {
			mCreative = creative;		
			// The shown flag is set before views change, and removeAllViews drops any previous
			// banner before the new one is added.
			mIsGettingNextAd.set(false);
			setShown(true);
			removeAllViews();
			// mAd must be the ad that produced this creative.
			if(mAd.isInterstitial()) {
				showInterstitialAd(mCreative);
			} else {
				showBannerAd(mCreative);				
			}
		}		
	}


	/**
	 * Adds the creative back to this view after it has been shrunk.
	 * @param creative
	 */
	protected void setCreativityAfterShrink(SonataCreativeMraid creative) {
		// Re-adds a creative after it was shrunk and restarts its timers. The caller must have
		// removed it from its previous parent.
		mCreative = creative;
		addView(creative, Utils.getBannersParams(getContext(), mAd));
		setVisibility(View.VISIBLE);
		startAllThreads();
	}


	/**
	 *  Add the bannerView to the object that represents the SonataAdView
	 * @param creative
	 */
	private void showBannerAd(final WebView creative) {
		mInterfaceHandler.post(new Runnable() {
			public void run() {
				addView(creative, Utils.getBannersParams(getContext(), mAd));
				AnimationSet animationSet = Utils.getInAnimation();
				setVisibility(View.VISIBLE);
				startAnimation(animationSet);
				EventManager.eventShowAd(mContext, mAd);
				startAllThreads();
				((SonataCreative) creative).onCreativeReady();
				listener.onAdShown(SonataAdView.this);	
			}
		});
	}

	/**
	 *  Create an interstitial container with the creative and show it.
	 */
	private void showInterstitialAd(final WebView creative) {		
		// The container is built on the calling thread but shown on the handler thread. A failure
		// to show becomes onError.
		mInterstitial = new SonataContainerInterstitial(getContext(), SonataAdView.this, creative, mAd, 0);
		mInterfaceHandler.post(new Runnable() {
			public void run() {
				try {
					mInterstitial.show();
					EventManager.eventShowAd(mContext, mAd);
				} catch (Exception e) {
					Logger.w("The activity is finishing or it's imposible to add a interstitial to it");
					listener.onError(SonataAdView.this, "The activity is finishing or it's imposible to add the interstitial to it");
				}
			}
		});
	}

	/**
	 *  Create a video container for the ad and show it.
	 *  @param ad The information about the ad to open the video
	 */
	private void showVideoAd(final SonataAdInfo ad) {
		try {
			mVideo = new SonataContainerVideo(getContext(), SonataAdView.this, ad);
			mVideo.config();
		} catch (NullPointerException e) {
			listener.onAdClosed(SonataAdView.this, "The Video Ad is empty or bad configured");
			return;
		} catch (IOException e) {
			listener.onAdClosed(SonataAdView.this, "Problem while trying to open the video");
			return;
		}

		mInterfaceHandler.post(new Runnable() {
			public void run() {
				try {
					mVideo.show();
				} catch (Exception e) {
					// Reset the orientation of the view. If there is problem, do it before.
					isOrientationChangedBySonata = false;
					Logger.w("The activity is finishing or it's imposible to add a video to it");
					listener.onError(SonataAdView.this, "The activity is finishing or it's imposible to add the video to it");
				}
			}
		});
	}


	/**
	 * Retrieve if there is an Ad being shown in the SonataAdView
	 * @return boolean True if is an Ad being shown. False if no
	 */
	public boolean isShown() {
		synchronized(this) {
			// Reads use the same monitor as setShown and the synchronized showNextAd.
			return mIsSonataShown;
		}
	}

	private synchronized void setShown(boolean isShown) {
		mIsSonataShown = isShown;
	}

	/* **************************************************************************************************************** */
	/* **************************** 	Methods -- Control Orientation ************************************************************ */
	/* **************************************************************************************************************** */

	/**
	 * Returns whether the orientation was changed by Sonata and clears the flag.
	 * @return True if the orientation was changed by Sonata.
	 */
	public boolean isOrientationChangedBySonata() {
		// Read-and-clear: each change made by Sonata reports true only once.
		if(isOrientationChangedBySonata) {
			isOrientationChangedBySonata = false;
			return true;
		} else {
			return isOrientationChangedBySonata;	
		}
	}

	/**
	 * Applies the orientation requested by an ad to the containing Activity.
	 * @param forceOrientationType one of the ORIENTATION_* values
	 * @param allowOrientationChanges whether the user may rotate the screen, or null to leave it unchanged
	 */
	protected void updateOrientationConfig(Integer forceOrientationType, Boolean allowOrientationChanges) {

		// Orientation can only be changed when the context is an Activity.
		if(mContext instanceof Activity) {
			// Drop any pending restore from an earlier ad so it cannot override the orientation
			// set below after its 3 second delay.
			mInterfaceHandler.removeCallbacks(restoreOrientation);

			// Switching on an Integer unboxes it, so forceOrientationType must not be null. Use
			// ORIENTATION_NONE to leave the orientation untouched.
			switch(forceOrientationType) {	

			case ORIENTATION_NONE 	 : // Nothing
				break;
			case ORIENTATION_APP_DEFAULT : 
				if(((Activity) mContext).getRequestedOrientation() != mDefaultScreenOrientation) {
					isOrientationChangedBySonata = true;
					
					// Go back to portrait first and restore the default orientation later.
					if(mCurrentScreenOrientation == ORIENTATION_PORTRAIT) {
						((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						// mCurrentScreenOrientation is only recorded when a landscape ad forces
						// landscape. If the app was in portrait at that time, portrait is forced
						// first and the app default is applied 3000 ms later.
						mInterfaceHandler.postDelayed(restoreOrientation, 3000);
					} else {
						((Activity) mContext).setRequestedOrientation(mDefaultScreenOrientation);
					}
				} 

				break;
			case ORIENTATION_PORTRAIT 	 : 
				isOrientationChangedBySonata = true;
				((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case ORIENTATION_LANDSCAPE  : 
				isOrientationChangedBySonata = true;
				mCurrentScreenOrientation = ((Activity) mContext).getResources().getConfiguration().orientation;
				((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			}

			// Configuration to control automatic rotations due to user movements
			if(allowOrientationChanges != null) {
				// This runs after the forced orientation above, so allowing rotation replaces a
				// forced portrait or landscape with SCREEN_ORIENTATION_SENSOR.
				if(allowOrientationChanges) {
					((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				} else {
					// Locking takes effect only when no orientation is forced. It locks to the
					// current configuration, and falls back to NOSENSOR when the configuration is
					// neither portrait nor landscape.
					if(forceOrientationType == ORIENTATION_NONE){ // Only change it if the property "orientation" does not be configured
						int currentOrientation = ((Activity) mContext).getResources().getConfiguration().orientation;
						switch(currentOrientation) {
						case Configuration.ORIENTATION_PORTRAIT : 
							((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							break;
						case Configuration.ORIENTATION_LANDSCAPE : 
							((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							break;
						default : 
							((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
						}
					}
				}
			}
		}
	}


	/* **************************************************************************************************************** */
	/* **************************** 	Methods -- Parameter Helpers ************************************************************ */
	/* **************************************************************************************************************** */

	private Integer getIntParameter(String stringValue) {
		Integer integer = null;
		if(stringValue != null) {
			try {
				// Long.decode also accepts hex ("0x140" or "#140" gives 320) and a leading zero
				// reads as octal ("010" gives 8). The cast keeps only the low 32 bits, so
				// "4294967616" also comes out as 320. Any string that cannot be parsed gives null,
				// and the caller then leaves the request value unchanged.
				integer = (int)((long) Long.decode(stringValue));
			} catch (Exception e){
				// Do nothing, leave it as NULL
			}
		}		
		return integer;
	}

	private Boolean getBooleanParameter(String stringValue) {
		// Only "true", in any letter case, parses to true; every other present value parses to
		// false. An absent attribute stays null, so the caller keeps its default.
		return stringValue != null ? Boolean.parseBoolean(stringValue) : null;
	}

	
	/* **************************************************************************************************************** */
	/* **************************** 	Methods -- Public Parameters Configuration ************************************************************ */
	/* **************************************************************************************************************** */
	

	@Deprecated
	public SonataAdView setAppKey(String appKey) {
		return this;	
	}

	@Deprecated
	public SonataAdView setAppKey(int appKey) {
		return this;
	}

	@Deprecated
	public SonataAdView setAppKeyTablet(String appKeyTablet) {
		return this;
	}
	@Deprecated
	public SonataAdView setAppKeyTablet(int appKeyTablet) {
		return this;
	}

	// Get and Set methods

	/**
	 * @return The DisplayMetrics set for this object
	 */
	protected DisplayMetrics getMetrics() {
		return mMetrics;
	}

	/**
	 * @param metrics The DisplayMetrics of the context owner of this object
	 */
	protected void setMetrics(DisplayMetrics metrics) {
		mMetrics = metrics;
	}
	
	
	/**
	 * Set if your want to open the click in your own browser
	 * @param doOpenInternalBrowser True or False
	 * @return This object. For using with its own view control.
	 */
	public SonataAdView setOpenInternalBrowser(boolean doOpenInternalBrowser) {
		this.openInternalBrowser = doOpenInternalBrowser;	
		return this;
	}
	
	/**
	 * Set the general section for the entire layout. 
	 * @param section The section to get the Ads
	 * @return This object. For using with its own view control.
	 */
	public SonataAdView setSection(String section) {
		// A null or empty section is ignored and the previous section is kept.
		if(section != null && !"".equals(section)) {
			mSection = section;
		}

		return this;
	}

	public String getSection() {
		return mSection;
	}

	/**
	 * Set the high log level for debugging the SONATA SDK
	 * @return This object. For using with its own view control.
	 */
	public SonataAdView setLogLevelHigh() {
		Logger.setLogLevelHigh(true);
		return this;
	}


	/**
	 * Set the normal Log for debugging the SONATA SDK
	 * @return This object. For using with its own view control.
	 */
	public SonataAdView setLogLevelNormal() {
		Logger.setLogLevelHigh(false);
		return this;
	}


	/**
	 * The request setters require mAdRequest. The getters fall back to defaults when it is null.
	 */
	private SonataAdView setZone(String zone) {
		if(zone != null) {
			mAdRequest.setZone(zone);
		} 
		return this;
	}

	private String getZone() {
		return mAdRequest != null ? mAdRequest.getZone() : "";
	}

	/**
	 * Set the number of Ads to be retrieved by the Ad Server
	 * @param numAdsRequested
	 * @return This object. For using with its own view control.
	 */
	protected SonataAdView setNumAdsRequested(Integer numAdsRequested) {
		if(numAdsRequested != null) {
			mAdRequest.setNumAdsRequested(numAdsRequested);
		} 	
		return this;
	}

	protected int getNumAdsRequested() {
		// Returns -1 while no request exists yet.
		return mAdRequest != null ? mAdRequest.getNumAdsRequested() : -1;
	}

	/**
	 * Set the DoNotTrack for the ad server filters results.
	 * @param dnt boolean true or false 
	 * @return This object. For using with its own view control.
	 */
	public SonataAdView setDoNotTrack(Boolean dnt) {
		if(dnt != null) {
			mAdRequest.setDoNotTrack(dnt);
		}
		return this;
	}

	public boolean getDoNotTrack() {
		return mAdRequest != null ? mAdRequest.getDoNotTrack() : false;
	}

	/**
	 * Set the max height for the Ads request to ONLY this height size 
	 * @param maxHeight height that the user need
	 */
	public SonataAdView setMaxHeight(Integer maxHeight) {		
		if(maxHeight != null) {
			mAdRequest.setMaxHeight(maxHeight);
		}
		return this;
	}

	public Integer getMaxHeight() {
		return mAdRequest != null ? mAdRequest.getMaxHeight() : 0;
	}


	/**
	 * Set the max Width for the Ads request to ONLY the specified width size 
	 * @param maxWidth
	 * @return This object. For using with its own view control.
	 */
	public SonataAdView setMaxWidth(Integer maxWidth) {
		if(maxWidth != null) {
			mAdRequest.setMaxWidth(maxWidth);
		}			
		return this;
	}

	protected Integer getMaxWidth() {
		return mAdRequest != null ? mAdRequest.getMaxWidth() : 0;
	}

	/**
	 * Set the gender of the user for the Ad server.
	 * @param gender the gender of the user 
	 * @return This object. For using with its own view control.
	 */
	public SonataAdView setGender(String gender) {
		if(gender != null) {
			mAdRequest.setGender(gender);
		}
		return this;
	}

	public String getGender() {
		return mAdRequest != null ? mAdRequest.getGender() : "";
	}

	/**
	 * Set the age of the user.
	 * @param age
	 * @return This object. For using with its own view control.
	 */
	public SonataAdView setAge(Integer age) {
		if (age != null) {
			mAdRequest.setAge(age);
		}
		return this;
	}

	public Integer getAge() {
		return mAdRequest != null ? mAdRequest.getAge() : 0;
	}

	/**
	 * Set the zipCode of the user.
	 * @param zipCode the ZipCode of the user
	 * @return This object. For using with its own view control.
	 */
	public SonataAdView setZipCode(String zipCode) {
		if(zipCode != null) {
			mAdRequest.setZipCode(zipCode);
		}
		return this;
	}

	public String getZipCode() {
		return mAdRequest != null ? mAdRequest.getZipCode() : null;
	}

	public SonataAdView setSonataListener(SonataAdListener listener) {
		mUserListener = listener;
		return this;
	}

	public SonataAdView setOnSonataAdChangesScreenListener(OnSonataAdChangesScreenListener listener) {
		mChangesScreenListener = listener;
		return this;
	}

	protected void setFullScreenMode() {
		Utils.setFullScreenMode(mContext);

		if(mChangesScreenListener != null) {
			mChangesScreenListener.onChangeToFullScreen();
		} 
	}

	protected void setNormalScreenMode() {
		Utils.setNormalScreenMode(mContext);
		
		if(mChangesScreenListener != null) {
			mChangesScreenListener.onChangeToNormalScreen();
		}

	}

	
	/* **************************************************************************************************************** */
	/* **************************** 	Methods -- Auto Close Ad Thread ************************************************************ */
	/* **************************************************************************************************************** */

	protected void cancelAllThreads() {
		// Cancel any active thread for closing the ad
		if(cat != null) {
			cat.cancel();
		}
		if(updateAdThread != null) {
			updateAdThread.cancel();
		}
	}

	protected void startAllThreads() {

		// Requires mAd. An auto-close time of zero or less means the ad stays until hidden.
		int closeAdTime = mAd.getAutoCloseAdTime();
		if(closeAdTime > 0) {
			cat = new CloseAdThread(closeAdTime);
			cat.start();
		}

		// The update interval is in seconds, and zero or less disables refresh.
		int updateInterval = ConfigManager.getInstance().getUpdateInterval();
		if (updateInterval > 0) {
			Logger.d("The ad will be updated after " + updateInterval + " seconds");
			updateAdThread = new UpdateAdThread(updateInterval);
			updateAdThread.start();
		}
	}

	/**
	 * A thread which closes the Ad automatically after a period of time, unless it has been cancelled before.
	 */
	protected class CloseAdThread extends Thread {

		private int closeAdTime = 0;
		private Boolean isCancelled = false;

		protected CloseAdThread(int closeAdTime) {
			this.closeAdTime = closeAdTime;
		}

		protected void cancel(){
			synchronized (isCancelled) {
				isCancelled = true;	
			}
		}

		public void run() {
			// The thread only posts a delayed runnable and then ends. Cancelling leaves that
			// runnable queued, and it does nothing when it fires. The time is in seconds, so 15
			// gives 15000 ms.
			mInterfaceHandler.postDelayed(new Runnable() {					
				public void run() {	
					synchronized (isCancelled) {
						if(!isCancelled) {
							hideAd("Ad time expired (" + closeAdTime + " seconds)");
						}
					}
				}
			}, closeAdTime * 1000);
		}

	}

	/**
	 * A Thread used to update the ad if there is a time configured on the configuration 
	 */
	private class UpdateAdThread extends Thread {

		private int updateTime;
		private Boolean isCancelled = false;

		protected UpdateAdThread(int updateTime) {
			this.updateTime = updateTime;
		}

		protected void cancel(){
			synchronized (isCancelled) {
				isCancelled = true;
			}
		}	

		public void run() {
			mInterfaceHandler.postDelayed(new Runnable() {
				public void run() {	
					synchronized (isCancelled) {
						if(!isCancelled) {
							// hideAd is posted, while the new request starts here at once.
							hideAd("Update time ("+ updateTime +" seconds) reached. Call new Ad");
							showNextAd();
						}
					}									
				}
			}, updateTime*1000);
		}
	}

	
	/* **************************************************************************************************************** */
	/* **************************** 	Methods -- Create View from Library code ************************************************************ */
	/* **************************************************************************************************************** */
	
	
	/**
	 * Builds a sample banner shown in the layout editor.
	 */
	private void addSampleBanner () {

		Context context = getContext();
		// The 100 dp and 220 dp parts add up to the 320 dp width named in the placeholder label.
		int leftpartWidth = Utils.dpTopx(context, 100);
		int leftpartHeight = Utils.dpTopx(context, 50);
		int rightpartWidth = Utils.dpTopx(context, 220);
		int padding = Utils.dpTopx(context, 10);

		View blackView = new View(context);
		LayoutParams pBlack = new LayoutParams(leftpartWidth, leftpartHeight);
		pBlack.addRule(ALIGN_PARENT_LEFT);
		blackView.setBackgroundColor(Color.BLACK);

		TextView sonataText = new TextView(context);
		// Ids 10 and 11 are the anchors for the RIGHT_OF and BELOW rules below, so change them
		// together.
		sonataText.setId(10);
		sonataText.setText("Sonata");
		sonataText.setTextColor(Color.WHITE);
		sonataText.setGravity(Gravity.CENTER);
		sonataText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		LayoutParams p = new LayoutParams(leftpartWidth, leftpartHeight);
		p.addRule(ALIGN_PARENT_LEFT);
		p.addRule(CENTER_VERTICAL);		

		TextView sonataExampleText = new TextView(context);
		sonataExampleText.setId(11);
		sonataExampleText.setText("Banner | 320 x 50");
		sonataExampleText.setTextColor(Color.BLACK);
		sonataExampleText.setGravity(Gravity.LEFT);
		sonataExampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		sonataExampleText.setPadding(padding, padding, 0, 0);
		LayoutParams pExample = new LayoutParams(rightpartWidth, LayoutParams.WRAP_CONTENT);
		pExample.addRule(RIGHT_OF, 10);


		TextView sonataExampleText2 = new TextView(context);
		sonataExampleText2.setText("Audience Monetization Platform");
		sonataExampleText2.setTextColor(Color.GRAY);
		sonataExampleText2.setGravity(Gravity.LEFT);
		sonataExampleText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		sonataExampleText2.setPadding(padding, 0, 0, 0);
		LayoutParams pExample2 = new LayoutParams(rightpartWidth, LayoutParams.WRAP_CONTENT);
		pExample2.addRule(RIGHT_OF, 10);
		pExample2.addRule(BELOW, 11);

		setBackgroundColor(Color.WHITE);		
		addView(blackView, pBlack);
		addView(sonataText, p);
		addView(sonataExampleText, pExample);
		addView(sonataExampleText2, pExample2);
		
	}
	
	private class SonataDelayedShowTimerTask extends TimerTask {
		
		private String delayedSection ="";
		
		public void run() {
			// Posted to a Handler rather than scheduled on a Timer, so this runs on the looper
			// thread. It is skipped if mSection was changed to another section during the delay.
			if(delayedSection == null || "".equals(delayedSection) || delayedSection.equals(mSection)) {
				delayedSection = "";
				show();
			}
		}
		public String getDelayedSection() {
			return delayedSection;
		}
		public void setDelayedSection(String delayedSection) {
			this.delayedSection = delayedSection;
		}
	};

	
}
