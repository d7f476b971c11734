/*
 * Shows the detail page for one book shared from local storage and lets the user share it,
 * transfer it into their own cloud drive, or download it from there. onCreate reads the book id
 * from the intent and starts several requests: ads, the book detail, and a style list. Their
 * answers come back through OnNewDataArrived, keyed by a request code. The page content appears
 * only after both the detail and the related-style list have loaded. Download and transfer clicks
 * first pass login, VIP, trial and ad checks, then fill downloadInfo and start a rapid upload.
 * FileSynHelper later reports the result through the FileSynDelegate callbacks, which move
 * downloadState forward and may continue into a cloud download.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityNavigator;
import com.fenneLin.adapter.HeaderWrapperAdapter;
import com.fenneLin.adapter.TopicAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.PCSFile;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookshare.BookSharePublishManager;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreLoader;
import com.fenneLin.bookstore.BookStoreStatistics;
import com.fenneLin.cache.LocalBookCache;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.CustomBottomDialog;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.ProgressDialogHelper;
import com.fenneLin.http.HttpRequestQueue;
import com.fenneLin.http.NetCallback;
import com.fenneLin.http.WxShareRequest;
import com.fenneLin.imageloader.ImageLoader;
import com.fenneLin.service.ShareHelper;
import com.fenneLin.service.VipManager;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.utils.ActivityResultDispatcher;
import com.fenneLin.utils.AppPaths;
import com.fenneLin.utils.ScreenUtil;
import com.fenneLin.utils.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.BannerAdView;
import com.fenneLin.views.BaseCustomDefinedView;
import com.fenneLin.views.BookBarAttachLocalBook;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.BookStoreStyle_24_Fragment;
import com.fenneLin.views.CircleImageView;
import com.fenneLin.views.GridViewContainer;
import com.fenneLin.views.HideWebView;
import com.fenneLin.views.InnerNotScrollListView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.OverScrollView;
import com.fenneLin.views.PullToRefreshListView;
import com.qjwh.reader.R;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_StarShareLocalBookDetail extends BookBarBaseActivity implements View.OnClickListener,BookSharePublishManager.TopicPublishRefresh,NetCallback, PullToRefreshListView.RefreshListener,FileSynHelper.MLoginObserver,FileSynHelper.FileSynDelegate{
	
	BookBarAttachLocalBook attachView;
	LinearLayout headerContainer;
	InnerNotScrollListView listView;
	NetRequestEmptyView emptyView;
	private long bookId;
	BookShareMeta.MBookBarShareItem bookItem;
	private String bookName;
	/**
	 * Poster id passed in the intent; when it is non-zero, bindAttachItem writes it over the
	 * poster id that the server returned.
	 */
	private long posterId = 0;
	/**
	 * Scene index the user picked in the share popup; the 0x36 response reads it back to decide
	 * whether the target needs a bitmap or an image path.
	 */
	private int shareType;
	ImageView leftButton,rightButton;
	private ImageView rightAddIcon,rightAddIcon2;
	AlignedTextView titleText;
	private AutoNightTextView readCountText;
	private AutoNightTextView zcText,xzText,fxText;
	private AutoNightImageView zcIcon,xzIcon,fxIcon;
	private LinearLayout zcLayout,xzLayout,fxLayout,redPushLayout;
	private AutoNightTextView authorLinkText;
	private CircleImageView userAvatar,redPushAvatar;
	OverScrollView scrollView;
	Animation translateInAnim;
	Animation translateOutAnim;
	Animation fadeInAnim;
	Animation fadeOutAnim;
	/**
	 * Static, so one progress dialog is shared by every instance of this activity; null means none
	 * is showing.
	 */
	protected static Dialog progressDialog;
	private BookMeta.MBookStoreStyle adStyle;
	private BookStoreStyle_24_Fragment bookStoreFragment;
	/**
	 * Transfer state: 0 idle, 1 rapid upload running, 2 finished (set in onSynFinish), -1 failed
	 * (set in onSynFail); handleDownloadData starts a new transfer only from 0 or -1.
	 */
	private int downloadState = 0;
	/**
	 * Five slots filled by handleDownloadData: content MD5, slice MD5, CRC32, file size as a
	 * decimal string, and the file name with its extension; rapidUploadNow parses slot 3 with
	 * Long.parseLong.
	 */
	private String[] downloadInfo = null;
	/**
	 * Set by the download button, so that a finished transfer goes straight on into saveToCloud;
	 * cleared once a detail reload reports the book as not expired.
	 */
	private boolean buyPending = false;
	private ArrayList<BookMeta.MBookStoreStyle> styleList = new ArrayList<BookMeta.MBookStoreStyle>();
	/**
	 * Counts the ad-list (0x5c) and style-list (0x18711) responses; with ads enabled,
	 * showStyleList renders only once it reaches 2.
	 */
	private int requestCount = 0;
    /**
     * Passes each list row click on to the row view's own click handler, so rows built by
     * TopicAdapter handle their own taps.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	view.performClick();
        }
    };
	boolean attached = false;
	long topicId;
	int postType = -1;
	String forumName;
	String topicName;
	BookShareMeta.MBookBarShareItem attachedItem = null;
	private ArrayList<BannerAdView.AdItem> adItems;
	/**
	 * Each becomes 1 when its response succeeds; updateContentVisibility shows the content only
	 * when their sum is 2, and resetLoadState sets both back to 0.
	 */
	private int styleLoaded = 0,detailLoaded = 0;
	/**
	 * Task returned by the 0x55 response; it provides the fallback share title and text in
	 * shareTopic, and the return URL called after a successful share.
	 */
	BookShareMeta.MBookContentTask contentTask;
	/**
	 * Used by shareTopic: after a successful share it marks the topic as shared and, if a content
	 * task has loaded, reports back to the task's return URL.
	 */
	ShareHelper.ShareCallback urlShareCallback = new ShareHelper.ShareCallback() {
		
		@Override
		public void onShareCanceled(int sceneType) {
		}
		
		@Override
		public void onShareFailed(int sceneType) {
		}
		
		@Override
		public void onShareSuccess(int sceneType) {
			LocalBookCache.markShared(topicId);
			if(contentTask != null) {
				BookShareAPI.getInstance().DoUrlConnection(contentTask.iReturnUrl, contentTask.iType, Activity_StarShareLocalBookDetail.this);
			}
		}
	};
	/**
	 * Used by shareToPlatform: a successful share counts toward the share reward only while a
	 * reward is pending, and the flag is cleared at once, so one pending reward adds exactly one
	 * to the count.
	 */
	ShareHelper.ShareCallback vipShareCallback = new ShareHelper.ShareCallback() {
		@Override
		public void onShareCanceled(int sceneType) {
		}
		@Override
		public void onShareFailed(int sceneType) {
		}
		@Override
		public void onShareSuccess(int sceneType) {
			if(VipManager.isShareRewardPending()) {
				VipManager.setShareCount(VipManager.getShareCount()+1);
				VipManager.setShareRewardPending(false);
			}
		}
	};
	/**
	 * Set by onGetFileInfoFinish when the cloud lookup returns any file list, even an empty one;
	 * showOverwriteDialog reads it to decide whether to ask before uploading.
	 */
	boolean cloudFound = false;

	/**
	 * Shows a modal ad dialog for countdown seconds while a transfer or download runs; type is the
	 * action word used in the texts. It cannot be cancelled by touch or back, so it closes only
	 * when the timer finishes.
	 */
	private void showRedPacketDialog(int countdown,final String type) {
		 final DialogBuilder dialog = DialogBuilder.createWithLayout(this, R.layout.loaclbook_ad_subject, true);
		 AutoNightImageView adBanner = (AutoNightImageView) dialog.getDialog().findViewById(R.id.ad_banner);
		 final AutoNightTextView titleTv = (AutoNightTextView) dialog.getDialog().findViewById(R.id.title_tv);
		 AutoNightTextView desTv = (AutoNightTextView) dialog.getDialog().findViewById(R.id.ad_des);
		 // With an image URL, the ad banner loads through ImageLoader, which reads the URL from
		 // tag_first; without one, a bundled banner drawable is shown.
		 if(StringUtils.isNotEmpty(adStyle.imageUrl)) {
			 adBanner.setTag(R.id.tag_first, adStyle.imageUrl);
			 ImageLoader.getInstance().loadImage(adBanner, false);
		 }else {
			 adBanner.setImageDrawable(ThemeManager.getDrawable(R.drawable.download_banner));
		 }
		 desTv.setTextColors(ThemeManager.getInstance().dayColors[3].iValue, ThemeManager.getInstance().nightColors[3].iValue);
		 if(StringUtils.isNotEmpty(adStyle.title)) {
			 // For the transfer label, each 下载 in the ad title is replaced with 转存, so the text
			 // matches the action that started the dialog.
			 if(type.equalsIgnoreCase("转存")) {
				 desTv.setText(adStyle.title.replace("下载", "转存"));
			 }else {
				 desTv.setText(adStyle.title);
			 }
		 }else {
			 desTv.setText("边"+type+"边抢红包，参与互动抢红包，每天最多可抢8个现金红包，支付宝实时到账！");
		 }
		 titleTv.setTextColors(ThemeManager.getInstance().dayColors[2].iValue, ThemeManager.getInstance().nightColors[2].iValue);
		 titleTv.setText("开始"+type+"，请稍后(30s)");
		 dialog.setButtonColors(Color.WHITE, Color.WHITE);
		 // The single button opens the ad style through the shared style-click handler, then
		 // scrolls this page back to the top one second later.
		 dialog.setButtons("抢红包", null).setDimColor(0x66000000).setCancelable(false).setCancelOnTouchOutside(false).setActionListener(new DialogBuilder.DialogActionListener() {
			@Override
			public void onAction(int which) {
				BookStoreStyleBaseFragment.handleStyleClick(Activity_StarShareLocalBookDetail.this, adStyle, Integer.MAX_VALUE);
				if(scrollView != null) {
					scrollView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							scrollView.smoothScrollTo(0, 0);
						}
					}, 1000);
				}
			}
		 });
		// Ticks every second; each tick shows the remaining milliseconds divided by 1000 and
		// rounded down, so 4500 ms left shows as 4s.
		new CountDownTimer(countdown*1000, 1000) {
			 
	         @Override
	         public void onTick(long millisUntilFinished) {
	        	 titleTv.setText("开始"+type+"，请稍后("+(millisUntilFinished/1000)+"s)");
	         }
	         @Override
	         public void onFinish() {
	        	 dialog.getDialog().close();
	         }
	    }.start();
	 }
	 /**
	  * The answer arrives as request code 0x3b in OnNewDataArrived.
	  */
	 private void fetchLocalBook(long bookId) {
		 BookShareAPI.getInstance().GetLocalBookInfo(bookId, this);
	}
	/**
	 * Binds the book to the header card and the poster row. The card view is inflated and added to
	 * headerContainer only on the first call; later calls, after a reload, rebind the same view.
	 */
	private void bindAttachItem(final BookShareMeta.MBookBarShareItem item) {
		attachedItem = item;
		if(attachView == null) {
			attachView = (BookBarAttachLocalBook)LayoutInflater.from(this).inflate(R.layout.activity_shuba_attachlocalbook, null);
			attachView.setPadding(ScreenUtil.dpToPx(12.0F), ScreenUtil.dpToPx(12.0F), ScreenUtil.dpToPx(12.0F), ScreenUtil.dpToPx(0.0F));
			headerContainer.addView(attachView);
			attachView.setBaseListener(new BaseCustomDefinedView.BaseListener() {
				
				@Override
				public void onEvent() {
					showSharePopup();
				}
			});
		}
		// The topic id is kept so fetchRemoteTask and the share callback can use it after the
		// detail has loaded.
		topicId = item.iTopicId;
		if(posterId != 0) {
			item.iPosterId = posterId;
		}
		attachView.bind(item, 0);
		// Example: title "T" with 3 replies shows "T(3评论) "; with 0 replies only "T" is shown.
		if(item.iTopicReplyCount > 0) {
			readCountText.setText(item.iTopicTitle+"("+item.iTopicReplyCount+"评论) ");
		}else {
			readCountText.setText(item.iTopicTitle);
		}
		findViewById(R.id.user_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.button_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.line3).setVisibility(View.VISIBLE);
		authorLinkText.setText("查看本书分享者的其他精彩分享");
		if(null!=item.iPosterPortrait&&item.iPosterPortrait.length()>0){
					userAvatar.setTag(R.id.tag_first, item.iPosterPortrait);
					userAvatar.setTag(R.id.tag_second, MyApplication.imageLoadFlag);
					ImageLoader.getInstance().loadImage(userAvatar, false);
				}
				redPushAvatar.setImageDrawable(ThemeManager.getDrawable(R.drawable.icon_bookdetail_book));
				redPushAvatar.setBackColor(ThemeManager.getInstance().dayColors[10].iValue);
				// Tapping the poster row opens that poster's personal page, passing the poster id
				// (possibly overridden by the intent) under default_intent_key.
				findViewById(R.id.user_linear).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
		        	bundle.putLong("default_intent_key", item.iPosterId);
		        	Intent intent = new Intent(Activity_StarShareLocalBookDetail.this, Activity_StarShareTopicPersonal.class);
		        	intent.putExtras(bundle);
		        	startActivity(intent);
				}
			});
		attached = false;
		// xzText's tag acts as the "downloadable" marker: it is set only when all three checksums
		// are present. The download and transfer clicks read this tag and show an error toast when
		// it is null.
		if(!StringUtils.isEmpty(item.iContentMD5) && !StringUtils.isEmpty(item.iSliceMD5) && !StringUtils.isEmpty(item.iCRC32)) {
			 xzText.setTag(item);
		 }
	}
	 /**
	  * Starts a transfer from either a share item or a ready five-slot array; any other non-null
	  * object is ignored. While a transfer runs it only shows a toast. After it has finished, it
	  * either starts the cloud download, if one was requested, or says the book is already in the
	  * cloud.
	  */
	 private void handleDownloadData(Object obj) {
		 if(obj != null) {
			 if(downloadState == 0 || downloadState == -1) {
				 if(obj instanceof BookShareMeta.MBookBarShareItem) {
					 BookShareMeta.MBookBarShareItem info = (BookShareMeta.MBookBarShareItem)obj;
					 // The order must match the slots read by rapidUploadNow and saveToCloud; for
					 // example, a book "A" in format "txt" of 2048 bytes gives slot 3 "2048" and
					 // slot 4 "A.txt".
					 downloadInfo = new String[] {info.iContentMD5,info.iSliceMD5,info.iCRC32,""+info.iFileSize,info.iBookName+"."+info.iFormat};
				 }else if(obj instanceof String[]) {
					 downloadInfo = (String[])obj;
				 }else {
					 return;
				 }
				 startRapidUpload();
			 }else if(downloadState == 1) {
				 Toast.makeText(this, "转存中",Toast.LENGTH_LONG).show();
			 }else if(downloadState == 2) {
				 if(buyPending) {
					saveToCloud("/apps/ibook/ExampleStudio/书吧转存/"+downloadInfo[4]);
				 }else {
					 Toast.makeText(this, "已经上传云盘",Toast.LENGTH_LONG).show();
				 }
			 }
		 }
	 }
	 /**
	  * Works on a clone so the cloud path and link do not change the displayed bookItem; if
	  * cloning fails, only the stack trace is printed and no download starts.
	  */
	 private void saveToCloud(String path) {
		 if(bookItem != null){
			 try {
				 BookShareMeta.MBookBarShareItem temp = (BookShareMeta.MBookBarShareItem) bookItem.clone();
				 temp.iCloudPath = path;
				 temp.iCloudLink = FileSynHelper.getInstance().getCloudLink(path);
				 attachView.onDownloadStart();
				 BookSharePublishManager.getInstance().singleDownLoad(temp);
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		 }
	}
	/**
	 * Shares the book page to the chosen scene with a local cover as thumbnail; the cast binds
	 * before the modulo, so a 1234-byte file selects cover index 1234 % 5 = 4.
	 */
	private void shareToPlatform(String shareTopicUrl,int sceneType) {
		Bitmap thumb = null;
        Drawable cover =  ThemeManager.getCoverDrawable((int) bookItem.iFileSize % 5, 10010);
		if(cover != null) {
			thumb =  ((BitmapDrawable)cover).getBitmap();
		}
        // Any 《 or 》 in the book name is removed before it is wrapped once, so "《A》" and "A" both
        // become "《A》".
        String title = "《"+bookName.replaceAll("《|》","")+"》";
        String desc = "分享自帖子《"+topicName+"》";
        switch (sceneType) {
		// Scene 0 has no separate description field, so the title is put in front of the
		// description text.
		case 0:
			ShareHelper.getInstance().share(this, sceneType, title, title+desc, shareTopicUrl, null, thumb,vipShareCallback);
			break;
		case 1:
		case 2:
			ShareHelper.getInstance().share(this, sceneType, title, desc, shareTopicUrl, null, thumb,vipShareCallback);
			break;
		case 3:
		case 4:
			ShareHelper.getInstance().share(this, sceneType, title, desc, shareTopicUrl, null, thumb,vipShareCallback);
			break;
		default:
			break;
		}
	}
	/**
	 * Searches related store styles for the book name inside the given forum; the answer arrives
	 * as 0x18711 with the search word in args[0].
	 */
	private void loadStyleData(String searchWord,long forumId) {
		BookStoreLoader.getInstance().searchRelated(0L, 0, searchWord,forumId,this);
	}
	/**
	 * Shares the topic URL, falling back to the loaded content task's title and text when the
	 * response gave none; contentTask must have loaded before an empty title or text reaches this
	 * method.
	 */
	private void shareTopic(String topicUrl,String shareImagePath,Bitmap shareMap,String shareTitle,String shareContent) {
		String title = StringUtils.isEmpty(shareTitle)?contentTask.iTopicTitle:shareTitle;
		String content = StringUtils.isEmpty(shareContent)?contentTask.iTopicContent:shareContent;
		switch (shareType) {
		case 0:
			// Scenes 1 and 2 receive a decoded bitmap; the other scenes receive an image path. The
			// caller in OnNewDataArrived prepares the matching one of the two.
			ShareHelper.getInstance().share(this, shareType, title, title+"--"+content, topicUrl, shareImagePath, null,urlShareCallback);
			break;
		case 1:
		case 2:
			ShareHelper.getInstance().share(this, shareType, title, content, topicUrl, null, shareMap,urlShareCallback);
			break;
		case 3:
		case 4:
			ShareHelper.getInstance().share(this, shareType, title, content, topicUrl, shareImagePath, null,urlShareCallback);
			break;
		default:
			break;
		}
	}
	/**
	 * Builds the list only when ads are off, or when both the style and the ad responses have
	 * arrived, so ads are not skipped because one response came before the other. Entries of style
	 * type 12 are converted to 49, and each type-49 entry takes the next ad (type 47 if native,
	 * else 48). Example: styles [A(12), B(5)] with ads [native n, plain p] give A, n(47), B,
	 * p(48).
	 */
	private void showStyleList(List<BookMeta.MBookStoreStyle> styles) {
		if(!VipManager.getInstance().isAdEnabled() || requestCount >= 2) {
			ArrayList items = new ArrayList();
			if(styles != null && styles.size() > 0) {
				int size = styles.size();
				// The last style gets divider type -1, so the list has no divider after its final
				// real entry.
				styles.get(size-1).dividerType = -1;
				for(int i = 0;i < size;++i) {
					if(styles.get(i).styleType == 12) {
						styles.get(i).styleType = 49;
					}
					items.add(styles.get(i));
					// each type-49 item is followed by the next pending ad
					if(styles.get(i).styleType == 49 && adItems != null && adItems.size() > 0) {
						BookMeta.MBookStoreStyle adItem = new BookMeta.MBookStoreStyle();
						if(adItems.get(0).nativeAd != null) {
							adItem.styleType = 47;
						}else {
							adItem.styleType = 48;
						}
						// remove(0) uses up the ad, so the loop that follows appends only the ads
						// that were left over.
						adItem.adItem = adItems.remove(0);
						items.add(adItem);
					}
				}
				// remaining ads are appended at the end
				if(adItems != null && adItems.size() > 0) {
					int size2 = adItems.size();
					for(int i = 0;i < size2;++i) {
						BookMeta.MBookStoreStyle adItem = new BookMeta.MBookStoreStyle();
						if(adItems.get(i).nativeAd != null) {
							adItem.styleType = 47;
						}else {
							adItem.styleType = 48;
						}
						adItem.adItem = adItems.get(i);
						items.add(adItem);
					}
				}
			}
			// Without styles, an empty adapter is still set, which clears any list shown before.
			TopicAdapter adapter = new TopicAdapter(this, items);
			HeaderWrapperAdapter adp = new HeaderWrapperAdapter(adapter);
			listView.setAdapter(adp);
			scrollView.smoothScrollTo(0, 0);
		}
	}
	private void fetchRemoteTask(long topicId) {
		BookShareAPI.getInstance().GetRemoteTaskInfo(topicId, this);
		
	}
	@Override
	public void onRefresh(int type) {
	}
	/**
	 * Reapplies all theme-dependent drawables and colours; onCreate also calls it once to set the
	 * first look.
	 */
	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		getWindow().getDecorView().setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg));
		findViewById(R.id.title_text_container).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.titlebg));
		titleText.setTextColor(ThemeManager.getInstance().dayColors[0].iValue);
		leftButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector, 0));
		leftButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back));
		rightButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector, 0));
		rightButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_bookshelf));
		listView.setSelector(ThemeManager.getDrawable(R.drawable.listselector, 0));
		readCountText.setColorScheme(ThemeManager.getInstance().dayColors[10], ThemeManager.getInstance().nightColors[10]);
		authorLinkText.setColorScheme(ThemeManager.getInstance().dayColors[10], ThemeManager.getInstance().nightColors[10]);
		zcIcon.applyNightMode();
		xzIcon.applyNightMode();
		fxIcon.applyNightMode();
		redPushAvatar.invalidate();
		// In night mode, the action icons and dividers take the night colour; otherwise they take
		// the day colour. Both branches set the same views, so switching themes leaves no stale
		// tint behind.
		if(Config.ReaderSec.iNightmode) {
			findViewById(R.id.line2).setBackgroundColor(Color.parseColor("#33f0f0f0"));
			findViewById(R.id.line3).setBackgroundColor(Color.parseColor("#33f0f0f0"));
			ThemeManager.tintDrawable(zcIcon.getDrawable(), ThemeManager.getInstance().nightColors[10].iValue);
			ThemeManager.tintDrawable(xzIcon.getDrawable(), ThemeManager.getInstance().nightColors[10].iValue);
			ThemeManager.tintDrawable(fxIcon.getDrawable(), ThemeManager.getInstance().nightColors[10].iValue);
			rightAddIcon.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.add, ThemeManager.getInstance().nightColors[10].iValue));
			rightAddIcon2.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.add, ThemeManager.getInstance().nightColors[10].iValue));
		}else {
			ThemeManager.tintDrawable(zcIcon.getDrawable(), ThemeManager.getInstance().dayColors[10].iValue);
			ThemeManager.tintDrawable(xzIcon.getDrawable(), ThemeManager.getInstance().dayColors[10].iValue);
			ThemeManager.tintDrawable(fxIcon.getDrawable(), ThemeManager.getInstance().dayColors[10].iValue);
			findViewById(R.id.line2).setBackgroundColor(Color.parseColor("#f0f0f0"));
			findViewById(R.id.line3).setBackgroundColor(Color.parseColor("#f0f0f0"));
			rightAddIcon.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.add, ThemeManager.getInstance().dayColors[10].iValue));
			rightAddIcon2.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.add, ThemeManager.getInstance().dayColors[10].iValue));
		}
		zcText.setColorScheme(ThemeManager.getInstance().dayColors[10], ThemeManager.getInstance().nightColors[10]);
		xzText.setColorScheme(ThemeManager.getInstance().dayColors[10], ThemeManager.getInstance().nightColors[10]);
		fxText.setColorScheme(ThemeManager.getInstance().dayColors[10], ThemeManager.getInstance().nightColors[10]);
		// The avatar background colour is reapplied only if one was already set, so an avatar
		// without a background stays without one.
		if(redPushAvatar.getBackColor() != 0) {
			redPushAvatar.setBackColor(ThemeManager.getInstance().dayColors[10].iValue);
		}
		ScreenUtil.refreshStatusBar();
	}
	/**
	 * Handles all network responses by request code and then always passes them on to the base
	 * class, whose return value is returned.
	 */
	@Override
	public boolean OnNewDataArrived(int what, int errCode,Object content, Object... args) {
		switch (what) {
		case 0x1b5://获得广告
		if(errCode == 0) {
			ArrayList<BookMeta.MBookStoreStyle> ads = (ArrayList<BookMeta.MBookStoreStyle>) content;
			if(ads != null && ads.size() > 0) {
				adStyle = ads.get(0);
			}
		}
			break;
		// Ad-list response: counted toward requestCount whether it failed or not, so a failed ad
		// request does not stop the list from rendering.
		case 0x5c:
			requestCount++;
			if(errCode == 0) {
				adItems = (ArrayList<BannerAdView.AdItem>) content;
			}
			showStyleList(styleList);
			break;
		// Related-style response; args[0] carries the search word, which becomes the fragment's
		// title, or a default heading when it is empty.
		case 0x18711:
			requestCount++;
			if(errCode == 0) {
				styleLoaded = 1;
				styleList = (ArrayList<BookMeta.MBookStoreStyle>) content;
				if(styleList == null) {
					styleList = new ArrayList<BookMeta.MBookStoreStyle>();
				}
				try {
					String searchWord = (String) args[0];
					bookStoreFragment.setVisibility(View.VISIBLE);
					BookMeta.MBookStoreStyle style = new BookMeta.MBookStoreStyle();
	             	if(StringUtils.isNotEmpty(searchWord)) {
	             		style.title = searchWord;
	             	}else {
	             		style.title = "热点快看";
	             	}
					bookStoreFragment.bind(style, 0);
					bookStoreFragment.refresh();
				} catch (Exception e) {
				}
				showStyleList(styleList);
				updateContentVisibility();
			}else {
				emptyView.setState(2);
			}
		break;
		// Book detail response: a map holding the book item plus post type, forum and topic names
		// and forum id, each with a default when missing. It starts the related-style search and
		// the remote task fetch, in that order.
		case 0x3b:
			if(errCode == 0) {
				detailLoaded = 1;
				Map<String, Object> map = (Map<String, Object>) content;
				long forumId = 0;
				if(content != null) {
					bookItem = (BookShareMeta.MBookBarShareItem) map.get("book");
			        postType = map.get("postType") != null ? (Integer)map.get("postType") : 1;
			        forumName = map.get("forumName") != null ? (String)map.get("forumName") : "";
			        topicName = map.get("topicName") != null ? (String)map.get("topicName") : "";
			        forumId = map.get("forumId") != null ? (Long)map.get("forumId") : 0;
				}
				if(bookItem != null) {
					bookName = bookItem.iBookName;
					bookItem.iTopicTitle = topicName;
					bindAttachItem(bookItem);
				}
			    updateContentVisibility();
			    loadStyleData(bookName,forumId);
			    fetchRemoteTask(topicId);
			    if(buyPending && bookItem != null && !bookItem.iIsExpired) {
		        	 Toast.makeText(this, "购买成功",Toast.LENGTH_LONG).show();
		        	 buyPending = false;
		         }
			}else {
				emptyView.setState(2);
			}
		break;
		// Share-URL response with image, title and description in args. Scenes 1 and 2 need a
		// bitmap: without an image URL the app icon is used; otherwise the image is downloaded as
		// request 100, and the progress dialog stays open until onComplete.
		case 0x36://分享
			String url = (String) content;
			String pic = (String) args[0];
			String title = (String) args[1];
			String desc = (String) args[2];
			if(StringUtils.isNotEmpty(url)) {
				if(shareType == 1 || shareType == 2) {
					if(StringUtils.isEmpty(pic)) {
						dismissProgress();
						shareTopic(url, null, ((BitmapDrawable)getResources().getDrawable(R.drawable.icon)).getBitmap(),title,desc);
					}else {
						String cachePath = AppPaths.appDir + "/.iBook_tmp123/wxshare";
						WxShareRequest request = new WxShareRequest(100, pic, WxShareRequest.RequestMethod.METHOD_GET, this, new String[] {url,title,desc});
						request.setSavePath(cachePath);
						HttpRequestQueue.getInstance().enqueue(request);
					}
				}else {
					dismissProgress();
					shareTopic(url, pic, null,title,desc);
				}
			}else {
				dismissProgress();
		    	Toast.makeText(this, "分享失败",Toast.LENGTH_SHORT).show();
			}
			break;
		// Share-URL response whose args[0] carries the scene type chosen when the request was
		// made.
		case 0x50:
			dismissProgress();
			if(errCode == 0) {
				String shareTopicUrl = (String) content;
				int sceneType = (Integer) args[0];
				if(StringUtils.isNotEmpty(shareTopicUrl)) {
					shareToPlatform(shareTopicUrl,sceneType);
				}else {
			      	Toast.makeText(this, "分享失败",Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(this, "分享失败",Toast.LENGTH_SHORT).show();
			}
			break;
		// A content task is stored only on success; on failure the earlier task, if any, is kept.
		case 0x55:
			if(errCode == 0) {
				contentTask = (BookShareMeta.MBookContentTask) content;
			}
			break;
		default:
			break;
		}
		return super.OnNewDataArrived(what, errCode, content, args);
	}
    /**
     * The grid positions 0 to 3 map one-to-one to scene types 0 to 3. The chosen type is stored in
     * shareType before the share link is requested, and a progress dialog is shown while waiting.
     */
    private void showSharePopup() {
        final CustomBottomDialog dialog = new CustomBottomDialog(this, R.layout.custom_share_activity);
        dialog.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
        // The bottom dialog is positioned using the current height of the content view, so the
        // page must already be laid out when this runs.
        dialog.setPosition(Gravity.BOTTOM, 0, getWindow().getDecorView().findViewById(android.R.id.content).getHeight(), true);
        dialog.show();
        dialog.setDimColor(0x66000000);
        dialog.setBackground(ThemeManager.getDrawable(R.drawable.bottomdlg_bg));
        ArrayList<Map<String, Object>> items = new ArrayList<Map<String,Object>>();
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("name", "微博");
        item.put("image", R.drawable.share_icon_1);
        items.add(item);
        item = new HashMap<String, Object>();
        item.put("name", "微信");
        item.put("image", R.drawable.share_icon_2);
        items.add(item);
        item = new HashMap<String, Object>();
        item.put("name", "朋友圈");
        item.put("image", R.drawable.share_icon_3);
        items.add(item);
        item = new HashMap<String, Object>();
        item.put("name", "QQ");
        item.put("image", R.drawable.share_icon_4);
        items.add(item);
        GridViewContainer container = (GridViewContainer) dialog.getContentView();
        container.setItems(items);
        container.setColumns(4);
        container.setOnGridItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	int sceneType;
                switch (position) {
				case 0:
					dialog.dismiss();
					sceneType = 0;
					break;
				case 1:
					dialog.dismiss();
					sceneType = 1;
					break;
				case 2:
					dialog.dismiss();
					sceneType = 2;
					break;
				case 3:
					dialog.dismiss();
					sceneType = 3;
					break;
				default:
					sceneType = 0;
					break;
				}
                shareType = sceneType;
                BookShareAPI.getInstance().GetShareSocialUrlForLocalBook(bookId, bookName, sceneType, Activity_StarShareLocalBookDetail.this);
                showProgress("获取分享链接...");
            }
        });
    }
	@Override
	public void onClick(View v) {
		if(v == titleText) {
			if(scrollView != null) {
				scrollView.smoothScrollTo(0, 0);
			}
		}else if(v == leftButton){
			this.finish();
		}else if(v == rightButton){
			MyApplication.showBookshelf = true;
			ActivityNavigator.getInstance().backTo(MainSlidingActivity.class);
			return;
		}else if(v == emptyView) {
			resetLoadState();
			emptyView.setState(1);
		}else if(v == fxLayout) {
			showSharePopup();
		}else if(v == xzLayout) {
			if(!InforSyn.getInstance().isLogin(this)) {
				FileSynHelper.getInstance().login(this, "all", 200);
			}else if(!FileSynHelper.getInstance().isLogin(this)) {
	 			FileSynHelper.getInstance().addBaiduYunLoginObserver(this);
	 			FileSynHelper.getInstance().loginBaiduYun(this, false);
			}else {
				boolean tipsShown = Config.GetBoolean("down_book_tips", false);
				if(!tipsShown) {
					final DialogBuilder dialog = DialogBuilder.createWithLayout(this,0, true);
					final AlignedTextView titleTv = (AlignedTextView) dialog.getDialog().findViewById(R.id.title_tv);
					titleTv.setTextColor(0xff666666);
					titleTv.setText("下载云盘小说需将小说转存到您的百度网盘（我的应用数据/ibook/"+getResources().getString(R.string.app_name)+"）,1秒高速转存，您可随时随地在“我的云书库”中下载阅读。");
					dialog.setButtonColors(Color.WHITE, Color.WHITE);
					dialog.setButtons("知道了", null).setDimColor(0x66000000).setCancelable(true).setActionListener(new DialogBuilder.DialogActionListener() {
						
						@Override
						public void onAction(int which) {
							dialog.getDialog().close();
							// Only button 0 continues; dismissing the tips any other way neither
							// sets the flag nor starts the download.
							if(which == 0){
								buyPending = true;
								Config.PutBoolean("down_book_tips", true);
								if(xzText.getTag() != null) {
									onDownloadClick();
								}else {
									Toast.makeText(Activity_StarShareLocalBookDetail.this, "书籍存在异常无法下载！", Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
				}else {
					buyPending = true;
					if(xzText.getTag() != null) {
						onDownloadClick();
					}else {
						Toast.makeText(this, "书籍存在异常无法下载！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}else if(v == zcLayout) {
			if(!InforSyn.getInstance().isLogin(this)) {
				FileSynHelper.getInstance().login(this, "all", 200);
			}else if(!FileSynHelper.getInstance().isLogin(this)) {
	 			FileSynHelper.getInstance().addBaiduYunLoginObserver(this);
	 			FileSynHelper.getInstance().loginBaiduYun(this, false);
			}else {
				if(xzText.getTag() != null) {
					if(!VipManager.isFreeMode()) {
						if(VipManager.getTrialDays() >= 8 && !VipManager.getInstance().isVip()) {
							if(adStyle != null) {
								handleDownloadData(xzText.getTag());
								showRedPacketDialog(5, "转存");
							}else {
								VipManager.setShareRewardPending(true);
								fxLayout.performClick();
							}
						}else {
							handleDownloadData(xzText.getTag());
						}
					}else {
						if(adStyle != null) {
							handleDownloadData(xzText.getTag());
							showRedPacketDialog(5, "转存");
						}else {
							VipManager.setShareRewardPending(true);
							fxLayout.performClick();
						}
					}
				}else {
					Toast.makeText(this, "书籍存在异常无法转存！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	/**
	 * Non-VIP users in the first 8 trial days download directly; after that they are asked to
	 * upgrade (request 203) or confirm the downgrade to free mode. Free-mode users go through a
	 * 30-second ad dialog, or through a share with a pending reward when no ad is loaded.
	 */
	private void onDownloadClick() {
		if(VipManager.getInstance().isVip()) {
			handleDownloadData(xzText.getTag());
		}else if(!VipManager.isFreeMode()) {
			if(VipManager.getTrialDays() < 8) {
				handleDownloadData(xzText.getTag());
			}else {
				DialogBuilder dialog = DialogBuilder.createMessageDialog(this, true);
				dialog.setFullScreen(Config.ReaderSec.iFullScreen).setCancelable(false).setMessage("您的VIP体验已到期！升级VIP继续畅享全站免费阅读和高端阅读体验；降为普通版可继续限制性使用！").setButtons("升级VIP", "降为普通版").setButtonColors(Color.WHITE, 0xffdcdcdc).setActionListener(new DialogBuilder.DialogActionListener() {
					
					@Override
					public void onAction(int which) {
						if(which == 0) {
							ScreenUtil.startVipPurchase(Activity_StarShareLocalBookDetail.this, 203);
						}else {
							DialogBuilder.createMessageDialog(Activity_StarShareLocalBookDetail.this, true).setFullScreen(Config.ReaderSec.iFullScreen).setCancelable(false).setMessage("普通版将开启广告模式，且部分本地书阅读核心功能不可用").setButtons("升级VIP", "确认降为普通版").setButtonColors(Color.WHITE, 0xffdcdcdc).setActionListener(new DialogBuilder.DialogActionListener() {
								
								@Override
								public void onAction(int which) {
									if(which == 0) {
										ScreenUtil.startVipPurchase(Activity_StarShareLocalBookDetail.this, 203);
									}else {
										// After switching to free mode, the reader engine is
										// refreshed if it exists; any error while doing so is
										// ignored.
										VipManager.setFreeMode(true);
										try {
											ReaderEngine engine = ReaderEngine.getInstance();
											if(engine != null) {
												engine.refreshReadMode();
											}
										} catch (Exception e) {
										}
									}
								}
							});
						}
					}
				});
			}
		}else if(adStyle != null) {
			handleDownloadData(xzText.getTag());
			showRedPacketDialog(30, "下载");
		}else {
			VipManager.setShareRewardPending(true);
			fxLayout.performClick();
		}
	}
	/**
	 * If the cloud drive is not logged in, this only registers for login; OnLogin later starts the
	 * upload using the downloadInfo already stored.
	 */
	private void startRapidUpload() {
		if(downloadInfo != null) {
			if(!FileSynHelper.getInstance().isLogin(this)) {
				FileSynHelper.getInstance().addBaiduYunLoginObserver(this);
				FileSynHelper.getInstance().loginBaiduYun(this, false);
			}else {
				downloadState = 1;
				rapidUploadNow();
			}
		}
	}
	private void rapidUploadNow() {
		// Transfers by checksum into the fixed share-transfer folder, using slot 4 as the file
		// name; slot 3 must be a valid long.
		FileSynHelper.getInstance().RapidUpload(downloadInfo[0], downloadInfo[1], downloadInfo[2], "/apps/ibook/ExampleStudio/书吧转存/"+downloadInfo[4], Long.parseLong(downloadInfo[3]));
	}
	/**
	 * Requests up to nine native ads only when ads are enabled; the answer arrives as 0x1b5.
	 */
	private void loadAds() {
		if(VipManager.getInstance().isAdEnabled()) {
			BookShareAPI.getInstance().GetAdLists("/api/ad/ad/getNativeAd?ad_channal_code=YOUR_AD_CHANNEL_CODE&num=9",this);
		}
	}
	/**
	 * Looks up all views and attaches this activity as click listener and publish-refresh
	 * listener; it must run after setContentView and before onThemeChanged touches these fields.
	 */
	private void initViews() {
		rightAddIcon = (ImageView) findViewById(R.id.right_add);
		rightAddIcon2 = (ImageView) findViewById(R.id.right_add2);
		leftButton = (ImageView)findViewById(R.id.toolbar_left_btn);
		rightButton = (ImageView)findViewById(R.id.toolbar_right_btn);
		bookStoreFragment = (BookStoreStyle_24_Fragment) findViewById(R.id.bookstorestyle_24);
		titleText = (AlignedTextView)findViewById(R.id.title_tv);
		titleText.setStyleColorEnable(false);
		titleText.setTextAlign(2);
		titleText.setOnClickListener(this);
		titleText.setText("书籍详情");
		authorLinkText = (AutoNightTextView)findViewById(R.id.tv_user);
		userAvatar = (CircleImageView)findViewById(R.id.iv_user);
		redPushAvatar = (CircleImageView)findViewById(R.id.iv_RedPush);
		redPushLayout = (LinearLayout) findViewById(R.id.redpush_linear);
		redPushLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Before the detail has loaded, bookItem is null and the tap does nothing.
				if(bookItem!=null){
					Bundle bundle = new Bundle();
		        	bundle.putLong("default_intent_key", bookItem.iTopicId);
		        	bundle.putInt("default_intent_key2", 0);
		        	ActivityNavigator.getInstance().start(Activity_ShuBar_Active_Detail.class, bundle);
				}
			}
		});
		readCountText = (AutoNightTextView) findViewById(R.id.tv_ReadCount);
		scrollView = (OverScrollView)findViewById(R.id.content_wrap);
		listView = (InnerNotScrollListView)findViewById(R.id.listview);
		listView.setDividerHeight(ScreenUtil.dpToPx(0.0F));
		listView.setPadding(0, 0, 0, 0);
		listView.setOnItemClickListener(itemClickListener);
		emptyView = (NetRequestEmptyView)findViewById(R.id.netrequest_emptyview);
		emptyView.setRetryListener(this);
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setState(1);
		headerContainer = (LinearLayout)findViewById(R.id.header_container);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		rightButton.setVisibility(View.VISIBLE);
		zcText = (AutoNightTextView)findViewById(R.id.zc_tv);
		xzText = (AutoNightTextView)findViewById(R.id.xz_tv);
		fxText = (AutoNightTextView)findViewById(R.id.fx_tv);
		zcIcon = (AutoNightImageView)findViewById(R.id.zc_iv);
		xzIcon = (AutoNightImageView)findViewById(R.id.xz_iv);
		fxIcon = (AutoNightImageView)findViewById(R.id.fx_iv);
		zcLayout = (LinearLayout) findViewById(R.id.zc_ll);
		xzLayout = (LinearLayout) findViewById(R.id.xz_ll);
		fxLayout = (LinearLayout) findViewById(R.id.fx_ll);
		zcLayout.setOnClickListener(this);
		xzLayout.setOnClickListener(this);
		fxLayout.setOnClickListener(this);
		initAnimations();
		BookSharePublishManager.getInstance().setTopicPublishRefreshListener(this);
	}
    private void initAnimations() {
        translateInAnim = AnimationUtils.loadAnimation(this, R.anim.translate_in_from_bottom);
        translateOutAnim = AnimationUtils.loadAnimation(this, R.anim.translate_out_to_bottom);
        fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.dlg_fade_in_anim);
        fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.dlg_fade_out_anim);
    }
	/**
	 * The bookId extra must be a numeric string, because Long.parseLong throws on null or
	 * non-numbers; posterId is optional.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shuba_active_localbook_detail);
		
		initViews();
		bookId = Long.parseLong(getIntent().getStringExtra("bookId"));
		bookName = getIntent().getStringExtra("bookName");
		if(getIntent().getStringExtra("posterId")!=null){
			posterId = Long.parseLong(getIntent().getStringExtra("posterId"));
		}
		onThemeChanged();
		emptyView.setState(1);
		loadAds();
		resetLoadState();
		// VIP state is reset to false on each creation, and the store style request is sent
		// alongside the detail load.
		VipManager.getInstance().setVipState(false);
		BookStoreStatistics.getInstance().requestStyles(6L, this);
	}
	/**
	 * Hides the content and reloads the detail; the style list is reloaded after the detail
	 * arrives, in the 0x3b branch.
	 */
	private void resetLoadState() {
		styleLoaded = 0;
		detailLoaded = 0;
		setContentVisible(View.GONE);
		fetchLocalBook(bookId);
	}
	private void updateContentVisibility() {
		if(styleLoaded+detailLoaded == 2) {
			setContentVisible(View.VISIBLE);
		}else {
			setContentVisible(View.GONE);
		}
	}
	/**
	 * The empty view is always the opposite of the content, so exactly one of them is visible.
	 */
	private void setContentVisible(int visible) {
		headerContainer.setVisibility(visible);
		listView.setVisibility(visible);
		emptyView.setVisibility(visible == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
	/**
	 * Listeners are removed as soon as a finishing activity pauses, and again in onDestroy, so
	 * they are cleared whichever of the two runs.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(this.isFinishing()) {
			BookSharePublishManager.getInstance().setTopicPublishRefreshListener(null);
			FileSynHelper.getInstance().removeDelegate(this);
		}
	}
	/**
	 * The delegate is added on every resume so sync callbacks reach this page while it is in
	 * front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		FileSynHelper.getInstance().addDelegate(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BookSharePublishManager.getInstance().setTopicPublishRefreshListener(null);
		FileSynHelper.getInstance().removeDelegate(this);
	}
	/**
	 * Returns whether a dialog was open; clearing the static field lets the next showProgress open
	 * a new one.
	 */
	protected boolean dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
			return true;
		}
		return false;
	}
	/**
	 * Does nothing while a dialog is already showing or the activity is finishing; without text, a
	 * plain progress dialog is used.
	 */
	protected void showProgress(String...text ) {
		if(progressDialog != null || this.isFinishing()) return;
		if(text.length <= 0) {
			progressDialog = ProgressDialogHelper.show(this);
		}else {
			progressDialog = ProgressDialogHelper.showWithMessage(this, text[0]);
		}

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is first given to the shared dispatcher, then handled here by request code.
		ActivityResultDispatcher.dispatch(requestCode, resultCode, data);
		// 200 is the request code used for app login: on success, either the cloud-drive login
		// follows or the page reloads.
		if(requestCode == 200) {
			scrollView.smoothScrollTo(0, 0);
			if(resultCode == Activity.RESULT_OK) {
				VipManager.getInstance().setVipState(false);
				if(!FileSynHelper.getInstance().isLogin(this)) {
					FileSynHelper.getInstance().addBaiduYunLoginObserver(this);
					FileSynHelper.getInstance().loginBaiduYun(this, false);
				}else{
					MyApplication.userChanged = true;
					resetLoadState();
					emptyView.setState(1);
				}
			}
		}else if(requestCode == 201){
			if(resultCode == Activity.RESULT_OK) {
				resetLoadState();
				emptyView.setState(1);
			}
		}else if(requestCode == 202) {
			MyApplication.userChanged = true;
		}else if(requestCode == 4000) {
			if(data != null) {
				HideWebView.startTask(this, data.getLongExtra("taskId", 0));
			}
		}else if(requestCode == 203) {
			if(resultCode == Activity.RESULT_OK) {
				VipManager.getInstance().setVipState(true);
			}else {
				VipManager.getInstance().setVipState(false);
			}
		}
	}
	/**
	 * On login, any transfer that was waiting for cloud-drive login starts here, and then the page
	 * reloads for the new user.
	 */
	@Override
	public void OnLogin(boolean loginOrNot) {
		if(loginOrNot) {
			if(downloadInfo != null) {
				downloadState = 1;
				rapidUploadNow();
			}
			MyApplication.userChanged = true;
			resetLoadState();
			emptyView.setState(1);
		}
	}
	@Override
	public void OnLogout() {
	}
	/**
	 * When the cloud already holds a file with the same name, the user must confirm overwriting;
	 * choosing skip, or any button other than 0, returns the state to idle.
	 */
	private void showOverwriteDialog() {
		if(cloudFound) {
			final DialogBuilder dialog = DialogBuilder.createMessageDialog(this, true);
			dialog.setMessage("您要上传的书籍中含有与云书库同名的书籍，坚持上传则会覆盖原书籍").setButtons("覆盖上传", "跳过同名书籍").setDimColor(0x66000000).setCancelable(true).setActionListener(new DialogBuilder.DialogActionListener() {
				
				@Override
				public void onAction(int which) {
					dialog.getDialog().dismiss();
					// 0 overwrites; skipping or cancelling returns the state to idle.
					if(which == 0) {
						rapidUploadNow();
					}else {
						downloadState = 0;
					}
				}
			});
		}else {
			rapidUploadNow();
		}
	}
	@Override
	public void onGetFileInfoFinish(final String path, final List<PCSFile> files) {
		if(files != null) {
			cloudFound = true;
		}else {
			cloudFound = false;
		}
		showOverwriteDialog();
	}
	@Override
	public void onMakeDirFinish(boolean result, Object userdata) {
	}
	@Override
	public void onSearchFilesFinish(boolean result, List<FileSynHelper.BookSynTask> tasks) {
	}
	@Override
	public void onUpdateProgress(FileSynHelper.BookSynTask syntask) {
	}
	@Override
	public void onDeleteFinish(boolean result, List<FileSynHelper.BookSynTask> deleteBooks) {
	}
	@Override
	public void onGetUserStorageInfo(long available, long total) {
	}
	@Override
	public void onGetYunBooksFinish(boolean result, List<FileSynHelper.BookSynTask> tasks) {
	}
	/**
	 * State -1 allows handleDownloadData to retry the transfer.
	 */
	@Override
	public void onSynFail(FileSynHelper.BookSynTask task) {
		downloadState = -1;
		dismissProgress();
    	Toast.makeText(this, "转存失败！", Toast.LENGTH_SHORT).show();
	}
	/**
	 * After a successful transfer, a pending download continues into saveToCloud using the same
	 * file name slot, and the book is marked as saved in the local cache.
	 */
	@Override
	public void onSynFinish(FileSynHelper.BookSynTask task) {
		downloadState = 2;
		Toast.makeText(this, "转存成功！", Toast.LENGTH_SHORT).show();
		dismissProgress();
		if(buyPending) {
			saveToCloud("/apps/ibook/ExampleStudio/书吧转存/"+downloadInfo[4]);
		}
		LocalBookCache.markSaved(bookId);
	}
	@Override
	public void onUpdate(int id, int current, int total, Object userdata) {
	}
	@Override
	public void onCancel() {
	}
	/**
	 * Request 100 is the share-image download started in the 0x36 branch; its userdata is the url,
	 * title and description array created there, and the downloaded file is decoded into the share
	 * bitmap. Request 101 reports a points redemption, and success marks the book as not expired.
	 */
	@Override
	public void onComplete(int requestId, int status, Object content, Object userdata) {
		if(requestId == 100) {
			dismissProgress();
			if(status == 200) {
				Object[] params = (Object[]) userdata;
				String url = (String) params[0];
				String title = (String) params[1];
				String desc = (String) params[2];
				shareTopic(url, null, ScreenUtil.decodeBitmap((String) content, -1, -1), title, desc);
			}else {
				Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
			}
		}else if(requestId == 101) {
			dismissProgress();
			if(status == 200) {
				bookItem.iIsExpired = false;
				Toast.makeText(this, "积分兑换成功", Toast.LENGTH_LONG).show();
			}else {
				Toast.makeText(this, "积分购买失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public void onComplete(long id) {
	}
}
