/*
 * Shows one level's task card together with a recipe chosen by the current calendar month.
 * onCreate reads the stage and node numbers from the launching Intent and loads that level's tasks
 * from TasksDAO. It then looks up the views and inflates the recipe panel, fills the reward labels
 * from the first task, and wires the two buttons. The right button opens WinLoser with request
 * code 10. When that returns result 10, this screen reports the next node number to its caller,
 * saves the progress to the database and closes. getViewLayout must run before
 * showPointsTaskLayout, which in turn must run before any click, because each step relies on
 * fields the earlier one assigns.
 */
package com.talledex.zjjk.weightformobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talledex.zjjk.db.TasksDAO;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.vo.TaskVo;

import java.util.Date;
import java.util.List;

/**
 * @describle 月历食谱表单
 */
public class TaskTcmmenuForm extends Activity {

    /**
     * Inflated from tcmmenuu_item and added to layout in showPointsTaskLayout; the four recipe
     * TextViews are looked up inside it, so it must exist before those lookups.
     */
    private View view;                                 //任务的view父布局

    private Button rightBtn;                           //右侧按钮
    private Button leftBtn;                            //左侧按钮
    private TextView pointsName;                       //关卡名称
    
    private RelativeLayout layout;                     //视图布局
    private List<TaskVo> taskList;                     //存放任务的集合
    private TaskVo taskVo;                             //任务对象
    /**
     * Falls back to 0 when the Intent carries no "currentXiaoguan" extra; the same holds for the
     * stage below.
     */
    private int pointsNumber = 0;                      //当前关序号
    private int currentDaguan = 0;                     //大关序号
    private TextView rewardGoldText;                   //奖励金币的标签文本 
    private TextView taskName;                         //任务名称标签文本
    private TextView rewardOtherText;                  //奖励其他的标签文本 
    private ImageView rewardOtherImg;                  //奖励其他的图片视图 
    
   
   private TextView teaTitle;                          //标题
   private TextView teaYongliao;                       //原料
   private TextView teaMake;                           //制作 
   private TextView teaFuntion;                        //功效
   
   
   /**
    * The four recipe arrays run in parallel: index i of each holds the title, ingredients, method
    * and effect of the same dish, with twelve entries matching month indexes 0 to 11 in showText,
    * so any edit to one must be mirrored in the others.
    */
   private String[] titleArray = {
		   "当归枸杞炖羊肉",
		   "枸杞子山药粥",
		   "山药粥",
		   "山楂枸杞焖兔肉",
		   "冬瓜炖鸡肉",
		   "冬瓜薏米粥",
		   "薏仁绿豆粥",
		   "百合莲子汤",
		   "梨子粥",
		   "山药百合大枣粥",
		   "木耳炒肉片",
		   "当归生姜羊肉汤"

   };
   
   
   private String[] yongliaoArray = {
		   "当归15g，桂圆10g，枸杞15g，羊肉500g",
		   "枸杞子20g，山药30g，糯米50g，白糖少量",
		   "鲜山药100-200g，粳米100g",
		   "山楂、山药各30g，枸杞子15g，兔肉500g，红枣4枚",
		   "新鲜连皮冬瓜250g，鸡肉100g",
		   "带皮冬瓜100g，薏米30g，糯米30g",
		   "绿豆30克，百合30克，薏仁30克，粳米50克，冰糖适量",
		   "干百合100克，干莲子75克，冰糖75克",
		   "用梨子两个，粳米100克",
		   "山药90克，百合40克，大枣15枚、薏苡仁30克及大米适量",
		   "黑木耳干品15克、猪瘦肉60克",
		   "当归12克、生姜30克、羊肉250克"

		   
   };
   
   
   private String[] makeArray = {
		   "羊肉切块，加生姜用开水稍煮，水漂沥干，加入各药、上汤，隔水炖熟，饮汤吃肉",
		   "将枸杞子、山药、糯米同放锅中，加适量清水，用大火开后该小火慢炖半小时致米熟烂，放温服用",
		   "将山药洗净去皮切块，与粳米同煮即可",
		   "山楂去核，兔肉切块，去油腻，用开水脱去血水。诸料共入砂锅，加清水煮沸后改小煲2-3小时，调味放温服用",
		   "冬瓜切小块，与鸡肉同加适量水炖熟，放温服用",
		   "冬瓜洗净切块，与糯米、薏米同煮至熟烂，每日一次",
		   "将以上各用料洗净同锅煮熟烂，加冰糖放温服用",
		   "百合浸水一夜后，冲洗干净。莲子浸泡4小时，冲洗干净。将百合、莲子置入清水锅内，武火煮沸后，加入冰糖，改文火续煮40分钟即可食用",
		   "洗净后连皮带核要碎，加粳米100克煮粥",
		   "将山药、百合、大枣、薏苡仁、大米洗净煮粥。每日2次服食",
		   "用温水发好、洗净，猪瘦肉切片放入油锅中炒两分钟后，加入发好的黑木耳同炒，再加食盐适量，清汤少许，焖烧5分钟即可服食。每周3次",
		   "将羊肉洗净切块，同当归、姜一同放入沙锅内加水适量共熬汤，烂熟加调味品，饮汤食肉，每周饮用1-2次"

		   
   };
   
   private String[] funtionArray = {
		   "补阳壮阳，补益心脾",
		   "养阴柔肝，益肾健脾",
		   "健脾益肾补肺",
		   "滋补肝肾、补气养血、活血化瘀",
		   "健脾益气，渗利水湿",
		   "清热利湿养胃",
		   "清热利湿、健脾和胃",
		   "安神养心，健脾和胃",
		   "有生津润燥、清热化痰功效，亦可用作秋季保健食品",
		   "滋阴养胃、清热润燥",
		   "补益脾胃、调理中气",
		   "补血益肾养颜"
		   
   };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.points);

        //接关序号
        pointsNumber = this.getIntent().getIntExtra("currentXiaoguan", 0);
        //接大关序号
        currentDaguan = this.getIntent().getIntExtra("currentDaguan", 0);
        //获取关内的任务对象
        taskList = TasksDAO.getinstance().getTaskVo(currentDaguan, pointsNumber);
        //获取视图布局
        getViewLayout();
        //加载任务信息视图布局
        showPointsTaskLayout();
        //替换字体
        FontUtil.changeFonts((ViewGroup) findViewById(R.id.c_body));
        //给视图布局添加单击事件
        getEvent();
    }

    /**
     * 给一些视图添加单击事件
     */
    private void getEvent() {
        //左侧按钮单击事件
        leftBtn.setOnClickListener(new View.OnClickListener() {

            //单击事件的重写
            @Override
            public void onClick(View v) {

                //退出任务界面
                TaskTcmmenuForm.this.finish();
            }
        });

        //右侧按钮单击事件
        rightBtn.setOnClickListener(new View.OnClickListener() {

            //单击事件的重写
            @Override
            public void onClick(View v) {

                //实例化意向对象
                Intent intent = new Intent(TaskTcmmenuForm.this,
                        WinLoser.class);
                //给意向传值
                intent.putExtra("winOrLoser", 1);
                // taskVo is the first task assigned in showPointsTaskLayout; its coin and tool
                // values become the gold and sceneId extras, and the stage and node identify where
                // progress is saved.
                intent.putExtra("gold", taskVo.coin);
                intent.putExtra("sceneId", taskVo.tool);
                intent.putExtra("stage", currentDaguan);
                intent.putExtra("node", pointsNumber);
                intent.putExtra("passId", taskVo.id);
                //开始活动
                TaskTcmmenuForm.this.startActivityForResult(intent, 10);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 10 from the WinLoser request counts as passing the level; any
        // other result leaves this screen open and sets no result.
        if (requestCode == 10 && resultCode == 10) {
            //实例化意向对象
            Intent intent = new Intent();
            //放入当前关序号
            intent.putExtra("currentXiaoguan", pointsNumber + 1);
            //返回配置信息
            setResult(10, intent);
            //保存当前序号到数据库

            if (currentDaguan == 2) {
                // Stage 2 has its last node at 10: node 4 saves (2, 5), while node 10 or higher
                // moves on to (3, 1). Stage 3 uses 15 and stages 4 and up use 47 the same way.
                // Stages below 2 save nothing, yet still set the result.
                if (pointsNumber < 10) {
                    TasksDAO.getinstance().saveCurrentLevel(currentDaguan, pointsNumber + 1);
                } else {
                    TasksDAO.getinstance().saveCurrentLevel(currentDaguan + 1, 1);
                }
            } else if (currentDaguan == 3) {
                if (pointsNumber < 15) {
                    TasksDAO.getinstance().saveCurrentLevel(currentDaguan, pointsNumber + 1);
                } else {
                    TasksDAO.getinstance().saveCurrentLevel(currentDaguan + 1, 1);
                }
            } else if (currentDaguan >= 4) {
                if (pointsNumber < 47) {
                    TasksDAO.getinstance().saveCurrentLevel(currentDaguan, pointsNumber + 1);
                } else {
                    TasksDAO.getinstance().saveCurrentLevel(currentDaguan + 1, 1);
                }
            }

            //退出当前页面
            this.finish();
        }
    }

    /**
     * 显示任务信息视图布局
     */
    private void showPointsTaskLayout() {

        //清空视图
        layout.removeAllViews();
        //新增任务的view父布局
        layout.addView(view);
        // Builds the level caption from the stage and node, for example stage 3 node 7 gives
        // "关卡(3-7)".
        pointsName.setText("关卡(" + currentDaguan + "-" + pointsNumber + ")");
        //取集合中的第一个任务
        String soureName = "sc_";
 
            // Only the first task of the level is shown; an empty list makes get(0) throw
            // IndexOutOfBoundsException.
            taskVo = taskList.get(0);
            //判断任务对象是否为空
            if (taskVo != null) {
                //任务奖励金币
                rewardGoldText.setText("" + taskVo.coin);
                //任务名称
                taskName.setText("" + taskVo.title);

                //判断是否有其他奖励

                if (taskVo.tool != 0) {

                    // The asset name is "sc_" followed by the tool id, so tool 5 loads "sc_5".
                    rewardOtherImg.setImageBitmap(AppUtil.getImageFromAssetsFile(soureName + taskVo.tool));
                    //工具名
                    rewardOtherText.setText("" + taskVo.toolName);
                } else {//没有则隐藏
                    // A tool id of 0 means there is no extra reward, so both its image and text
                    // are hidden rather than left with layout defaults.
                    rewardOtherImg.setVisibility(View.GONE);
                    rewardOtherText.setVisibility(View.GONE);
                }
            } else {//为空则隐藏
                rewardOtherImg.setVisibility(View.GONE);
                rewardOtherText.setVisibility(View.GONE);
            }
        

            // The recipe is filled in whether or not a task was found.
            showText();
  
    }

    /**
     * 获取视图布局
     *  */
    private void getViewLayout() {

        //获取任务中view父布局
        view = RelativeLayout.inflate(this, R.layout.tcmmenuu_item, null);
        //任务名称标签文本
        taskName = (TextView) this.findViewById(R.id.points_task);
        //奖励金币标签文本
        rewardGoldText = (TextView) this.findViewById(R.id.reward_gold_number);
        //其他奖励标签文本
        rewardOtherText = (TextView) this.findViewById(R.id.reward_other_text);
        //其他奖励图像视图
        rewardOtherImg = (ImageView) this.findViewById(R.id.reward_other_img);
        //关卡的布局
        layout = (RelativeLayout) this.findViewById(R.id.x_points_content);
        //关卡名称
        pointsName = (TextView) this.findViewById(R.id.x_points_name);
        //左侧按钮
        leftBtn = (Button) this.findViewById(R.id.x_points_left_btn);
        //右侧按钮
        rightBtn = (Button) this.findViewById(R.id.x_points_right_btn);
        
        // These ids belong to the inflated recipe item, which is not yet part of the activity's
        // content, so they are looked up through view.
        teaTitle = (TextView) view.findViewById(R.id.tea_name); 
        teaYongliao = (TextView) view.findViewById(R.id.tea_have);
        teaMake = (TextView) view.findViewById(R.id.tea_make);
        teaFuntion = (TextView) view.findViewById(R.id.tea_effect); 
    }
    
    //按当前月份显示食谱
    private void showText(){
    	 // Date uses the device's default time zone, so the month shown follows local time.
    	 Date date = new Date();
    	 // getMonth counts from 0 for January to 11 for December, so it indexes the twelve-entry
    	 // arrays directly; in March it gives 2, which selects "山药粥".
    	 int month = date.getMonth();
    	 teaTitle.setText(titleArray[month]);
    	 teaYongliao.setText(yongliaoArray[month]);
    	 teaMake.setText(makeArray[month]);
    	 teaFuntion.setText(funtionArray[month]);
    }

}
