/*
 * Runs one numbered level (1 to 4) inside a larger stage of a weight-management task flow, using
 * the stage and level numbers from the launching intent. One inflated task view is placed in the
 * page, and each level shows its own section of it. Every level has two phases held in currentOpr:
 * 1 collects values from number wheels, 2 shows a result. The right button moves forward through
 * okNext or to the WinLoser reward screen. The command classes report back through mHandler, and a
 * result code 10 from WinLoser saves progress and ends this screen.
 */
package com.talledex.zjjk.weightformobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.talledex.zjjk.MyDialog;
import com.talledex.zjjk.cmd.impl.Cmd01;
import com.talledex.zjjk.cmd.impl.Cmd14;
import com.talledex.zjjk.cmd.impl.Cmd3E;
import com.talledex.zjjk.db.TasksDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.utils.Refresh;
import com.talledex.zjjk.vo.SensorDataVo;
import com.talledex.zjjk.vo.UserVo;
import com.talledex.zjjk.wheel.widget.NumericWheelAdapter;
import com.talledex.zjjk.wheel.widget.OnWheelScrollListener;
import com.talledex.zjjk.wheel.widget.WheelView;

import java.math.BigDecimal;

/**
 * 体重管理中的四个关卡
 * @ClassName: PointsOneForm 
 *
 */
public class PointsOneForm extends Activity {
    /**
     * Page-level views looked up from the activity's own layout in getViewLayout; the task title,
     * reward texts and level name are rewritten on every showPointsTaskLayout call.
     */
    private TextView taskName,rewardGoldText,rewardOtherText,pointsName;
    private ImageView rewardOtherImg;
    private RelativeLayout layout;
    private View view;
    private Button leftBtn,rightBtn;
    /**
     * Value fields inside the inflated task view; their text is set only by the number wheel and
     * is later parsed as integers, so they are either empty or hold a wheel number.
     * selectDateLayout hosts the one wheel shown at a time.
     */
    private TextView weightText,heightText,ageText,weightTargetText,kbText;private LinearLayout selectDateLayout;
    /**
     * Read from the "currentXiaoguan" extra; showPointsTaskLayout and okNext only act on 1 to 4.
     */
    private int pointsNumber = 0;//当前是大关的第几关
    private int currentDaguan = 0;//当前是第几大关
    /**
     * 1 means the input phase and 2 the result phase; the left, right and back keys all branch on
     * it.
     */
    private int currentOpr = 1;//是选择，还是看结果
    /**
     * Cached BMI. 0 means not loaded yet, so levels 3 and 4 fetch it lazily. Its 22 threshold
     * picks the target-weight path or the waist path in level 3 and the text in level 4.
     */
    private float bmi=0;
    private TextView bmiText,bmiShow;
    private TextView decl_text,prospe_knowsport;
    private Button share_btn; 
    /**
     * Receives the outcome of the command classes that okNext and the right button start after
     * Refresh.show. Each message closes that indicator first. what 1 is success, 0 is a generic
     * failure toast, and 2 shows the "message" string from the bundle.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Refresh.close(PointsOneForm.this);
            switch (msg.what) {
            case 1:
                // Level 3 shows its result here instead of leaving the screen: it hides both level
                // 3 input sections, reveals the plan text and enters phase 2. A later right-button
                // press then opens WinLoser.
                if(pointsNumber == 3){//设置体重目标
                    view.findViewById(R.id.task_weight_target).setVisibility(View.GONE);
                    view.findViewById(R.id.task_kb).setVisibility(View.GONE);
                    view.findViewById(R.id.task_prospectus_knowsport).setVisibility(View.VISIBLE);
                    currentOpr = 2;
                    if(bmi>=22){
                        // These four values come from the message bundle. They are saved through
                        // BaseDAO together with the target weight the user picked, then joined
                        // into the plan text.
                        final int minWeight = msg.getData().getInt("minWeight");
                        final int maxWeight = msg.getData().getInt("maxWeight");
                        String monthloss = msg.getData().getString("monthloss");
                        String weekloss = msg.getData().getString("weekloss");
                        String weightTarget = weightTargetText.getText().toString();
                        BaseDAO.saveParam("minWeight",minWeight);
                        BaseDAO.saveParam("maxWeight",maxWeight);
                        BaseDAO.saveParam("monthloss",monthloss);
                        BaseDAO.saveParam("weekloss",weekloss);
                        BaseDAO.saveParam("weightTarget",weightTarget);
                        String remark = "尊敬的会员：\r\n感谢您参加“想瘦”计划：\r\n1）"+
                                "根据您的个人参数，您最适宜的体重为"+minWeight+"～"+maxWeight+"公斤；\r\n2）您目前的期望体重是"+
                                weightTarget+"公斤"+"，根据科学的减重要求"+"，您平均每月减重"+monthloss+"，周减重"+
                                weekloss+"。\r\n3）“想瘦”免费版软件通过关卡过关的形式帮您建立起良好的运动规律，改善饮食上的不良习惯，启动并提升您的燃脂系统，科学减重塑身"+
                                "，让您达到理想的减重目标，长久保持不反弹。\r\n“想瘦”和您一起努力，帮您想瘦就瘦，加油吧！";
                        prospe_knowsport.setText(remark);
                    }else if(bmi<22){
                        String remark ="尊敬的会员：\r\n感谢您参加“想瘦”计划：\r\n1）根据您的个人参数，您目前的体重较为合适，不需要增重或减重；\r\n2）人类是视觉动物，第一次见面的人，90%都会在10秒钟内对外表作出评判，在4分钟内对其形成看法，因此拥有完美比例的身材，搭配上得体的衣物，才会让人在第一眼就对您过目不忘！\r\n3）“想瘦”免费版软件通过关卡过关的形式帮您建立起良好的运动规律，选择塑形的合理膳食，科学塑身，打造时尚美丽俏佳人！\r\n选择“想瘦”，等于选择了健康与美丽，“想瘦”和您携手同行！";
                        prospe_knowsport.setText(remark);
                    }
                    
                }else{
                    // Any other level that reaches this point, such as level 2 after Cmd01, goes
                    // straight to the reward screen. Request code 10 is the one onActivityResult
                    // matches.
                    Intent intent = new Intent(PointsOneForm.this, WinLoser.class);
                    intent.putExtra("winOrLoser", 1);
                    intent.putExtra("gold", goldNum);
                    intent.putExtra("sceneId", sceneId);
                    intent.putExtra("stage", currentDaguan);
                    intent.putExtra("node", pointsNumber);
                    startActivityForResult(intent,10);
                }
                break;
            case 0:
                AppUtil.toast("提交失败~");
                break;
            case 2:
                AppUtil.toast(msg.getData().getString("message"));
                break;

            default:
                break;
            }
        }
    };
    /**
     * Builds the screen in a fixed order. getViewLayout must run first because
     * showPointsTaskLayout and getEvent use the fields it fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.points);
        // Without the extra this stays 0, which matches no level case, so no level section is
        // shown and the reward reads 0.
        pointsNumber = getIntent().getIntExtra("currentXiaoguan", 0);
        currentDaguan = getIntent().getIntExtra("currentDaguan", 0);
        // The BMI is loaded up front only for stage 1 level 3; other levels that need it load it
        // in showPointsTaskLayout while bmi is still 0.
        if(currentDaguan == 1){
            if(pointsNumber == 3)
                bmi = AppUtil.getBMI();
        }
        //初始化View布局
        getViewLayout();
        //创建布局
        showPointsTaskLayout();
        FontUtil.changeFonts((ViewGroup)this.findViewById(R.id.c_body));
        getEvent();
    }
    /**
     * 添加事件
     * @Title: getEvent 
     * @return void 返回类型 
     */
    private void getEvent(){
        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In phase 1 the wheel is hidden and okNext validates the input and switches to
                // the result. In phase 2 level 2 first sends the user record with Cmd01 and opens
                // WinLoser only when mHandler gets what 1. The other levels open WinLoser at once.
                if(currentOpr == 1){
                    selectDateLayout.setVisibility(View.GONE);
                    okNext();
                }else{
                    if(pointsNumber == 2){
                        UserVo vo = UserDAO.getUserVo();
                        Refresh.show(PointsOneForm.this);
                        Cmd01.execute(vo, mHandler);
                    }else{
                        Intent intent = new Intent(PointsOneForm.this, WinLoser.class);
                        intent.putExtra("winOrLoser", 1);
                        intent.putExtra("gold", goldNum);
                        intent.putExtra("sceneId", sceneId);
                        intent.putExtra("stage", currentDaguan);
                        intent.putExtra("node", pointsNumber);
                        startActivityForResult(intent,10);
                    }
                }
            }
        });
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In phase 1 the left button leaves the level. In phase 2 it returns to input by
                // rebuilding the layout on the same view, so earlier wheel values are still shown.
                if(currentOpr == 1){
                    finish();
                }else{
                    currentOpr = 1;
                    showPointsTaskLayout();                    
                }
            }
        });
      //选择体重
        weightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDate(1);
            }
        });
        //选择身高
        heightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDate(2);
            }
        });
        //选择年龄
        ageText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDate(3);
            }
        });
        //选择目标体重
        weightTargetText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDate(4);
            }
        });
        //选择腰围
        kbText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDate(5);
            }
        });
		//分享
		share_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shares the declaration text that level 4 put into decl_text.
				PointsOneForm.startShareApp(PointsOneForm.this,"分享到", "分享到", decl_text.getText().toString());
			}
		});
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when WinLoser was opened with request 10 and returned result 10. The caller
        // gets the next level number back in "currentXiaoguan".
        if(requestCode == 10 && resultCode == 10){//过关了
            Intent intent = new Intent();
            intent.putExtra("currentXiaoguan", pointsNumber + 1); 
            setResult(10,intent);
            // Progress moves within the stage for levels below 4. After level 4 it moves to level
            // 1 of the next stage; for example stage 1 level 4 saves (2, 1), although the result
            // extra still carries 5.
            if(pointsNumber < 4)
                TasksDAO.getinstance().saveCurrentLevel(currentDaguan, pointsNumber + 1);
            else
                TasksDAO.getinstance().saveCurrentLevel(currentDaguan + 1, 1);
            finish();
        }
    }
    /**
     * Reward values set in showPointsTaskLayout and passed to WinLoser. Level 4 does not set
     * sceneId, so it keeps whatever value it already held, which is 0 when the screen opens at
     * level 4.
     */
    private int goldNum = 0;
    private int sceneId = 0;
    /**
     * 第一步切换到第二步
     */
    private void okNext(){
        // Each case first checks its required inputs and returns early with a toast, so the screen
        // stays in the input phase when a value is missing.
        switch (pointsNumber) {
        case 1:
            String weight = weightText.getText().toString();
            String height = heightText.getText().toString();
            if(weight.equals("")){
                AppUtil.toast("体重不能为空！");
                return ;
            }else if(height.equals("")){
                AppUtil.toast("身高不能为空！");
                return ;
            }
            // Height and weight are wheel text, so parseInt gets plain integers here.
            int heightNum = Integer.parseInt(height);
            SensorDataVo.weight = Integer.parseInt(weight);
            currentOpr = 2;
            view.findViewById(R.id.task_weight_height).setVisibility(View.GONE);
            view.findViewById(R.id.task_bmi).setVisibility(View.VISIBLE);
            // The step length is worked out from the new height and saved with it. AppUtil.getBMI
            // is read only after these saves.
            int stepLenNew = AppUtil.getStepLen(heightNum);
            UserDAO.saveParam("height",height);
            UserDAO.saveParam("weight",weight);
            UserDAO.saveParam("stepLen",stepLenNew);
            showBmiText(AppUtil.getBMI());
            break;
        case 2://使用哈利斯.贝内迪克特(Harris-Benedict)公式
            String age = ageText.getText().toString();
            if(age.equals("")){
                AppUtil.toast("年龄不能为空！");
                return ;
            }
            RadioButton sexBoy = (RadioButton)view.findViewById(R.id.sex_boy);
            currentOpr = 2;
            // Sex is stored as 1 when the male radio button is checked and 2 otherwise.
            int sex = 2;
            if(sexBoy.isChecked())
                sex = 1;
            UserDAO.saveParam("age",age);
            UserDAO.saveParam("sex",sex);
            // Weight and height for the formula come from the stored user record, which level 1
            // saved. If there is no record the method stops after the toast.
            UserVo userVo = UserDAO.getUserVo();
            if(userVo == null){
                AppUtil.toast("数据错误,请在设置页面重新录入身高体重等信息!");
                return ;
            }
            view.findViewById(R.id.task_sex_age).setVisibility(View.GONE);
            view.findViewById(R.id.task_bmi).setVisibility(View.VISIBLE);
            // Harris-Benedict basal metabolic rate. Example, male, 60 kg, 170 cm, age 30: 66 + 822
            // + 850 - 204 = 1534. Female with the same values: 655 + 576 + 289 - 141 = 1379.
            double BMR  = 0;
            if(sex == 1)
                BMR = 66+(13.7*Integer.parseInt(userVo.weight))+(5.0*Integer.parseInt(userVo.height))-(6.8*Integer.parseInt(age));
            else
                BMR = 655+(9.6*Integer.parseInt(userVo.weight))+(1.7*Integer.parseInt(userVo.height))-(4.7*Integer.parseInt(age));
            // setScale(1, ROUND_DOWN) cuts the value to one decimal without rounding up, so
            // 1534.57 is shown as 1534.5.
            BigDecimal bmrDecimal=new BigDecimal(BMR);
            float bmrTruncated=Float.parseFloat(bmrDecimal.setScale(1,BigDecimal.ROUND_DOWN)+"");
            bmiText.setText("你的基础代谢值为："+bmrTruncated+"千卡");
            bmiShow.setText("\t基础代谢是指人体在清醒而又极端安静的状态下，不受肌肉活动、环境温度、食物及精神紧张等影响时的能量代谢值。\r\n"+
            		"\t基础代谢值对减肥有非常大的影响，每天适量的运动有助于提高身体的基础代谢值，而节食(极端是绝食)会降低人的基础代谢值。");
            break;
        case 3:
            // Uses the same 22 BMI threshold as showPointsTaskLayout, so the input checked here is
            // the one that was made visible.
            if(bmi>=22){//想瘦
                String weightTarget = weightTargetText.getText().toString();
                if(weightTarget.equals("")){
                    AppUtil.toast("体重目标不能为空！");
                    return ;
                }
                Refresh.show(this);
                // Sends the target weight to Cmd3E; the result arrives at mHandler what 1, which
                // fills in the weight-loss plan.
                Cmd3E.execute(Integer.parseInt(weightTarget),0,mHandler);
            }else{//体脂率
                String kb = kbText.getText().toString();
                if(kb.equals("")){
                    AppUtil.toast("腰围不能为空！");
                    return ;
                }
                Refresh.show(this);
                // When no stored user exists, a new UserVo is sent that holds only the waist
                // value.
                UserVo user = UserDAO.getUserVo();
                if(user == null)
                    user = new UserVo();
                user.kb = kb;
                Cmd14.execute(user,mHandler);
            }
            break;
        case 4:
            // Level 4 has no result phase: currentOpr stays 1, and the dialog's button goes
            // straight to the reward screen.
            final MyDialog myDialog = new MyDialog(this);
            myDialog.show();
            View layout = RelativeLayout.inflate(this, R.layout.task_text_dialog,null);
            myDialog.setContentView(layout);
            TextView showTitle = (TextView)layout.findViewById(R.id.showTitleDialog);
            showTitle.setText("本关总结");
            TextView showText = (TextView)layout.findViewById(R.id.showTextDialog);
            showText.setText("恭喜您顺利通过本关，接下来有更精彩的内容等着您哦，加速前进吧！");
            Button okBtn = (Button)layout.findViewById(R.id.saveBtn);
            okBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                    Intent intent = new Intent(PointsOneForm.this, WinLoser.class);
                    intent.putExtra("winOrLoser", 1);
                    intent.putExtra("gold", goldNum);
                    intent.putExtra("sceneId", sceneId);
                    intent.putExtra("stage", currentDaguan);
                    intent.putExtra("node", pointsNumber);
                    startActivityForResult(intent,10);
                }
            });
            break;
        }
    }
    /**
     * 显示BMI值及对应提示
     */
    private void showBmiText(float bmi){
        // Picks the advice text by BMI band: below 18.5, 18.5 to 22, 22 to 24, 24 to 28, and 28 or
        // more. A NaN value matches none of the bands, so the old advice stays.
        bmiText.setText("你当前的BMI="+bmi);
        if(bmi < 18.5){
            bmiShow.setText("您偏瘦哦！\r\n\t请不要过分的追求骨感，体重过低的话会引起免疫力、抵抗力下降，为了您的健康，建议您适当增重！");
        }else if(bmi >= 18.5 && bmi < 22){
            bmiShow.setText("您的体重很合理哦！\r\n\t您的体重很合理，局部的肌肉也需要匀称体形才能优美，请加强局部的塑形锻炼吧！");
        }else if(bmi >= 22 && bmi < 24){
            bmiShow.setText("您的体重正常哦！\r\n\t您的体重在正常范围内，不过还是要多注意，每天多吃一点一年后就会超重啦，要使自己的生命充满健康与活力哦！");
        }else if(bmi >= 24 && bmi < 28){
            bmiShow.setText("您超重啦！\r\n\t超重和肥胖会导致糖、脂肪代谢紊乱，引发糖尿病、心脑血管病等，严重的会置人于死地，号称“温和的杀手”。");
        }else if(bmi >= 28){
            bmiShow.setText("您目前处于肥胖状态！\r\n\t肥胖是影响冠心病发病和死亡的一个独立危险因素。您现在是不是也在为您的体重所困扰呢？");
        }
    }
    /**
     * Page views are looked up in the activity layout and task views in the inflated task_one
     * view. That view is attached only by showPointsTaskLayout, yet its children can be found and
     * changed before then.
     */
    private void getViewLayout(){
        view = RelativeLayout.inflate(this, R.layout.task_one,null);
        taskName = (TextView)findViewById(R.id.points_task);
        rewardGoldText = (TextView)findViewById(R.id.reward_gold_number);
        rewardOtherText = (TextView)findViewById(R.id.reward_other_text);
        rewardOtherImg = (ImageView)findViewById(R.id.reward_other_img);
        layout = (RelativeLayout)findViewById(R.id.x_points_content);
        pointsName = (TextView)findViewById(R.id.x_points_name);
        leftBtn = (Button)findViewById(R.id.x_points_left_btn);
        rightBtn = (Button)findViewById(R.id.x_points_right_btn);
        weightText = (TextView)view.findViewById(R.id.x_weight_edit);
        heightText = (TextView)view.findViewById(R.id.x_height_edit);
        bmiText = (TextView)view.findViewById(R.id.weight_bmi);
        bmiShow = (TextView)view.findViewById(R.id.weight_bmi_tishi);
        ageText = (TextView)view.findViewById(R.id.x_age_edit);
        weightTargetText = (TextView)view.findViewById(R.id.x_weight_target_edit);
        kbText = (TextView)view.findViewById(R.id.x_kb_edit);
        share_btn = (Button)view.findViewById(R.id.share_btn);
        decl_text = (TextView)view.findViewById(R.id.decl_text);
        prospe_knowsport = (TextView)view.findViewById(R.id.prospe_knowsport);
        selectDateLayout = (LinearLayout) view.findViewById(R.id.select_date_layout);
    }
    /**
     * 创建不同关卡任务布局
     * @Title: showPointsTaskLayout 
     * @return void 返回类型 
     */
    private void showPointsTaskLayout(){
        // The same task view is reused on every rebuild. Removing all children first is needed
        // because addView fails when the view already has a parent.
        layout.removeAllViews();
        layout.addView(view);
        // The title shows stage and level, for example 关卡(1-3).
        pointsName.setText("关卡("+currentDaguan+"-"+pointsNumber+")");
        switch (pointsNumber) {
        case 1:
            view.findViewById(R.id.task_weight_height).setVisibility(View.VISIBLE);
            view.findViewById(R.id.task_bmi).setVisibility(View.GONE);
            taskName.setText("任务:了解自己的体重指数");
            rewardOtherText.setText("BMI计算工具");
            rewardOtherImg.setImageBitmap(AppUtil.getImageFromAssetsFile("sc_1"));
            goldNum = 5;
            sceneId = 1;
            break;
        case 2:
            view.findViewById(R.id.task_sex_age).setVisibility(View.VISIBLE);
            view.findViewById(R.id.task_bmi).setVisibility(View.GONE);
            taskName.setText("任务:了解自己的基础代谢");
            rewardOtherText.setText("基础代谢计算工具");
            rewardOtherImg.setImageBitmap(AppUtil.getImageFromAssetsFile("sc_2"));
            goldNum = 5;
            sceneId = 2;
            break;
        case 3://不同的参数显示不同的事件
            // Level 3 shows the target-weight input when BMI is 22 or above and the waist input
            // otherwise. okNext and mHandler test the same threshold.
            if(bmi==0)
                bmi = AppUtil.getBMI();
            if(bmi>=22){//想瘦
                view.findViewById(R.id.task_weight_target).setVisibility(View.VISIBLE);
                view.findViewById(R.id.task_prospectus_knowsport).setVisibility(View.GONE);
                taskName.setText("任务:设定体重目标");
                rewardOtherText.setText("减肥计划书");
            }else{
                view.findViewById(R.id.task_kb).setVisibility(View.VISIBLE);
                view.findViewById(R.id.task_prospectus_knowsport).setVisibility(View.GONE);
                taskName.setText("任务:体脂率测试");
                rewardOtherText.setText("减肥计划书");
            }
            rewardOtherImg.setImageBitmap(AppUtil.getImageFromAssetsFile("sc_3"));
            goldNum = 5;
            sceneId = 3;
            break;
        case 4:
            view.findViewById(R.id.task_declaration).setVisibility(View.VISIBLE);
            taskName.setText("任务:签署想瘦宣言");
            if(bmi==0)
                bmi = AppUtil.getBMI();
            // The declaration text follows the same 22 BMI split.
            if(bmi>=22){
                ((TextView) view.findViewById(R.id.decl_text)).setText(R.string.x_decl_b22);
            }else{
                ((TextView) view.findViewById(R.id.decl_text)).setText(R.string.x_decl_s22);
            }
            // Level 4 has no extra reward item, so its text and image are hidden.
            rewardOtherText.setVisibility(View.GONE);
            rewardOtherImg.setVisibility(View.GONE);
            goldNum = 5;
            break;
            default:
            break;
        }
        // Shows the gold reward set by the case above, or 0 if no case matched.
        rewardGoldText.setText(goldNum+"");
    }
    /**
     * 显示数值选择滚轮
     * @Title: showSelectDate 
     * @return void 返回类型 
     */
    private void showSelectDate(final int type){
        // Each call replaces the previous wheel, so only one value is edited at a time. The right
        // button hides the wheel again before okNext.
        selectDateLayout.setVisibility(View.VISIBLE);
        selectDateLayout.removeAllViews();
        WheelView wv = new WheelView(this);
        // Layout weight 1 lets the wheel fill the host layout's width.
        LayoutParams params = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT,1);
        switch (type) {
        case 1://体重
            // Wheel positions count from the lowest value, so position = value - min. An empty
            // field starts at position 30, which shows 60, and that value is written into the
            // field at once, so okNext accepts it without scrolling.
            NumericWheelAdapter weightAdapter =    new NumericWheelAdapter(30, 150);
            wv.setAdapter(weightAdapter);
            String weight = weightText.getText().toString();
            if(weight.equals("")){
                wv.setCurrentItem(30);
                weightText.setText("60");
            }else{
                wv.setCurrentItem(Integer.parseInt(weight)-30);
            }
            break;
        case 2://身高
            // Height runs from 100 to 200; position 60 gives the default of 160.
            NumericWheelAdapter heightAdapter =    new NumericWheelAdapter(100, 200);
            wv.setAdapter(heightAdapter);
            String height = heightText.getText().toString();
            if(height.equals("")){
                wv.setCurrentItem(60);
                heightText.setText("160");
            }else{
                wv.setCurrentItem(Integer.parseInt(height)-100);
            }
            break;
        case 3://年龄
            // Age runs from 18 to 80; position 2 gives the default of 20.
            NumericWheelAdapter ageAdapter =    new NumericWheelAdapter(18, 80);
            wv.setAdapter(ageAdapter);
            String age = ageText.getText().toString();
            if(age.equals("")){
                wv.setCurrentItem(2);
                ageText.setText("20");
            }else{
                wv.setCurrentItem(Integer.parseInt(age)-18);
            }
            break;
        case 4://期望体重
            // Target weight uses the same 30 to 150 range and default of 60 as body weight.
            NumericWheelAdapter weightTargetAdapter =    new NumericWheelAdapter(30, 150);
            wv.setAdapter(weightTargetAdapter);
            String weightTarget = weightTargetText.getText().toString();
            if(weightTarget.equals("")){
                wv.setCurrentItem(30);
                weightTargetText.setText("60");
            }else{
                wv.setCurrentItem(Integer.parseInt(weightTarget)-30);
            }
            break;
        case 5://腰围
            // Waist runs from 30 to 150; position 15 gives the default of 45.
            NumericWheelAdapter kbAdapter =    new NumericWheelAdapter(30, 150);
            wv.setAdapter(kbAdapter);
            String kb = kbText.getText().toString();
            if(kb.equals("")){
                wv.setCurrentItem(15);
                kbText.setText("45");
            }else{
                wv.setCurrentItem(Integer.parseInt(kb)-30);
            }
            break;
        }
        selectDateLayout.addView(wv,params);
        // The field is updated only when scrolling stops, adding back the same minimum used above,
        // so for example position 42 on the height wheel writes 142.
        wv.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
            @Override
            public void onScrollingFinished(WheelView wheel) {
                int currentItem = wheel.getCurrentItem();
                if(type == 1)
                    weightText.setText((currentItem+30)+"");
                else if(type == 2)
                    heightText.setText((currentItem+100)+"");
                else if(type == 3)
                    ageText.setText((currentItem+18)+"");
                else if(type == 4)
                    weightTargetText.setText((currentItem+30)+"");
                else if(type == 5)
                    kbText.setText((currentItem+30)+"");
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // In the result phase the back key returns to the input phase, as the left button does,
        // and super is skipped so the activity stays open. Any other key, or back in the input
        // phase, gets the default handling.
        if((keyCode == KeyEvent.KEYCODE_BACK) && (currentOpr != 1)){
            currentOpr = 1;
            showPointsTaskLayout();
        }else{
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    /**
     * 调用系统自带分享
     * @Title: startShareApp 
     * @param context
     * @param szChooserTitle
     * @param title
     * @param msg
     * @return void 返回类型 
     */
    public static void startShareApp(Context context,   
            String szChooserTitle,String title,String msg) {   
        // Sends plain text with a subject through the system chooser, so the user picks the target
        // app and the chooser shows szChooserTitle.
        Intent intent=new Intent(Intent.ACTION_SEND);   
        intent.setType("text/plain");   
        intent.putExtra(Intent.EXTRA_SUBJECT, title);   
        intent.putExtra(Intent.EXTRA_TEXT, msg);   
        context.startActivity(Intent.createChooser(intent, szChooserTitle));   
    }
}
