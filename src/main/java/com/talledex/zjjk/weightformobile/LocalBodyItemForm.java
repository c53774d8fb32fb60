/*
 * Shows one body-part workout: the step texts and cautions for the chosen part, plus one video per
 * exercise, with a next button that cycles through the exercises. onCreate reads the part number
 * ("1"–"5") from the intent, builds every text array and calls initView. initView renders the
 * texts for the current exercise and builds the video's file name. A cached file plays at once;
 * otherwise a Download task fetches it on a pool thread and reports back through mHandler, which
 * plays it or shows the refresh button. The fields localBodyItem, currVideoIndex and file carry
 * the state between these steps.
 */
package com.talledex.zjjk.weightformobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.talledex.zjjk.MyDialog;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.ActivityUtils;
import com.talledex.zjjk.utils.AlarmUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.ThreadPool;
import com.talledex.zjjk.utils.VideoDownload;

import java.io.File;

/**
 * 局部运动视频动作
 */
@SuppressLint("ResourceAsColor")
public class LocalBodyItemForm extends Activity implements MediaPlayer.OnErrorListener,MediaPlayer.OnCompletionListener{
	
	private LinearLayout actionLinear,alarmLinear;
	private String[][] actionArrOne,actionArrTwo,actionArrThree,actionArrFour,actionArrFiveW,actionArrFiveM;
	private String[] alarmArrOne,alarmArrTwo,alarmArrThree,alarmArrFour,alarmArrFiveW,alarmArrFiveM;
	/**
	 * Part number as a string from "1" to "5". It is passed to Integer.parseInt and used as an
	 * index, so any other extra value throws.
	 */
	private String localBodyItem = "1";
	private TextView currNumber,countNumber,localBodyTitle;
	private VideoView	 mVideoView;
	private MediaController mMediaController;
	/**
	 * Exercise count per part, indexed by part number minus one. Each entry must not exceed the
	 * row count of that part's action array, because creatView indexes rows with currVideoIndex.
	 */
	private int[] videoArrLen = {3,4,3,2,3};//五类局部运动视频个数
	/**
	 * One-based index of the current exercise within the part. It selects both the action row and
	 * the video file.
	 */
	private int currVideoIndex = 1;
	private Handler mHandler;
	String[] urls = {"http://media.example/download/v1-1.mp4",
			"http://media.example/download/v1-2.mp4",
		    "http://media.example/download/v1-3.mp4",
		    "http://media.example/download/v2-1.mp4",
		    "http://media.example/download/v2-2.mp4",
		    "http://media.example/download/v2-3.mp4",
		    "http://media.example/download/v2-4.mp4",
		    "http://media.example/download/v3-1.mp4",
		    "http://media.example/download/v3-2.mp4",
		    "http://media.example/download/v3-3.mp4",
		    "http://media.example/download/v4-1.mp4",
		    "http://media.example/download/v4-2.mp4",
		    "http://media.example/download/v5-1-f.mp4",
		    "http://media.example/download/v5-2-f.mp4",
		    "http://media.example/download/v5-3-f.mp4",
		    "http://media.example/download/v5-1-m.mp4",
		    "http://media.example/download/v5-2-m.mp4",
		    "http://media.example/download/v5-3-m.mp4" };

	private ImageView refresh;
	/**
	 * Name of the video currently wanted. The error listener uses it to delete a bad copy.
	 */
	String file;
	MyDialog myDialog;
	private String sex;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐去标题栏
		this.setContentView(R.layout.local_item);
		refresh = (ImageView) findViewById(R.id.refresh);
		if(getIntent().hasExtra("LocalBodyItem")){
			localBodyItem = getIntent().getStringExtra("LocalBodyItem");
		}
		actionLinear = (LinearLayout) findViewById(R.id.actionLinear);
		alarmLinear = (LinearLayout) findViewById(R.id.alarmLinear);
		currNumber = (TextView) findViewById(R.id.currNumber);
		countNumber = (TextView) findViewById(R.id.countNumber);
		localBodyTitle = (TextView) findViewById(R.id.localBodyTitle);
		mVideoView = (VideoView) findViewById(R.id.video_view);
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Deleting the cached copy makes the next initView find no file and download it
				// again. Returning true marks the error as handled by this listener.
				if(file != null){
					AlarmUtil.delFile(AppUtil.VIDEO_PATH+file);
					refresh.setVisibility(View.VISIBLE);
					AppUtil.toast("加载未成功,请点击刷新按钮重试。");
				}
				return true;
			}
		});
		mMediaController = new MediaController(this);
		mVideoView.setMediaController(mMediaController);
		// Created in onCreate on the main thread, so downloads that finish on pool threads can
		// touch views from here. Every message dismisses the loading dialog first. what == 1 plays
		// the file named in the bundle; 0 and -1 stop playback and offer a retry.
		mHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				if (myDialog!=null) {
					myDialog.dismiss();
				}
				switch (msg.what) {
				case 1:
					String fileName = AppUtil.getStringFromBundle(msg.getData(), "fileName");
					playView(fileName);
					break;
				case 0:
					mVideoView.stopPlayback();
					refresh.setVisibility(View.VISIBLE);
					AppUtil.toast("加载失败，请保持网络畅通！");
					break;
				case -1:
					mVideoView.stopPlayback();
					AppUtil.toast("加载失败，请重试!");
					refresh.setVisibility(View.VISIBLE);
					break;
				}
				super.dispatchMessage(msg);
			}	
		};
		// Per the inline note, "1" means male. Any other value, including null, selects the female
		// variants of part 5.
		sex = UserDAO.getUserVo().sex;//1 男
		// Must run before initView, which reads these arrays.
		setArrData();
		initView(localBodyItem);
	}
	/**
	 * Plays from local storage only: the URI is the video directory path plus the file name.
	 */
	private void playView(String fileName) {
		if(mVideoView.isPlaying()){
			mVideoView.stopPlayback();
		}
		Uri mUri = Uri.parse(AppUtil.VIDEO_PATH+fileName);
		mVideoView.setVideoURI(mUri);
		mVideoView.start();
	}
	
	/***
	 * 赋值每个局部运动的名称，动作，注意事项
	 */
	public void initView(String item){
		currNumber.setText(localBodyItem);
		if ("1".equals(item)) {
			creatView(actionArrOne);
			creatView(alarmArrOne);
			localBodyTitle.setText("赶走“大象腿”");
		}else if ("2".equals(item)) {
			creatView(actionArrTwo);
			creatView(alarmArrTwo);
			localBodyTitle.setText("放飞“蝴蝶袖”");
		}else if ("3".equals(item)) {
			creatView(actionArrThree);
			creatView(alarmArrThree);
			localBodyTitle.setText("消灭“游泳圈”");
		}else if ("4".equals(item)) {
			creatView(actionArrFour);
			creatView(alarmArrFour);
			localBodyTitle.setText("塑造“紧致俏臀”");
		}else if ("5".equals(item)) {
			// Part 5 has separate male and female step lists and caution lists.
			if("1".equals(sex)){
				creatView(actionArrFiveM);
				creatView(alarmArrFiveM);
			}else {
				creatView(actionArrFiveW);
				creatView(alarmArrFiveW);
			}
			localBodyTitle.setText("练出“上围曲线”");
		}
		currNumber.setText(currVideoIndex+"");
		// Example: part "4" gives videoArrLen[3] = 2.
		countNumber.setText(videoArrLen[Integer.parseInt(localBodyItem)-1]+"");
		// Builds names such as "v2-3.mp4" for part 2, exercise 3, or "v5-2-m.mp4" for part 5,
		// exercise 2 with sex "1". The suffix must match the tail of an entry in urls.
		StringBuilder sd = new StringBuilder();
		sd.append("v");
		sd.append(localBodyItem);
		sd.append("-");
		sd.append(currVideoIndex);
		if(item.equals("5")){
			if("1".equals(sex)){
				sd.append("-m");
			}else{
				sd.append("-f");
			}
		}
		sd.append(".mp4");
		file = sd.toString();
		
		boolean fileExists = AlarmUtil.fileExists(AppUtil.VIDEO_PATH+file);
		if (!fileExists) {
		    // The url whose tail equals file is downloaded. If no entry matches, nothing is
		    // fetched, no dialog appears and nothing plays.
		    for(String url : urls){
		    	if(url.endsWith(file)){
			    	myDialog = ActivityUtils.showRefreshDialog(this);
					myDialog.show();
			    	ThreadPool.getDefaultThreadPool().execute(new Download(url, file, mHandler));
			    	break;
		    	}
		    }
		} else {
			playView(file);
		}
	}
	
	public void creatView(String[][] arrData){
		// Clears the old action texts only when the new row has entries. Part 4's second row is
		// empty, so its first row's texts stay on screen.
		if(arrData[currVideoIndex-1].length>0){
			actionLinear.removeAllViews();
		}
		int length = arrData[currVideoIndex-1].length;
		for(int i = 0;i <length;i++){
			TextView creatTextView = creatTextView(this, 0, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, arrData[currVideoIndex-1][i], 16, (Color.parseColor("#666666")), 1, 0, 0, 0, 0);
			actionLinear.addView(creatTextView);
		}
	}
	/**
	 * Fills alarmLinear, whereas the two-dimensional overload fills actionLinear. A null array
	 * leaves the old cautions in place.
	 */
	public void creatView(String[] arrData){
		if(arrData!=null){
			alarmLinear.removeAllViews();
			int length = arrData.length;
			for(int i = 0;i <length;i++){
				TextView creatTextView = creatTextView(this, 0, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, arrData[i], 16, (Color.parseColor("#666666")), 1, 0, 0, 0, 0);
				alarmLinear.addView(creatTextView);
			}
		}
	}
	public void localBodyItemDoClick(View v){
		if(v.getId() == R.id.nextBtn){
			// Wraps back to the first exercise after the last. Example: part 1 has 3 exercises, so
			// from index 3 the next index is 1.
			int count = videoArrLen[Integer.parseInt(localBodyItem)-1];//每个运动包含个数
			if((currVideoIndex+1) > count) 
				currVideoIndex = 1;
			else 
				currVideoIndex ++;
			// Re-renders the texts and loads or downloads the new exercise's video.
			initView(localBodyItem);
		}else if(v.getId() == R.id.back_img){
			finish();
		}
	}
	
	@Override
	public void finish() {
		mMediaController.destroyDrawingCache();
		// Playback is stopped before the activity closes.
		mVideoView.stopPlayback();
		super.finish();
	}
	
	@Override
	protected void onPause() {
			// Playback stops whenever the activity leaves the foreground.
			mVideoView.stopPlayback();
		super.onPause();
	}
	
	/**
	 * Text alignment is always left. An id is set only when it is positive.
	 */
	public static TextView creatTextView(Context c,int id,int layoutW,int layoutH,String text,float textSize,int textColor,int weight,int left,int top,int right,int bottom){
		TextView tv = new TextView(c);
		// An id of 0, as every caller here passes, leaves the view without an id.
		if(id>0) 
			tv.setId(id);
		tv.setText(text);
		tv.setTextSize(textSize);
		tv.setGravity(Gravity.LEFT);
		tv.setTextColor(textColor);
		LinearLayout.LayoutParams paramsA = new LinearLayout.LayoutParams(layoutW, layoutH, weight);
		paramsA.setMargins(left, top, right, bottom);
		tv.setLayoutParams(paramsA);
		tv.setClickable(false);
		return tv;
	}
	
	/**
	 * Holds every on-screen step and caution text. Each action array has one row per exercise, and
	 * each row starts with a heading line except part 4's.
	 */
	public void setArrData(){
		actionArrOne = new String[][]{
				new String[]{ "动作一：",
						"1、两手各拿一个饮水瓶，两手臂自然下垂于身体两侧；双脚分开，与肩同宽；挺直脊背站立；" ,
						"2、保持上半身直立，一面吐气、一面慢慢地将左脚往前跨出一大步，重心移至左脚上，弯曲左膝蹲下来，维持半蹲姿势10-15秒。接着一面吸气、一面慢慢恢复原来的站立姿势。再将右脚向前跨出，重复上述动作。左右脚各重复10次。"} ,
				new String[]{ "动作二：",
						"1、侧卧以手撑住身体上半部，另外一只手撑住床以安定姿势；" ,
				        "2、吸气，抬起一侧腿约30公分，停留3-5秒，感觉大腿内部用力收紧；",
						"3、呼气，慢慢放下。换另一侧腿，左右腿各10-15次，重复3组。"},
		        new String[]{ "动作三：",
						"首先将双手打开与肩同宽，双腿与臀部间宽，然后身体用跪姿。吸气时幵始用手推地面， 把臀部推向天空。保持姿势10秒后还原，重复3次。"} };
		actionArrTwo =new String[][]{
				new String[]{"动作一：","平躺在地板上，双腿弯曲，双手持哑铃或装满水的矿泉水瓶等。",
					     "呼气，一只手慢慢举起哑铃并向后伸直，直到上臂贴于耳旁，但不可以靠在地板上。保持这个动作10秒钟。",
					     "左右轮流做10次，再双手同时一起做10次。"},
		        new String[]{"动作二：","将右膝屈曲放在柜上，或合适高度的柜子，椅子，床沿等，只要高度舒服就好。用右手支持全身重量，上半身前倾，不要弯腰，脊柱挺直。",
					     "左手握着哑铃，手肘成90度角。","慢慢将哑铃向后推至伸直全手，上身微微向后倾，保持挺直。",
					     "重复此动作8-12次，记住一定要慢，细心感受肌肉拉紧又松开的细节，脑中想像自己手臂变瘦的样子。然后换右手，同样8-12次。每日3组，有助于手臂后侧肌肉结实。"},
		        new String[]{"动作三：","坐在地上，双膝弯曲，手臂伸直放在身后。",
					     "维持姿势，让臀部慢慢抬起来。","维持姿势，手肘重复伸直及弯曲，以重复10次为一组合。"},
		        new String[]{"动作四：","双手合十，拇指向上，伸举至头顶，用力伸展，保持10秒。","双手保持交叠，从头顶放下，至胸口处，用力向前伸，保持10秒。","每天5次，可以美化手臂中段曲线。"}};
		actionArrThree = new String[][]{
				new String[]{ "动作一：",
						"1.\t仰躺在垫子上，双腿并拢伸直，双手放在体侧；",
						"2.\t吸气，举起双腿，双腿与垫子夹角分别为30°、60°，分别停留10-15秒，放下双腿，注意放下时双脚脚跟不能与垫子接触；",
						"3.\t重复该动作3-5组。"},

				new String[]{"动作二：","1、\t双脚分开与肩同宽，吸气，手臂上托反掌，双臂尽量靠近耳侧；呼气，身体向右侧拉伸，拉伸到能承受的最大限度，停留5秒；然后慢慢的回到正中，然后换另一个方向，重复该动作；","2、\t左右两侧完成为一个动作，重复3组。"},
				new String[]{ "动作三：", 
						"1、\t双脚分开略宽于肩，双臂于体前伸直，十指相扣，慢慢的弯下上半身，保持上半身与地面平行，然后扭转腰部向右侧，扭转到能承受的最大限度，停留5秒；慢慢的回到正中，然后换另一个方向，重复该动作；",
		                "2、\t左右两侧完成为一个动作，重复3组。"}};
		actionArrFour=new String[][]{
				new String[]
				{"1.屈膝屈肘跪趴在垫子上，如图1所示，注意膝关节和肘关节保持90°，吸气，背部拱起，下巴寻找锁骨；",
				   "2.呼气抬头，左腿向上抬起，然后换右腿重复该动作，练习3组",
				   "3.平躺在床上，手放在身体两侧，腿部弯曲90度，脚掌着地。",
				   "4.吸气，没有动作，呼气时臀部和腰抬起，用脚和肩部支撑身体，收紧臀部，吸气时放下。练习时手臂要放松，主要靠臀部用力，10-15次为一组，练习2-3组。"},new String[]{}};
		actionArrFiveW = new String[][] {
				new String[]{"动作一：挺胸伸展式",
						"1．吸气，双手掌心交叉置于脑后，手肘尽量伸平。" ,
						"2．吐气，上半身尽量向左侧倾斜，伸展到极限之后回到初始位置。" ,
						"左右各完成1次为1组，每次做10组。"} ,
				new String[]{"动作二：自然托高式",
						"1．双臂平举与肩同高，吸气，双手握拳，双臂平举与肩同高，且左右打开，手肘弯曲成90度。双手用力向中间推挤。" ,
						"2．吐气，双手用力向中间推挤至手肘及掌心完全并拢，静止5秒后慢慢放松，重复8至12次。"} ,
				new String[]{"动作三：健胸瘦臂式",
						"1．双手向前伸开，手掌直立，手掌带动手臂运动。" ,"2．以肩膀为中心点，手掌以画圈的方式带动手臂运动，反复画圈10次，保持自然呼吸。"} };
		actionArrFiveM = new String[][]{
				new String[]{"动作一：",
						"1.双臂支撑身体，面朝下，肘部微屈；" ,
						"2.双手平撑在身体下面的地板上，手位略比肩宽；" ,
						"3.双腿充分伸直，脚趾着地；" ,
						"4.在动作的整个过程中始终将头部保持在中立位置，既不刻意抬头，也不特别低头；" ,
						"5.全身撑稳后，吸气，下低身体，直到离地板两厘米的距离；呼气，慢慢地抬起身体；",
						"重复该动作2-3组，每组8-10次；"},
				new String[]{"动作二：",
						"手握两个哑铃（或装满水的矿泉水瓶），坐在平凳上，把哑铃置于大腿上，躺下，使哑铃靠近小腹然后向上伸展双臂，双臂象翅膀一样张开，吸气并使双肘保持不弯屈。慢慢地张开双臂并集中注意力，当双手与肩同高时停止。呼气，合龙双臂。重复该动作2-3组，每组10-15次。"},
				new String[]{"动作三：",
						"手持哑铃仰躺在凳子上，向上推起哑铃，两肘内收，夹肘的同时夹胸。然后，使两直臂向两侧张开，两臂慢慢弯屈，哑铃垂直落下，下降至最低处时，即做上推动作。重复该动作2-3组，每组8-12次。"}};
		
				alarmArrOne = new String[]{"1、在做动作之前，做好热身活动；",
						"2、动作一在下蹲的过程中，向前跨出腿的膝盖不能超过脚尖，留在后侧的腿的脚后跟不能着地；动作三在推臀部动作时，双脚后跟不能离开地面；",
						"3、整个过程中，保持动作缓慢，不能猛蹲猛起。"};
				alarmArrTwo = new String[]{"1.在举哑铃的过程中，动作一定要缓慢，并且要逐渐增加重量；",
						"2.第三个动作在弯曲膝盖时注意膝盖不要超过脚尖。"};
				alarmArrThree = new String[]{
						"1、\t在做动作过程中，一定要保证正常呼吸；",
						"2、\t第二个动作在侧腰过程中，身体要保持在一个平面；",
						"3、扭腰的时候一定是要用腰部的力量来让身体转动。"};
				alarmArrFour = new String[]{"做动作的同时关注呼吸，使呼吸尽量深长。"};
				alarmArrFiveW = new String[]{"1.做动作时，确保后背挺直，腹肌绷紧，头与身体保持在一条线上；",
						"2.当撑起身体到达动作的顶点时，尽全力收缩胸肌，同时避免肘关节过分伸直。"};
				alarmArrFiveM = new String[]{"锻炼过程中，不要把背和臀部拱起或憋气，保证上举时呼气，下放时吸气；并且要快速上举，慢速下放。"};
	}
	public void doClick(View v) {
		// Handles the refresh button: hides it, then retries the whole load. A cached file now
		// plays; a missing one is downloaded again.
		v.setVisibility(View.INVISIBLE);
		initView(localBodyItem);
	}
	

	/**
	 * Closes the screen when playback ends, if this activity is registered as the completion
	 * listener.
	 */
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		
		// Returning false reports the error as not handled.
		return false;
	}
	/**
	 * videoURL:视频资源地址
	 * fileName:下载命名
	 *
	 */
	class Download extends Thread {
		/**
		 * Fields are read on the worker thread once the task runs.
		 */
		String fileName;
		String url;
		Handler handler;

		public Download(String videoURL, String fileName, Handler mHander) {
			this.url = videoURL;
			this.fileName = fileName;
			// Stores the activity's mHandler field, not the mHander argument.
			this.handler = mHandler;
		}

		@Override
		public void run() {
			VideoDownload down = new VideoDownload();
			// Creates the video directory if missing, so the download has a place to write.
			boolean fileExists = AlarmUtil.fileExists(AppUtil.VIDEO_PATH);
			if(!fileExists){
				File f = new File(AppUtil.VIDEO_PATH);
				f.mkdirs();
			}
			// The result code becomes message.what, and the handler treats only 1 as success. The
			// file name travels in the bundle so the handler knows what to play.
			int result = down.downFile(url,AppUtil.VIDEO_PATH, fileName);
			Message message = handler.obtainMessage();
			message.what = result;
			message.setData(AppUtil.getStringAsABundle(fileName, "fileName"));
			handler.sendMessage(message);
		}
	}
}
