/*
 * Shows four reminder categories (sport, meal, drink and custom), each as an on/off switch plus a
 * row of its alarms. The category index 0 to 3 is the shared key in three places: it picks the
 * entry of AlarmSet.status read on resume, it is the index passed to AlarmDao.updateAlarmStatus
 * when a switch is tapped, and it is the type extra sent when adding an alarm. setView redraws one
 * row from a list of AlarmVo, and tapping an alarm or the add icon opens AlarmSetForm. Coming back
 * runs onResume, which reloads the whole set from AlarmDao.
 */
package com.talledex.zjjk.weightformobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.talledex.zjjk.db.AlarmDao;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.vo.AlarmSet;
import com.talledex.zjjk.vo.AlarmVo;

import java.util.List;

public class RemindForm extends ActivityForReturn {

    private LinearLayout ll_sport;
    private LinearLayout ll_meal;
    private LinearLayout ll_drink;
    private LinearLayout ll_custom;
    private ImageButton btn_sport;
    private ImageButton btn_meal;
    private ImageButton btn_drink;
    private ImageButton btn_custom;
    /**
     * Snapshot from AlarmDao, replaced on every onResume.
     */
    private AlarmSet set;
    /**
     * Current switch state of each category, kept in step with the drawn buttons and inverted in
     * doClick.
     */
    private boolean bool_sport;
    private boolean bool_meal;
    private boolean bool_drink;
    private boolean bool_custom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remindform);
        initView();
        FontUtil.changeFonts((ViewGroup) findViewById(R.id.c_body));
    }

    private void initView() {
        ll_sport = (LinearLayout) findViewById(R.id.set1);
        ll_meal = (LinearLayout) findViewById(R.id.set2);
        ll_drink = (LinearLayout) findViewById(R.id.set3);
        ll_custom = (LinearLayout) findViewById(R.id.set4);
        btn_sport = (ImageButton) findViewById(R.id.button1);
        btn_meal = (ImageButton) findViewById(R.id.button2);
        btn_drink = (ImageButton) findViewById(R.id.button3);
        btn_custom = (ImageButton) findViewById(R.id.button4);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate picks up alarms added or edited in AlarmSetForm.
        // A status value of exactly 1 means on; any other value counts as off.
        set = AlarmDao.getInstance().getAlarmSet();
        if (set.status[0] == 1) {
            bool_sport = true;
        } else {
            bool_sport = false;
            ll_sport.setVisibility(View.GONE);
        }
        setView(set.sportList, ll_sport, bool_sport, btn_sport);
        if (set.status[1] == 1) {
            bool_meal = true;
        } else {
            bool_meal = false;
            ll_meal.setVisibility(View.GONE);
        }
        setView(set.mealList, ll_meal, bool_meal, btn_meal);
        if (set.status[2] == 1) {
            bool_drink = true;
        } else {
            ll_drink.setVisibility(View.GONE);
            bool_drink = false;
        }
        setView(set.drinkList, ll_drink, bool_drink, btn_drink);
        if (set.status[3] == 1) {
            bool_custom = true;
        } else {
            ll_custom.setVisibility(View.GONE);
            bool_custom = false;
        }
        setView(set.customList, ll_custom, bool_custom, btn_custom);
    }

    /**
     * Redraws one category. The switch image and row visibility follow isOpen, then the row is
     * emptied and rebuilt. Each alarm adds two children: an icon that opens AlarmSetForm with that
     * AlarmVo under the alarm extra, and a gray text showing its time. Fewer than three alarms get
     * a trailing add icon, so two alarms give 2 x 2 + 1 = 5 children, while three give 6 children
     * and no add icon. A null list leaves only the add icon.
     */
    private void setView(List<AlarmVo> list, LinearLayout ll, boolean isOpen, ImageButton btn) {
        if (isOpen) {
            btn.setBackgroundResource(R.drawable.x_switch_on);
            ll.setVisibility(View.VISIBLE);
        } else {
            btn.setBackgroundResource(R.drawable.x_switch_off);
            ll.setVisibility(View.GONE);
        }
        
        if (list != null) {
            int len = list.size();
            // Clearing first keeps repeated calls from onResume and doClick from stacking
            // duplicate views.
            ll.removeAllViews();
            for (int i = 0; i < len; i++) {
                // Declared final so the click listener captures this iteration's alarm.
                final AlarmVo vo = list.get(i);
                ImageView img = new ImageView(this);
                img.setBackgroundResource(R.drawable.selector_alarm);
                img.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent(RemindForm.this, AlarmSetForm.class);
                        intent.putExtra("alarm", vo);
                        startActivity(intent);
                    }
                });
                ll.addView(img);
                TextView text = new TextView(this);
                text.setPadding(5, 0, 5, 0);
                text.setTextColor(getResources().getColor(R.color.c_gray_color));
                text.setText(vo.time);
                ll.addView(text);
            }
            if (len < 3) {
                createAddImg(ll);
            }
        } else {
            ll.removeAllViews();
            createAddImg(ll);
        }
    }

    /**
     * Handles the four switch buttons by view id. The flag is inverted, AlarmDao stores the new
     * status and returns that category's list, and setView draws it. The same analytics event is
     * sent whether the switch turned on or off.
     */
    public void doClick(View view) {
        List<AlarmVo> list;
        switch (view.getId()) {
        case R.id.button1:
        	// Inverts the flag, the same as !bool_sport.
        	bool_sport = bool_sport == false;
            list = AlarmDao.getInstance().updateAlarmStatus(0, bool_sport);
            setView(list, ll_sport, bool_sport, btn_sport);
            MobileAgent.onEvent(this, "打开运动提醒", "提醒");
            break;
        case R.id.button2:
        	bool_meal = bool_meal == false;
            list = AlarmDao.getInstance().updateAlarmStatus(1, bool_meal);
            setView(list, ll_meal, bool_meal, btn_meal);
            MobileAgent.onEvent(this, "打开进食提醒", "提醒");
            break;
        case R.id.button3:
        	bool_drink = bool_drink == false;
            list = AlarmDao.getInstance().updateAlarmStatus(2, bool_drink);
            setView(list, ll_drink, bool_drink, btn_drink);
            MobileAgent.onEvent(this, "打开喝水提醒", "提醒");
            break;
        case R.id.button4:
        	bool_custom = bool_custom == false;
            list = AlarmDao.getInstance().updateAlarmStatus(3, bool_custom);
            setView(list, ll_custom, bool_custom, btn_custom);
            MobileAgent.onEvent(this, "打开自定义提醒", "提醒");
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Appends the add icon to ll. The category is found by comparing ll against the four row
     * fields by reference, and its index goes out as the type extra: sport 0, meal 1, drink 2,
     * custom 3. A row that matches none of them sends no type extra.
     */
    private void createAddImg(final LinearLayout ll) {
        ImageView img = new ImageView(this);
        img.setBackgroundResource(R.drawable.selector_add_alarm);
        img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(RemindForm.this, AlarmSetForm.class);
                if (ll == ll_custom) {
                    intent.putExtra("type", 3);
                } else if (ll == ll_sport) {
                    intent.putExtra("type", 0);
                } else if (ll == ll_drink) {
                    intent.putExtra("type", 2);
                } else if (ll == ll_meal) {
                    intent.putExtra("type", 1);
                }
                startActivity(intent);
            }
        });
        ll.addView(img);
    }

}
