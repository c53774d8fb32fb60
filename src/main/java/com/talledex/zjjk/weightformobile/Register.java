/*
 * Runs the first-time registration screen. The user picks one of three faces and enters a
 * nickname, and the register button stores both through UserDAO and opens LevelMainForm marked as
 * a first launch. The same screen has a toggle between the system font and the default font, which
 * is saved in SettingDAO and applied to the c_body view tree through FontUtil. MobileAgent is told
 * of resume, pause and the registration event, and command 136 arriving through dispatchAction
 * closes the screen.
 */
package com.talledex.zjjk.weightformobile;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.chinaMobile.MobileAgent;
import com.talledex.zjjk.BaseForm;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.FontUtil;
import com.talledex.zjjk.utils.SettingDAO;

public class Register extends BaseForm {

    /**
     * Extra key under which the launch of LevelMainForm carries the value true.
     */
    public static final String ISFIRST = "isFirst";


    private EditText nameEdit;
    private ImageView randomImg;
    private Button registerBtn;
    private RadioGroup radioGroup;
    /**
     * Chosen face: 0 means none, and 1 to 3 map to the radio buttons pt_1, pt_2 and pt_3.
     */
    private int faceId = 0;
    private boolean isSystemFont = false;
    private ImageView fontSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A no-title request has to come before setContentView, which is why it sits between
        // super.onCreate and the layout inflation.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.register);

        randomImg = (ImageView) this.findViewById(R.id.random_img);
        registerBtn = (Button) this.findViewById(R.id.register_btn);
        nameEdit = (EditText) this.findViewById(R.id.register_name_edit);
        radioGroup = (RadioGroup) this.findViewById(R.id.radiogroup);
        fontSwitch = (ImageView) this.findViewById(R.id.font_switch);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids other than the three face buttons leave faceId unchanged.
                switch (checkedId) {
                case R.id.pt_1:
                    faceId = 1;
                    break;
                case R.id.pt_2:
                    faceId = 2;
                    break;
                case R.id.pt_3:
                    faceId = 3;
                    break;
                }
            }
        });

        // Preselects face 1, so the register button goes straight to the nickname check even if
        // the user never touches the radio group.
        faceId = 1;
        registerBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String name = nameEdit.getText().toString();
                if (faceId == 0) {
                    AppUtil.toast("请选择头像！");
                } else {
                    // Only an exactly empty string is refused; the nickname is not trimmed, so a
                    // single space passes.
                    if (name.equals("")) {
                        AppUtil.toast("请填写昵称！");
                    } else {
                        UserDAO.saveParam("username", name);
                        UserDAO.saveParam("faceId", faceId);
                        Intent inte = new Intent(Register.this, LevelMainForm.class);
                        inte.putExtra(ISFIRST, true);
                        startActivity(inte);

                        // The profile is saved and the next screen started before this one
                        // finishes, and registFailure is written as the string 1 alongside the
                        // saved profile.
                        SettingDAO.saveParam("registFailure", "1");
                        Register.this.finish();
                        MobileAgent.onEvent(Register.this, "注册");
                    }
                }
            }
        });

        randomImg.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Animation anim = AnimationUtils.loadAnimation(Register.this, R.anim.random_scale);
                randomImg.setAnimation(anim);

            }
        });
        // The random image starts hidden, and its click handler only plays the random_scale
        // animation on it.
        randomImg.setVisibility(View.INVISIBLE);

        isSystemFont = SettingDAO.getVo().isSystemFont;

        // Older platforms are forced to the system font
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1){
        	isSystemFont  = true;
        	// The forced value is written back as 1 and reloaded, so later reads of SettingDAO
        	// also see the system font.
        	SettingDAO.saveParam("isSystemFont", isSystemFont?1:0);
        	SettingDAO.reload();
        }
        
        
        if (isSystemFont) {
            fontSwitch.setImageResource(R.drawable.x_font_system);
        } else {
            fontSwitch.setImageResource(R.drawable.x_font_default);
        }
        fontSwitch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap flips the flag and the icon together: the system font shows
                // x_font_system and the default font shows x_font_default.
                if (isSystemFont) {
                    fontSwitch.setImageResource(R.drawable.x_font_default);
                    isSystemFont = false;
                } else {
                    fontSwitch.setImageResource(R.drawable.x_font_system);
                    isSystemFont = true;
                }
                // The new choice is stored as 1 or 0 and reloaded before the fonts of c_body are
                // reapplied.
                SettingDAO.saveParam("isSystemFont", isSystemFont ? 1 : 0);
                SettingDAO.reload();
                FontUtil.changeFonts((ViewGroup) findViewById(R.id.c_body));
            }
        });
        FontUtil.changeFonts((ViewGroup) this.findViewById(R.id.c_body));
    }

    @Override
    public void dispatchAction(Context context, Intent intent, int cmdId) {
        super.dispatchAction(context, intent, cmdId);
        switch (cmdId) {
        // After the base class has handled the command, 136 closes this screen; any other id does
        // nothing more here.
        case 136:
            this.finish();
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobileAgent receives matching onResume and onPause calls for this activity.
        MobileAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobileAgent.onPause(this);
    }

    
}
