/*
 * Builds the bookstore home screen: a title bar with the user's avatar and a bookshelf button, a
 * search panel, channel tabs over a pager, and cards for the last-read book and a red-packet
 * offer. The pager adapter takes pages from a pool of reusable BookStoreFragment views, records
 * which view sits at each position, and tells each view to load its channel id. Tab selection, tab
 * reselection and refreshCurrentFragment all find the page through that position map. The channel
 * list is rebuilt locally by loadChannels. A static instance, set when the view is first created
 * and cleared on destroy or on a finishing pause, lets other code reach the live screen.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreStatistics;
import com.fenneLin.activityManager.ActivityNavigator;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.callback.DataCallback;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.imageloader.ImageLoader;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.utils.ScreenUtil;
import com.fenneLin.utils.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.BookStoreFragment;
import com.fenneLin.views.CircleImageView;
import com.fenneLin.views.IntereptableViewPage;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.RoundRectLayout;
import com.fenneLin.views.TabPageIndicator_v2;
import com.qjwh.reader.R;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookStoreActivityFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, DataCallback, TabPageIndicator_v2.OnTabReselectedListener {

    public static boolean isFirstLoad=false;

    private View titleLayout;
    private ImageView rightButton;
    private TabPageIndicator_v2 tabIndicator;
    private IntereptableViewPage viewPager;
    /**
     * Pool of every page view ever created; a view with no parent is free to be reused for another
     * position.
     */
    private List<BookStoreFragment> fragments = new ArrayList<BookStoreFragment>();

	/**
	 * Pages currently attached to the pager, keyed by adapter position; filled in instantiateItem
	 * and emptied in destroyItem.
	 */
	private HashMap<Integer, BookStoreFragment> fragmentsByPosition = new HashMap<Integer, BookStoreFragment>();
	
	/**
	 * Backs both the adapter's count and titles and the position-to-channel-id lookup, so index i
	 * here is pager position i.
	 */
	private List<BookMeta.Channel> channels = new ArrayList<BookMeta.Channel>();
	private NetRequestEmptyView emptyView=null;
	/**
	 * Points at the instance whose view was last created; it is null before onCreateView and after
	 * onDestroy, so callers of getInstance must handle null.
	 */
	private static BookStoreActivityFragment sInstance = null;

    public RelativeLayout getSearchPanel() {
        return searchPanel;
    }

    private RelativeLayout searchPanel;

    private AlignedTextView titleText;
    private CircleImageView userHeadView;
    private RoundRectLayout searchLayout;
    private LinearLayout lastReadLayout;
    private LinearLayout redPacketLayout;
    private ImageView lastReadAddIcon;
    private ImageView redAddIcon;
    private TextView lastReadTipsText;
    private TextView redTipsText;
    private TextView lastReadTitleText;
    private TextView redTitleText;
    private AutoNightImageView lastReadCoverView;
    private AutoNightImageView redCoverView;
    private View divider;

    public static BookStoreActivityFragment getInstance() {
        return sInstance;
    }

    public BookStoreActivityFragment() {

    }

    /**
     * Rebuilds the tabs through loadChannels(false), so no further channel request is made.
     */
    private void onChannelsLoaded(List<BookMeta.Channel> datas){
		loadChannels(false);
	}
	
	/**
	 * Returns the first pooled view that is not attached to any parent, or creates and pools a new
	 * one. It then stamps the requested position on the view, so a reused view takes on its new
	 * page.
	 */
	private BookStoreFragment getFragment(int channelPos){
		BookStoreFragment ret  = null;
		int count=fragments.size();
		for(int i=0;i<count; i++)
			if(fragments.get(i).getParent()==null){
				ret=fragments.get(i);
				break;
			}
		if(ret==null) 
		{
			ret = new BookStoreFragment(activity);
			fragments.add(ret);
		}
        ret.setChannelPosition(channelPos);
		return ret;
	}

    /**
     * Replaces the channel list, then tries to keep the user on the same channel. The previous id
     * is read after the list is replaced, using the pager's current index into the new list.
     */
    private void loadChannels(boolean fromNetwork){
        // Only a single default channel is offered
        BookMeta.Channel c = new BookMeta.Channel();
        c.id = 1;
        c.name = "默认";
        channels.clear();
        channels.add(c);
        int lastChannelId = getCurrentChannelId();
        // The empty view is hidden whenever there is at least one channel. State 1 is set whenever
        // a channel request is issued here or in onClick.
        if(channels.size() > 0)
            emptyView.setVisibility(View.GONE);
        else if(fromNetwork)
        {
            BookStoreStatistics.getInstance().requestChannels(true, this);
            emptyView.setState(1);
        }
        // The indicator has to see the new list before a tab is selected, or the selection could
        // point past its tabs.
        tabIndicator.notifyDataSetChanged();
        if(channels.size() > 0)
        {
            // Picks the tab whose id matches the channel shown before. For example, if the
            // previous id was 1 and the list is [id 1], pos is 0. If no id matches, the first tab
            // is used.
            int pos = 0;
            for (int i = 0; i < channels.size(); i++)
                if (lastChannelId == channels.get(i).id) {
                    pos = i;
                    break;
                }
            tabIndicator.onPageSelected(pos);
        }
    }
	
	/**
	 * Returns -1 when there are no channels; otherwise returns the id at the pager's current
	 * position.
	 */
	private int getCurrentChannelId(){
		if(channels==null || channels.size()<=0) return -1;
		else return channels.get(viewPager.getCurrentItem()).id;
	}
	
	@Override
	public boolean OnNewDataArrived(int id, int result, Object obj,Object... param) {
		switch (id) {
			case 431:
				if(result==0) onChannelsLoaded((List<BookMeta.Channel>) param[0]);
				else emptyView.setState(2);
				break;
			default:break;
		}
		return true;
	}

	@Override
	public void onTabReselected(int position) {
		BookStoreFragment fragment=fragmentsByPosition.get(position);
		if(fragment!=null) fragment.loadChannel(channels.get(position).id);
	}

	/**
	 * Uses the page views themselves as the pager's item objects, which is why isViewFromObject
	 * compares by identity.
	 */
	class BookPagerAdapter extends PagerAdapter {
		
		public BookPagerAdapter() {
		}
	
		 @Override
		 public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(fragmentsByPosition.remove(position));
		 }
	
		 @Override
		 public int getCount() {
			 return channels == null ? 0 : channels.size();
		 }

		 @Override
		 public CharSequence getPageTitle(int position) {
			 return channels == null ? "" : channels.get(position).name;
		 }

		 @Override
		 public boolean isViewFromObject(View view, Object object) {
			 return view == object;
		 }
	
		 @Override
		 public Object instantiateItem(ViewGroup container, final int position) {
			 // The page is added to the container before it is mapped, so onPageSelected and
			 // onTabReselected only find pages that are attached.
			 final BookStoreFragment fragment = getFragment(position);
			 container.addView(fragment);
			 fragmentsByPosition.put(position, fragment);
			 // The channel load is posted rather than run inline. When the pool holds a single
			 // view, meaning the first page was just created, it waits 400 ms. Later pages post
			 // with 0 ms, which still defers the load until after the current pass.
			 fragment.postDelayed(new Runnable() {
				 @Override
				 public void run() {
					 fragment.loadChannel(channels.get(position).id);
				 }
			 }, fragments.size() == 1 ? 400 : 0);
			 return fragment;
		 }
	}

    /**
     * A null book hides the card and the divider. A non-null book shows the card, and shows the
     * divider only if the red-packet card is visible too, because the divider separates the two
     * cards. Each view is null-checked, so this can run before the view exists.
     */
    public void showLastRead(BookShelfItem lastReadBook) {
        if(lastReadBook == null) {
            if(divider != null)
                divider.setVisibility(View.GONE);
            if(lastReadLayout != null)
                lastReadLayout.setVisibility(View.GONE);
        } else {
            if(divider != null && redPacketLayout.getVisibility() == View.VISIBLE)
                divider.setVisibility(View.VISIBLE);
            if(lastReadLayout != null)
                lastReadLayout.setVisibility(View.VISIBLE);

            // Chapter numbers of 0 or below are shown as chapter 1.
            if(lastReadTitleText != null)
                lastReadTitleText.setText("最近阅读: "+lastReadBook.iName + "(第" + (lastReadBook.iCurrentChapter > 0 ? lastReadBook.iCurrentChapter : 1) + "章)");

            if(lastReadCoverView != null) {
                // The cover path is put in the view's tag_first tag before the view is handed to
                // ImageLoader. With no path, a themed placeholder drawable is used instead.
                if (StringUtils.isNotEmpty(lastReadBook.iCoverPath)) {
                    lastReadCoverView.setTag(R.id.tag_first, lastReadBook.iCoverPath);
                    ImageLoader.getInstance().loadImage(lastReadCoverView, false);
                } else
                    lastReadCoverView.setImageDrawable(ThemeManager.getDrawable(R.drawable.bookstore_cover_bg));
            }
        }
    }

    @Override
    public void applyTheme(boolean bResetPic) {
        if(isViewCreated()) {
            rootView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg));
            titleText.setStyleColors(ThemeManager.getInstance().dayColors[0], ThemeManager.getInstance().nightColors[0]);
            titleLayout.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.titlebg));
            rightButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_bookshelf));
            rightButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector, 0));
            userHeadView.setImageResource(R.drawable.user_head_icon_def);
            userHeadView.setBorderWidth(ScreenUtil.dpToPx(2.0F));
            // The avatar border always takes dayColors[7], with alpha 40 in day mode and 60 in
            // night mode.
            int borderColor = !Config.ReaderSec.iNightmode ? ScreenUtil.applyAlpha(ThemeManager.getInstance().dayColors[7].iValue, 40) : ScreenUtil.applyAlpha(ThemeManager.getInstance().dayColors[7].iValue, 60);
            userHeadView.setBorderColor(borderColor);
            tabIndicator.refreshTheme();
            // Every pooled page is refreshed, including detached ones, so a reused page already
            // matches the theme.
            for (int i = 0; i < fragments.size(); i++)
                fragments.get(i).refreshTheme();
            searchIcon.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.bookstore_titlebar_search, ThemeManager.getInstance().dayColors[10].iValue));
            searchText.setTextColor(ThemeManager.getInstance().dayColors[10].iValue);
            searchLayout.setColors(0x08000000, 0x2f4f5156);
            refreshUserHead();
            // Night mode draws the icons and tips from nightColors[10] and the titles from
            // nightColors[2]; day mode uses the same indexes in dayColors.
            if (Config.ReaderSec.iNightmode) {
                lastReadAddIcon.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.add, ThemeManager.getInstance().nightColors[10].iValue));
                redAddIcon.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.add, ThemeManager.getInstance().nightColors[10].iValue));
                lastReadTipsText.setTextColor(ThemeManager.getInstance().nightColors[10].iValue);
                redTipsText.setTextColor(ThemeManager.getInstance().nightColors[10].iValue);
                redTitleText.setTextColor(ThemeManager.getInstance().nightColors[2].iValue);
                lastReadTitleText.setTextColor(ThemeManager.getInstance().nightColors[2].iValue);
            } else {
                lastReadAddIcon.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.add, ThemeManager.getInstance().dayColors[10].iValue));
                redAddIcon.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.add, ThemeManager.getInstance().dayColors[10].iValue));
                lastReadTipsText.setTextColor(ThemeManager.getInstance().dayColors[10].iValue);
                redTipsText.setTextColor(ThemeManager.getInstance().dayColors[10].iValue);
                redTitleText.setTextColor(ThemeManager.getInstance().dayColors[2].iValue);
                lastReadTitleText.setTextColor(ThemeManager.getInstance().dayColors[2].iValue);
            }
            redCoverView.setImageDrawable(ThemeManager.getDrawable(R.drawable.hb));
            divider.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.divider, 0));
        }
    }

    private ImageView searchIcon;
    private TextView searchText;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
			BookStoreFragment fragment=fragmentsByPosition.get(position);
			if (fragment!=null) fragment.loadChannel(channels.get(position).id);
			if(position==0) 
				MainSlidingActivity.getInstance().setSlideMode(1);
			else
				MainSlidingActivity.getInstance().setSlideMode(2);	
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

        /**
         * Hides the red-packet card and the divider when the stored share_time falls on today, and
         * shows both otherwise. A missing share_time defaults to 0, so the card shows.
         */
        public void refreshRedPacketVisibility() {
            if(ScreenUtil.isToday(Config.GetLong("share_time", 0L))) {
                if(divider != null)
                    divider.setVisibility(View.GONE);
                if(redPacketLayout != null)
                    redPacketLayout.setVisibility(View.GONE);
            } else {
                if(divider != null)
                    divider.setVisibility(View.VISIBLE);
                if(redPacketLayout != null)
                    redPacketLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Skips the reload while the activity is finishing or while there are no channels.
         * Otherwise it reloads the attached page at the pager's current position.
         */
        public void refreshCurrentFragment() {
            if(!activity.isFinishing() && channels != null && channels.size() > 0) {
                int channelId = channels.get(viewPager.getCurrentItem()).id;
                BookStoreFragment fragment=fragmentsByPosition.get(viewPager.getCurrentItem());
                if (fragment!=null) fragment.loadChannel(channelId);
            }
        }
		
	@Override
	public void refreshUserHead() {
		// A non-empty portrait URL goes into tag_first, with tag_eight set to false, and the view
		// is passed to ImageLoader. Without a portrait, the default icon is chosen by login state.
		if(isViewCreated()) {
			if(StringUtils.isNotEmpty(InforSyn.getInstance().getUser().getPortrait())) {
				userHeadView.setTag(R.id.tag_first, InforSyn.getInstance().getUser().getPortrait());
				userHeadView.setTag(R.id.tag_eight, false);
				ImageLoader.getInstance().loadImage(userHeadView, false);
			} else if(InforSyn.getInstance().isLogin(activity)) 
            {
                userHeadView.setImageDrawable(ThemeManager.getDrawable(R.drawable.user_head_icon_def));
            }
            else
                userHeadView.setImageDrawable(ThemeManager.getDrawable(R.drawable.user_head_icon_logout));
		}
	}


    /**
     * The root view is the only marker of creation; it is set once in onCreateView and reused
     * after that.
     */
    @Override
    public boolean isViewCreated() {
        return rootView != null;
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		super.onActivityResult(requestCode, resultCode, data);
		 // Only request code 30101 with RESULT_OK triggers a rebuild of the channel list.
		 if (requestCode == 30101&&resultCode == Activity.RESULT_OK)
		       loadChannels(false);
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are routed by comparing the clicked view with the stored view fields. A click on
		// the empty view issues a new channel request and sets state 1.
		if(v == rightButton) {
			MainSlidingActivity.getInstance().switchTab(1);
		} else if(v == searchLayout) {
            ActivityNavigator.getInstance().startActivity(Cmcc_BsGoSearch.class);
		} else if(v == userHeadView) {
            MainSlidingActivity.getInstance().toggleMenu();
        }else if(v == emptyView){
			BookStoreStatistics.getInstance().requestChannels(true, this);
			emptyView.setState(1);
		} else if(v == lastReadLayout) {
            ShelfManager.getInstance().openBook(ShelfManager.getInstance().getLastReadItem());
        } else if(v == redPacketLayout) {
            Intent intent = new Intent(activity, Activity_Subject.class);
            intent.putExtra("id", "2963");
            intent.putExtra("title", "活动&红包");
            activity.startActivity(intent);
            Config.PutLong("share_time", System.currentTimeMillis());
            BookStoreActivityFragment.getInstance().refreshRedPacketVisibility();
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
            {
		// The cached root view is returned again, but first it is detached from its old parent.
		// Android does not allow a view with a parent to be added to another container.
		if (rootView != null) {
			if (rootView.getParent() != null) {
				ViewGroup parent = (ViewGroup) rootView.getParent();
				parent.removeView(rootView);
			}
			return rootView;
		}
		sInstance = this;
		rootView = inflater.inflate(R.layout.bookstore, null);
		titleLayout = rootView.findViewById(com.sina.weibo.R.id.title_layout);
        rightButton = (ImageView) titleLayout.findViewById(R.id.toolbar_right_btn);
        rightButton.setOnClickListener(this);
        tabIndicator = (TabPageIndicator_v2) titleLayout.findViewById(R.id.page_indicator);
        // This fragment listens to the indicator for page changes, so onPageSelected runs when
        // either the tab or a swipe changes the page.
        tabIndicator.setOnPageChangeListener(this);
        tabIndicator.setOnTabReselectedListener(this);
        viewPager = (IntereptableViewPage) rootView.findViewById(R.id.vPager);
        // Keeps one page on each side of the current page attached; pages further away go through
        // destroyItem and return to the pool.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new BookPagerAdapter());
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setMode(1);
        tabIndicator.setBottomTabEnable(false);
        searchLayout = (RoundRectLayout) rootView.findViewById(R.id.search_rl);
        searchLayout.setOnClickListener(this);
        searchIcon = (ImageView) rootView.findViewById(R.id.search_iv);
        searchText = (TextView) rootView.findViewById(R.id.search_tv);
        searchText.setText("呈现全宇宙的奇闻异事");
		emptyView=(NetRequestEmptyView) rootView.findViewById(R.id.netrequest_emptyview);
		userHeadView = (CircleImageView) titleLayout.findViewById(R.id.toolbar_left_btn);
		userHeadView.setOnClickListener(this);
		// Runs only after the pager, adapter, indicator and empty view are assigned, because
		// loadChannels uses all of them.
		loadChannels(true);
        titleText = (AlignedTextView)rootView.findViewById(R.id.title_tv);
        titleText.setStyleColorEnable(false);
        titleText.setTextAlign(2);
        titleText.setOnClickListener(this);
        titleText.setText(getResources().getString(R.string.app_name));
        searchPanel = (RelativeLayout) rootView.findViewById(R.id.search_panel_top);
        lastReadAddIcon = (ImageView) rootView.findViewById(R.id.lastread_right_add);
        redAddIcon = (ImageView) rootView.findViewById(R.id.red_right_add);
        lastReadTipsText = (TextView) rootView.findViewById(R.id.lastread_title_tips);
        lastReadTipsText.setText("继续阅读");
        redTipsText = (TextView) rootView.findViewById(R.id.red_title_tips);
        redTipsText.setText("领取红包");
        lastReadTitleText = (TextView) rootView.findViewById(R.id.lastread_title);
        redTitleText = (TextView) rootView.findViewById(R.id.red_title);
        redTitleText.setText("阅读红包: 您有未领取的现金红包");
        lastReadCoverView = (AutoNightImageView) rootView.findViewById(R.id.lasetread_aniv);
        redCoverView = (AutoNightImageView) rootView.findViewById(R.id.red_aniv);
        lastReadLayout = (LinearLayout) rootView.findViewById(R.id.lastread_ll);
        lastReadLayout.setOnClickListener(this);
        redPacketLayout = (LinearLayout) rootView.findViewById(R.id.readred_ll);
        redPacketLayout.setOnClickListener(this);
        divider = rootView.findViewById(R.id.line);
        // Runs before showLastRead, which reads the red-packet card's visibility to decide whether
        // to show the divider.
        refreshRedPacketVisibility();
        if (ShelfManager.getInstance() != null)
            showLastRead(ShelfManager.getInstance().getLastReadItem());
		// Called last because applyTheme touches nearly every view assigned above.
		applyTheme(true);
		return  rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static reference so getInstance no longer returns a destroyed screen.
		sInstance = null;
	}
	
	@Override
    public void onHiddenChanged(boolean hidden) 
    {
		super.onHiddenChanged(hidden);
		// When the screen is shown again, the slide mode is set again from the current page, using
		// the same rule as onPageSelected.
		if(!hidden)
       {
			if(viewPager.getCurrentItem() == 0)
                    MainSlidingActivity.getInstance().setSlideMode(1);
            else
                    MainSlidingActivity.getInstance().setSlideMode(2);
		}
    }

	
	@Override
    public void onPause() {
            super.onPause();
            // Clears the static reference as soon as the activity is finishing, before onDestroy
            // runs.
            if(activity.isFinishing())
                    sInstance = null;
    }

    @Override
    public void onResume() 
    {
            super.onResume();
    }
}
