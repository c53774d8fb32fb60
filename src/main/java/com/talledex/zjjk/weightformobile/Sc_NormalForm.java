/*
 * Shows a single text page whose content is chosen by the integer "id" extra, with the "title"
 * extra in the header. The switch in onCreate fills the text view: id -1 shows a membership notice
 * and turns the header button into a forward step, id 3 builds a plan summary from stored settings
 * according to the user's BMI, and the other listed ids show one of the fixed exercise or safety
 * texts held in fields. Any other id leaves the text view as the layout defines it.
 */
package com.talledex.zjjk.weightformobile;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.FontUtil;

public class Sc_NormalForm extends ActivityForReturn {
    private TextView text, titleText;
    /**
     * Defaults to 0 when the intent has no "id" extra, and 0 matches no case, so the body text is
     * left unchanged.
     */
    private int typeId = 0;
    private String title = "";
    /**
     * Fixed texts shown by the fixed-text cases: neck exercise 10, relaxation 9, warm-up 5, side
     * bend 18, standing relaxation 17, arm exercise 16 and warning 4.
     */
    String neckExerciseText = "1）坐在椅子上，腰背挺直，尽量让颈部伸展，下颌略收，双臂放松下垂，肩膀向后微微张开。感觉整个身体充分拉伸，保持5秒钟，然后慢慢放松。\r\n"
            + "2）以头顶或下颌为笔头，用颈作笔杆，向前、向后、向左、向右，如同写“米” 字，每个动作做20下，注意要慢慢地转动，并养成每天都做的习惯。\r\n"
            + "“米字操”的作用主要是放松颈部肌肉，另外可以缓解颈椎压力，一般针对颈部肌肉比较紧张，坐的时间长了颈椎感觉劳累的人。";
    String relaxText = "运动后的放松整理运动是运动过程的一部分，科学的放松运动能减轻疲劳感，使身体更加舒适。它主要包括以下几部分：\r\n"
            + "首先要放松心境，轻松、愉悦的心情能消除运动带来的疲惫感。接下来，如果是比较剧烈的运动，可先采用慢跑或有一定速度的步行作为整理活动；\r\n"
            + "然后可以甩动胳膊、转转腰、抖抖腿等，促进血液的回流，使肌肉主动放松；\r\n"
            + "接下来进行静态拉伸，主要针对那些活动较多的肌肉，直到感到它完全绷紧，保持15\u201430秒;最后可对大腿、小腿等部位进行推拿按摩。";
    String warmUpText = "准备活动是运动前所做的各种热身活动，是身体从安静状态进入运动状态的一个过程。使身体能预先克服肌组织的粘滞性，增加肌肉、韧带的伸展性和弹性，预防运动损伤的发生，为正式运动创造有利条件。\r\n"
            + "通常准备活动时间为5-10分钟，可通过慢跑、徒手操和轻器械的力量练习，使身体发热微微出汗后，再投身到大运动量的健身锻炼中去。";
    String sideBendText = "身体直立，双脚分开与肩同宽，两手臂上举，手指交叉，掌心向上。然后身体向左侧弯曲，维持20秒换对侧。";
    String standRelaxText = "站立，脚与肩同宽，手臂垂在身体两侧。呼气，臀以上部分向前倾，腿直立并让身体放松。保持一分钟。";
    String armExerciseText = "1）天女散花：手肘向上举，五指朝下缩放；\r\n"
            + "2）翻云覆雨：手肘弯曲，手掌向上、向下翻滚；\r\n" + "3）太极推手：掌心像上，双手收回，向前推展而出；\r\n"
            + "4）\u53ed\u5657\u53ed\u5657：双掌握拳张合。";
    String warningText = "如您在运动过程中，出现以下症状时，应立即停止运动： \r\n"
            + "1）心跳不正常，如出现心率比日常运动时明显加快、心律不齐、心悸、心慌、心率快而后突然变慢等；\r\n"
            + "2）运动中或运动后即刻出现胸部、上臂或咽喉部疼痛或沉重感；\r\n"
            + "3）特别眩晕或轻度头痛、意识紊乱、出冷汗或晕厥；\r\n" + "4）严重气短；\r\n" + "5）身体任何一部分突然疼痛或麻木；\r\n"
            + "6）一时性失明或失语";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sc_normal_text);

        ViewGroup c_body = (ViewGroup) findViewById(R.id.c_body);
        // Runs after inflation so the font change reaches every view under c_body.
        FontUtil.changeFonts(c_body);
        typeId = getIntent().getIntExtra("id", 0);
        title = getIntent().getStringExtra("title");
        text = (TextView) findViewById(R.id.textview);
        titleText = (TextView) findViewById(R.id.gerenId);
        titleText.setText(title);

        switch (typeId) {
            case -1:
                text.setText("尊敬的会员：\r\n感谢您选择“想瘦”软件的vip服务！\r\n为了早日实现您的减肥目标，特为您提供以下服务："
                        + "\r\n1）\t由专业的健身教练和营养师，全程陪同您减肥；\r\n"
                        + "2）\t提供纤体锻炼视频，帮您练就性感好身材；\r\n" + "3）\t提供中医药膳等，从根本上改善您的“易胖体质”；\r\n"
                        + "4）\t特为女性提供经期减肥关怀，让女性朋友利用好生理期，轻松减肥。\r\n" + "“想瘦”和您一起努力，帮您想瘦就瘦，加油吧！");
                // Read once and declared final so the click listener can use the same value,
                // keeping the button label and its destination in step.
                final String sex = UserDAO.getUserVo().sex;
                TextView btn = (TextView) findViewById(R.id.n_back_img);
                // The header's back button is restyled and given a new click handler, so on this
                // page it moves forward instead of returning.
                btn.setBackgroundResource(R.drawable.x_title_save_btn_selector);
                if (sex.equals("1"))
                    btn.setText("完成");
                else {
                    btn.setText("下一步");
                }
                btn.setTextColor(Color.WHITE);
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (sex.equals("1")) {
                            Intent intent = new Intent(Sc_NormalForm.this, TodayTaskForm.class);
                            Sc_NormalForm.this.startActivity(intent);
                        } else {
                            Intent intent = new Intent(Sc_NormalForm.this, Sc_Period.class);
                            Sc_NormalForm.this.startActivity(intent);
                        }
                        // Finishing removes this page from the back stack, so pressing back on the
                        // next screen does not come back here.
                        Sc_NormalForm.this.finish();
                    }
                });
                break;
            case 3:
                // Picks between two texts at a BMI of 22. For example, 23.5 shows the summary
                // built from the weight settings, while 21.9 shows the text for a suitable weight.
                // A NaN value satisfies neither comparison and leaves the text unchanged.
                float bmi = AppUtil.getBMI();//体重系数
                if (bmi >= 22) {
                    // Each setting is read as a string with "0" as its default and inserted
                    // verbatim, so an unsaved value appears as 0 in the message.
                    String minWeight = BaseDAO.getSettingString("minWeight", "0");
                    String maxWeight = BaseDAO.getSettingString("maxWeight", "0");
                    String monthloss = BaseDAO.getSettingString("monthloss", "0");
                    String weekloss = BaseDAO.getSettingString("weekloss", "0");
                    String weightTarget = BaseDAO.getSettingString("weightTarget", "0");
                    text.setText("尊敬的会员：\r\n"
                            + "感谢您参加“想瘦”计划："
                            + "\r\n1）根据您的个人参数，您最适宜的体重为"
                            + minWeight
                            + "～"
                            + maxWeight
                            + "公斤；\r\n"
                            + "2）您目前的期望体重是"
                            + weightTarget
                            + "公斤，根据科学的减重要求，您平均每月减重"
                            + monthloss
                            + "，周减重"
                            + weekloss
                            + "。\r\n"
                            + "3）“想瘦”免费版软件通过关卡过关的形式帮您建立起良好的运动规律，改善饮食上的不良习惯，启动并提升您的燃脂系统，科学减重塑身，让您达到理想的减重目标，长久保持不反弹。"
                            + "\r\n"
                            + "“想瘦”和您一起努力，帮您想瘦就瘦，加油吧！");
                } else if (bmi < 22) {
                    text.setText("尊敬的会员：\r\n"
                            + "感谢您参加“想瘦”计划："
                            + "\r\n1）根据您的个人参数，您目前的体重较为合适，不需要增重或减重；\r\n"
                            + "2）人类是视觉动物，第一次见面的人，90%都会在10秒钟内对外表作出评判，在4分钟内对其形成看法，因此拥有完美比例的身材，搭配上得体的衣物，才会让人在第一眼就对您过目不忘！\r\n"
                            + "3）“想瘦”免费版软件通过关卡过关的形式帮您建立起良好的运动规律，选择塑形的合理膳食，科学塑身，打造时尚美丽俏佳人！\r\n"
                            + "选择“想瘦”，等于选择了健康与美丽，“想瘦”和您携手同行！");
                }
                break;
            // Each remaining case only swaps in one of the fixed texts. Ids outside the listed
            // cases fall through the switch with no change.
            case 4:
                text.setText(warningText);
                break;
            case 5:
                text.setText(warmUpText);
                break;
            case 9:
                text.setText(relaxText);
                break;
            case 10:
                text.setText(neckExerciseText);
                break;
            case 16:
                text.setText(armExerciseText);
                break;
            case 17:
                text.setText(standRelaxText);
                break;
            case 18:
                text.setText(sideBendText);
                break;
        }
    }

}
