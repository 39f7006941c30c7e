/*
 * Main screen that sets up the title bar, asks RequestManager for configuration and fills the
 * ViewPager through ViewPagerAdapter. It also creates and initializes the ValreRexSdkManager that
 * onResume and onDestroy later reach through getInstance. Notices passed to onNotify are reposted
 * to mHandler, and only failures show a toast. The back key needs two presses within two seconds
 * to quit, and the second press also ends the process.
 */
package com.ralrorix.mklefan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrorix.mklefan.adapter.PagerSlidingTabStrip;
import com.ralrorix.mklefan.image_text.ImageTextFragment;
import com.ralrorix.mklefan.listener.NotifyListener;
import com.ralrorix.mklefan.manager.ValreRexSdkManager;
import com.ralrorix.mklefan.manager.RequestManager;
import com.ralrorix.mklefan.recommend.RecommendFragment;
import com.ralrorix.mklefan.special.SpecialFragment;
import com.ralrorix.mklefan.user.UserSettingsFragment;
import com.ralrorix.mklefan.video.VideoFragment;

/**
 * Main screen with seven tabs in a ViewPager. It forwards RequestManager notifications to mHandler.
 */
public class MainActivity extends FragmentActivity implements NotifyListener {

	private static final String TAG = "MainActivity";
	
	/**
	 * Each fragment field is filled lazily by ViewPagerAdapter.getItem and kept for the activity's
	 * lifetime.
	 */
	private RecommendFragment mRecommendFragment;
	private ImageTextFragment mImageTextFragment;
	private SpecialFragment mSpecicalFragment;
	private VideoFragment mVideoFragment;
	private VideoFragment mVideoFragment1;
	private SpecialFragment mSpecicalFragment1;
	
	private UserSettingsFragment mUserSettingsFragment;
	
	private RequestManager mRequestManager;
	private DisplayMetrics dm;
	
	private Animation mAnimation;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        ////Strict Mode
		if(BuildConfig.DEBUG) {
	        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
	                .detectDiskReads()
	                .detectDiskWrites()
	                .detectNetwork()
	                .penaltyLog()
	                .build());
	        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
	                .detectLeakedSqlLiteObjects()
	                .penaltyLog()
	                .penaltyDeath()
	                .build());
		}
		
        // Runs after setContentView because it looks up views inside activity_main.
        initHeader();
		
        mRequestManager = new RequestManager(this,this);
        getConfig();
        
        dm = getResources().getDisplayMetrics();
        mViewPager = (ViewPager) findViewById(R.id.pager);
		pst = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // The three arrays are indexed by the same position, so tabIcons and tabPressedIcons must
        // stay as long as tabTitles.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(),tabTitles,tabIcons,tabPressedIcons);
		mViewPager.setAdapter(adapter);
		
		pst.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageSelected(int position) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		pst.setViewPager(mViewPager);
		
		// Later lifecycle methods reach the manager only through ValreRexSdkManager.getInstance().
		ValreRexSdkManager manager = new ValreRexSdkManager(this);
		manager.init();
	}
	
	@Override
	protected void onDestroy() {
		Log.i(TAG,"onDestroy");
		ValreRexSdkManager.getInstance().release();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		Log.i(TAG,"onResume");
		// Hands the resumed activity to the SDK manager each time the screen returns to the
		// foreground.
		if(ValreRexSdkManager.getInstance() != null) {
			ValreRexSdkManager.getInstance().setContext(this);
		}
		super.onResume();
	}
	
	/**
	 * 获取配置信息
	 */
	private void getConfig() {
		mRequestManager.getConfigAPI();
	}
	
	/**
	 * 顶部导航
	 */
	private void initHeader() {
		TextView tv_head = (TextView)findViewById(R.id.tv_title);
		tv_head.setText(R.string.app_name);
		tv_head.setVisibility(View.VISIBLE);
		ImageButton btn_left = (ImageButton)findViewById(R.id.btn_left);
		btn_left.setImageResource(R.drawable.logo_b1);
		btn_left.setVisibility(View.VISIBLE);
		ImageButton btn_right = (ImageButton)findViewById(R.id.btn_right);
		btn_right.setImageResource(R.drawable.cloud_up);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, UploadFileActivity.class);
	    		startActivity(intent);
			}
		});
	}
	
	private PagerSlidingTabStrip pst;
	private ViewPager mViewPager;
	
	/**
	 * Seven titles fix getCount at seven; the icon arrays are read at the same index, so each
	 * entry lines up with the title in that position.
	 */
	String tabTitles[] = {"推荐","棒呆","乐翻","作肆","萌宠","图文","VIP"};
	int tabIcons[] = {R.drawable.tuijian_no,R.drawable.jixian_no,R.drawable.leshipin_no,R.drawable.gaoxiao_no
			,R.drawable.mengchong_no,R.drawable.news_no,R.drawable.vip_no};
	int tabPressedIcons[] = {R.drawable.tuijian_yes,R.drawable.jixian_yes,R.drawable.leshipin_yes,R.drawable.gaoxiao_yes
			,R.drawable.mengchong_yes,R.drawable.news_yes,R.drawable.vip_yes};
	int int_xiaodian[] = {R.drawable.baidian,R.drawable.baidian,R.drawable.baidian,R.drawable.baidian
			,R.drawable.baidian};
	
	/**
	 * This is the Adapter providing pages to the ViewPager.
	 */
	public class ViewPagerAdapter extends FragmentPagerAdapter implements
			PagerSlidingTabStrip.TitleIconTabProvider {
		String[] titles;
		int[] icons;
		int[] pressedIcons;

		public ViewPagerAdapter(FragmentManager fm, String[] titles, int[] icons,
				int[] pressedIcons) {
			super(fm);
			this.titles = titles;
			this.icons = icons;
			this.pressedIcons = pressedIcons;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Each fragment is cached in a field, so repeated calls return the same instance for a
			// position. Positions 1 and 3 are VideoFragments and 2 and 4 are SpecialFragments;
			// they differ only in content_type. With seven titles, the null return is never
			// reached.
			switch (position) {
			case 0:
				if (mRecommendFragment == null)
					mRecommendFragment = new RecommendFragment();
				return mRecommendFragment;
			case 1:
				if (mVideoFragment == null)
					mVideoFragment = new VideoFragment("http://content.example/api/jukin_content?content_type=1");
				return mVideoFragment;
			case 2:
				if(mSpecicalFragment == null)
					mSpecicalFragment = new SpecialFragment("http://content.example/api/jukin_content?content_type=2");
				return mSpecicalFragment;
			case 3:
				if (mVideoFragment1 == null)
					mVideoFragment1 = new VideoFragment("http://content.example/api/jukin_content?content_type=3");
				return mVideoFragment1;
			case 4:
				if(mSpecicalFragment1 == null)
					mSpecicalFragment1 = new SpecialFragment("http://content.example/api/jukin_content?content_type=4");
				return mSpecicalFragment1;
			case 5:
				if (mImageTextFragment == null)
					mImageTextFragment = new ImageTextFragment();
				return mImageTextFragment;
			case 6:
				if (mUserSettingsFragment == null)
					mUserSettingsFragment = new UserSettingsFragment();
				return mUserSettingsFragment;
			}
			return null;
		}

		@Override
		public int getPageIconResId(int position) {
			// Icon for a tab in its normal state; getPageIconPressResId returns the pressed one
			// for the same position.
			return icons[position];
		}

		@Override
		public int getPageIconPressResId(int position) {
			return pressedIcons[position];
		}
	}
	
	/**
	 * Time of the last back press that showed the hint; the value 0 makes the first press always
	 * show it.
	 */
	private long exitTime = 0;
	/**
	 * For the back key super.onKeyDown is skipped, so the default finish does not happen and
	 * exit() decides instead; other keys keep their default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	private void exit() {
		// Example: a first press at 10000 ms with exitTime 0 gives 10000 > 2000, so the hint shows
		// and exitTime becomes 10000. A second press at 11500 gives 1500, so the activity finishes
		// and System.exit(0) ends the process.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}
	
	/**
	 * Created with the activity on the main thread, so its messages are handled there; success
	 * messages fall to the default case and are dropped.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_API_DATA_FAILURE:
				Toast.makeText(MainActivity.this,"获取数据失败",Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onNotify(int type, Object tag) {
		// A new Message is built for each notice; types other than the two listed are ignored.
		Message message = new Message();
		switch (type) {
		case GET_API_DATA_SUCCESS:
			message.what = type;
			message.obj = tag;
			// Queued through the Handler, so handleMessage runs on the main thread.
			mHandler.sendMessage(message);
			break;
		case GET_API_DATA_FAILURE:
			message.what = type;
			message.obj = tag;
			mHandler.sendMessage(message);
			break;
		default:
			break;
		}
	}
	
}
