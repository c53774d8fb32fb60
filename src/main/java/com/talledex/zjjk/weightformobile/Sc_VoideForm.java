/*
 * Shows one exercise guide. It picks the instruction and tips text from the intent's id and video
 * number, then plays the matching video from local storage, downloading it first when absent.
 * showText must run before the file name is built, because it sets localBodyItem and, for id 25,
 * sex; together with voideId these form a name such as v5-2-m.mp4. initFile either plays the
 * cached file or hands a Download task to the thread pool, and the result comes back through
 * mHandler, which plays the file or shows the refresh image. A playback error deletes the cached
 * file, so tapping the refresh image downloads it again.
 */
package com.talledex.zjjk.weightformobile;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.AlarmUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.utils.Refresh;
import com.talledex.zjjk.utils.ThreadPool;
import com.talledex.zjjk.utils.VideoDownload;

import java.io.File;

/**
 * 指导详情(视频)
 */
public class Sc_VoideForm extends ActivityForReturn {

	/**
	 * Intent extra keys: ID chooses the body area in showText, VOIDEID the 1-based video number,
	 * and TITLE the initial heading text.
	 */
	public static final String ID = "id";
	public static final String TITLE = "title";
	public static final String VOIDEID = "voideId";
	private ImageView refreImg;
	private TextView tipsText;
	private TextView infoText;
	private VideoView mVideoView;

	// 动作事项
	private String[] info_1 = { "1、\t两手各拿一个饮水瓶，两手臂自然下垂于身体两侧；双脚分开，与肩同宽；挺直脊背站立；\r\n\t2、保持上半身直立，一面吐气、一面慢慢地将左脚往前跨出一大步，重心移至左脚上，弯曲左膝蹲下来，维持半蹲姿势10-15s。接着一面吸气、一面慢慢恢复原来的站立姿势。再将右脚向前跨出，重复上述动作。左右脚各重复10次。",
			"1、侧卧以手撑住身体上半部，另外一只手撑住床以安定姿势；\r\n2、吸气，抬起一侧腿约30公分，，停留3-5s，感觉大腿内部用力收紧；\r\n3、呼气，慢慢放下。换另一侧腿，左右腿各10-15次，重复3组。",
			"\t首先将双手打开与肩同宽，双腿与臀部间宽，然后身体用跪姿。吸气时幵始用手推地面， 把臀部推向天空。保持姿势10秒后还原，重复3次。" };

	private String tips_1 = "1、在做动作之前，做好热身活动；\r\n2、动作一在下蹲的过程中，向前跨出腿的膝盖不能超过脚尖，留在后侧的腿的脚后跟不能着地；动作三在推臀部动作时，双脚后跟不能离开地面；\r\n3、整个过程中，保持动作缓慢，不能猛蹲猛起。";

	// 动作事项
	private String[] info_2 = {
			"平躺在地板上，双腿弯曲，双手持哑铃或装满水的矿泉水瓶等。\r\n呼气，一只手慢慢举起哑铃并向后伸直，直到上臂贴于耳旁，但不可以靠在地板上。保持这个动作10秒钟。\r\n左右轮流做10次，再双手同时一起做10次。",
			"将右膝屈曲放在柜上，或合适高度的柜子，椅子，床沿等，只要高度舒服就好。用右手支持全身重量，上半身前倾，不要弯腰，脊柱挺直。\r\n左手握着哑铃，手肘成90度角。\r\n慢慢将哑铃向后推至伸直全手，上身微微向后倾，保持挺直。\r\n重复此动作8-12次，记住一定要慢，细心感受肌肉拉紧又松开的细节，脑中想像自己手臂变瘦的样子。然后换右手，同样8-12次。每日3组，有助于手臂后侧肌肉结实。",
			"坐在地上，双膝弯曲，手臂伸直放在身后。\r\n维持姿势，让臀部慢慢抬起来。\r\n维持姿势，手肘重复伸直及弯曲，以重复10次为一组合。",
			"双手合十，拇指向上，伸举至头顶，用力伸展，保持10秒。\r\n双手保持交叠，从头顶放下，至胸口处，用力向前伸，保持10秒。\r\n每天5次，可以美化手臂中段曲线。" };

	private String tips_2 = "1.在举哑铃的过程中，动作一定要缓慢，并且要逐渐增加重量；\r\n2.第三个动作在弯曲膝盖时注意膝盖不要超过脚尖。";

	// 动作事项
	private String[] info_3 = {
			"1.\t仰躺在垫子上，双腿并拢伸直，双手放在体侧；\r\n2.\t吸气，举起双腿，双腿与垫子夹角分别为30°、60°，分别停留10-15s，放下双腿，注意放下时双脚脚跟不能与垫子接触；\r\n3.\t重复该动作3-5组。",
			"1、\t双脚分开与肩同宽，吸气，手臂上托反掌，双臂尽量靠近耳侧；呼气，身体向右侧拉伸，拉伸到能承受的最大限度，停留5s；然后慢慢的回到正中，然后换另一个方向，重复该动作；\r\n2、\t左右两侧完成为一个动作，重复3组。",
			"1、\t双脚分开略宽于肩，双臂于体前伸直，十指相扣，慢慢的弯下上半身，保持上半身与地面平行，然后扭转腰部向右侧，扭转到能承受的最大限度，停留5s；慢慢的回到正中，然后换另一个方向，重复该动作；\r\n2、\t左右两侧完成为一个动作，重复3组。" };

	private String tips_3 = "1、\t在做动作过程中，一定要保证正常呼吸；\r\n2、\t第二个动作在侧腰过程中，身体要保持在一个平面；\r\n3、扭腰的时候一定是要用腰部的力量来让身体转动。";

	// 动作事项
	private String[] info_4 = {
			"1.屈膝屈肘跪趴在垫子上，如图1所示，注意膝关节和肘关节保持90°，吸气，背部拱起，下巴寻找锁骨；\r\n2.呼气抬头，左腿向上抬起，然后换右腿重复该动作，练习3组；\r\n3.平躺在床上，手放在身体两侧，腿部弯曲90度，脚掌着地。\r\n4.吸气，没有动作，呼气时臀部和腰抬起，用脚和肩部支撑身体，收紧臀部，吸气时放下。练习时手臂要放松，主要靠臀部用力，10-15次为一组，练习2-3组。",
			"" };

	private String tips_4 = "做动作的同时关注呼吸，使呼吸尽量深长。";

	// 动作事项
	private String[] info_5 = {
			"1．吸气，双手掌心交叉置于脑后，手肘尽量伸平。\r\n　2．吐气，上半身尽量向左侧倾斜，伸展到极限之后回到初始位置。\r\n左右各完成1次为1组，每次做10组。",
			"1．双臂平举与肩同高，吸气，双手握拳，双臂平举与肩同高，且左右打开，手肘弯曲成90度。双手用力向中间推挤。\r\n2．吐气，双手用力向中间推挤至手肘及掌心完全并拢，静止5秒后慢慢放松，重复8至12次。" ,
			"1．双手向前伸开，手掌直立，手掌带动手臂运动。\r\n2．以肩膀为中心点，手掌以画圈的方式带动手臂运动，反复画圈10次，保持自然呼吸。"};// 练出上围曲线

	/** sex 为 "1" 时的动作事项 */
	private String[] info_5_ref = {"1.双臂支撑身体，面朝下，肘部微屈；\r\n2.双手平撑在身体下面的地板上，手位略比肩宽；\r\n3.双腿充分伸直，脚趾着地；\r\n4.在动作的整个过程中始终将头部保持在中立位置，既不刻意抬头，也不特别低头；\r\n5.全身撑稳后，吸气，下低身体，直到离地板两厘米的距离；呼气，慢慢地抬起身体；\r\n重复该动作2-3组，每组8-10次；"
			,"手握两个哑铃（或装满水的矿泉水瓶），坐在平凳上，把哑铃置于大腿上，躺下，使哑铃靠近小腹然后向上伸展双臂，双臂象翅膀一样张开，吸气并使双肘保持不弯屈。慢慢地张开双臂并集中注意力，当双手与肩同高时停止。呼气，合龙双臂。\r\n重复该动作2-3组，每组10-15次。"
			,"手持哑铃仰躺在凳子上，向上推起哑铃，两肘内收，夹肘的同时夹胸。然后，使两直臂向两侧张开，两臂慢慢弯屈，哑铃垂直落下，下降至最低处时，即做上推动作。\r\n重复该动作2-3组，每组8-12次。"};

	private String tips_5_ref_1 = "1.做动作时，确保后背挺直，腹肌绷紧，头与身体保持在一条线上；\r\n2.当撑起身体到达动作的顶点时，尽全力收缩胸肌，同时避免肘关节过分伸直。";
	private String tips_5_ref_2 = "锻炼过程中，不要把背和臀部拱起或憋气，保证上举时呼气，下放时吸气；并且要快速上举，慢速下放。";
	/**
	 * Download sources, found by matching the built file name as a suffix; for example v2-3.mp4
	 * matches only the sixth entry. A name with no match, such as v0-1.mp4 for an unknown id,
	 * leads to no download.
	 */
	String urls[] = { "http://media-host.example/download/v1-1.mp4",
			"http://media-host.example/download/v1-2.mp4", "http://media-host.example/download/v1-3.mp4",
			"http://media-host.example/download/v2-1.mp4", "http://media-host.example/download/v2-2.mp4",
			"http://media-host.example/download/v2-3.mp4", "http://media-host.example/download/v2-4.mp4",
			"http://media-host.example/download/v3-1.mp4", "http://media-host.example/download/v3-2.mp4",
			"http://media-host.example/download/v3-3.mp4",
			"http://media-host.example/download/v4-1.mp4", "http://media-host.example/download/v4-2.mp4",
			"http://media-host.example/download/v5-1-f.mp4", "http://media-host.example/download/v5-2-f.mp4",
			"http://media-host.example/download/v5-3-f.mp4", "http://media-host.example/download/v5-1-m.mp4",
			"http://media-host.example/download/v5-2-m.mp4", "http://media-host.example/download/v5-3-m.mp4" };
	/**
	 * With no extra, id 0 falls to the default case of showText, so localBodyItem stays 0 and no
	 * URL matches.
	 */
	private int id = 0;
	private int voideId = 0;
	private MediaController mMediaController;
	private int localBodyItem = 0;// 1表示赶走“大象腿”，2表示放飞“蝴蝶袖”，3表示消灭“游泳圈”，4表示塑造紧致俏臀，5表示练出上围曲线
	/**
	 * Read from the stored user only in the id 25 case and only compared with "1".
	 */
	private String sex = "";
	/**
	 * Cached video name relative to AppUtil.VIDEO_PATH, built once in onCreate and reused by
	 * initFile, the refresh click and the error listener.
	 */
	private String file = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.sc_voideform);
		FontUtil.changeFonts((ViewGroup) this.findViewById(R.id.c_body));
		id = getIntent().getIntExtra(ID, 0);
		// Defaults to 1 so each text list and the file name use the first video.
		voideId = getIntent().getIntExtra(VOIDEID, 1);
		String title = getIntent().getStringExtra(TITLE);
		refreImg = (ImageView) findViewById(R.id.refreImage);
		tipsText = (TextView) findViewById(R.id.hole_location);
		infoText = (TextView) findViewById(R.id.prompt_content);
		mVideoView = (VideoView) findViewById(R.id.video_view);
		((TextView) this.findViewById(R.id.gerenId)).setText(title);
		// Must come before the file name is built below, since it sets localBodyItem and sex.
		showText();
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Deleting the possibly broken cached copy makes the next initFile find no file
				// and download it again; returning true marks the error as handled.
				if (file != null) {
					AlarmUtil.delFile(AppUtil.VIDEO_PATH + file);
					refreImg.setVisibility(View.VISIBLE);
					AppUtil.toast("加载未成功,请点击刷新按钮重试。");
				}
				return true;
			}

		});
		mMediaController = new MediaController(this);
		mVideoView.setMediaController(mMediaController);
		// 视频文件名：v{部位}-{序号}，部位5另按性别加 -m / -f
		StringBuilder sd = new StringBuilder();
		sd.append("v").append(localBodyItem).append("-").append(voideId);
		// Area 5 has separate male and female videos: sex "1" adds -m and any other value -f, so
		// id 25, voideId 2, sex "1" gives v5-2-m.mp4.
		if (localBodyItem == 5) {
			if (sex.equals("1")) {
				sd.append("-m");
			} else {
				sd.append("-f");
			}
		}
		sd.append(".mp4");
		file = sd.toString();
		initFile();
		refreImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initFile();
			}
		});
	}

	private void initFile() {
		// A cached file plays at once; otherwise the matching download URL is searched for.
		if (!AlarmUtil.fileExists(AppUtil.VIDEO_PATH + file)) {
			String find = "";
			for (String u : urls) {
				if (u.endsWith(file)) {
					find = u;
					break;
				}
			}
			if (find != null && find.length() > 0) {
				// The busy indicator stays up until mHandler receives the download result and
				// closes it.
				Refresh.show(this);
				ThreadPool.getDefaultThreadPool().execute(new Download(find, file, mHandler));
			} else {// 未找到对应视频
				// With no matching URL nothing downloads and no message is shown.
				return;
			}
		} else {
			playView(file);
		}
	}

	private void playView(String fileName) {
		// Stops any current video before switching source, as happens after a refresh.
		if (this.mVideoView.isPlaying()) {
			this.mVideoView.stopPlayback();
		}
		Uri mUri = Uri.parse(AppUtil.VIDEO_PATH + fileName);
		mVideoView.setVideoURI(mUri);
		mVideoView.start();
	}

	/**
	 * 显示内容
	 */
	private void showText() {

		// Maps id to an area and to localBodyItem: 23→1, 24→2, 25→5, 26→4, 27→3. voideId indexes
		// the chosen list from 1, so it must lie between 1 and that list's length; the second
		// info_4 entry shows empty text.
		switch (id) {
		case 23:
			this.tipsText.setText(tips_1);
			this.infoText.setText(info_1[voideId - 1]);
			localBodyItem = 1;
			((TextView) findViewById(R.id.gerenId)).setText("赶走“大象腿”");
			break;
		case 24:
			this.tipsText.setText(tips_2);
			this.infoText.setText(info_2[voideId - 1]);
			localBodyItem = 2;
			((TextView) findViewById(R.id.gerenId)).setText("放飞“蝴蝶袖”");
			break;
		case 25:
			sex = UserDAO.getUserVo().sex;
			// Sex "1" shows info_5_ref, with tips_5_ref_1 for the first video and tips_5_ref_2 for
			// the others; any other value shows info_5 with tips "无".
			if (sex.equals("1")) {
				if (voideId == 1) {
					this.tipsText.setText(tips_5_ref_1);
				} else {
					this.tipsText.setText(tips_5_ref_2);
				}
				this.infoText.setText(info_5_ref[voideId - 1]);
			} else {
				this.tipsText.setText("无");
				this.infoText.setText(info_5[voideId - 1]);
			}
			localBodyItem = 5;
			((TextView) findViewById(R.id.gerenId)).setText("练出上围曲线");
			break;
		case 26:
			this.tipsText.setText(tips_4);
			this.infoText.setText(info_4[voideId - 1]);
			localBodyItem = 4;
			((TextView) findViewById(R.id.gerenId)).setText("塑造紧致俏臀");
			break;
		case 27:
			this.tipsText.setText(tips_3);
			this.infoText.setText(info_3[voideId - 1]);
			localBodyItem = 3;
			((TextView) findViewById(R.id.gerenId)).setText("消灭“游泳圈”");
			break;
		default:
			break;
		}

	}

	/**
	 * Built with the activity on its thread, so results posted from the download thread are
	 * handled there and may update views. Each message first closes the busy indicator. The what
	 * value carries the download result: 1 plays the file named in the data bundle, -1 and 0 stop
	 * playback and show the refresh image with different toasts, and other values only close the
	 * indicator.
	 */
	private Handler mHandler = new Handler() {

			@Override
			public void dispatchMessage(android.os.Message msg) {
				Refresh.close(Sc_VoideForm.this);
				switch (msg.what) {
				case -1:
					mVideoView.stopPlayback();
					AppUtil.toast("加载失败，请重试!");
					refreImg.setVisibility(View.VISIBLE);
					break;
				case 0:
					mVideoView.stopPlayback();
					AppUtil.toast("加载失败，请保持网络畅通！");
					refreImg.setVisibility(View.VISIBLE);
					break;
				case 1:
					String fileName = AppUtil.getStringFromBundle(msg.getData(), "fileName");
					playView(fileName);
					break;
				}
				super.dispatchMessage(msg);
			};
		};

	/** 下载线程 */
	class Download extends Thread {
		String url;
		String fileName;
		Handler handler;

		public Download(String url, String fileName, Handler handler) {
			this.url = url;
			this.fileName = fileName;
			this.handler = mHandler;
		}

		/**
		 * Runs on a pool thread: creates VIDEO_PATH if it is absent, downloads into it, then posts
		 * the result code together with the file name.
		 */
		@Override
		public void run() {
			VideoDownload down = new VideoDownload();
			if (!AlarmUtil.fileExists(AppUtil.VIDEO_PATH)) {
				File f = new File(AppUtil.VIDEO_PATH);
				f.mkdirs();
			}
			int result = down.downFile(this.url, AppUtil.VIDEO_PATH, this.fileName);
			Message msg = handler.obtainMessage();
			msg.what = result;// 下载结果标识
			// The file name travels in the message bundle, so the handler plays exactly the file
			// that was downloaded.
			msg.setData(AppUtil.getStringAsABundle(fileName, "fileName"));
			handler.sendMessage(msg);
		}
	}

}
