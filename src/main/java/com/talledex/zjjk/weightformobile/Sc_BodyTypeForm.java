package com.talledex.zjjk.weightformobile;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.FontUtil;

/**
 * Waist-to-hip ratio screen. Body shape uses a single cutoff; health risk uses cutoffs that depend
 * on sex.
 */
public class Sc_BodyTypeForm extends ActivityForReturn {
	private EditText kbEdit;//腰围
	private EditText twEdit;//臀围
	private TextView bodyTypeText;//体形文本
	private TextView healthBodyText;//健康风险文本
	private TextView kbTwText;//腰臀比例
	private RadioButton radioBoy;//性别单选框
	private Button calcBtn;//计算按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.sc_bodytype);
		//设置字体
		FontUtil.changeFonts((ViewGroup)findViewById(R.id.c_body));
		
		//取控件
		bodyTypeText = (TextView)findViewById(R.id.body_type_text);
		healthBodyText = (TextView)findViewById(R.id.health_body);
		kbTwText = (TextView)findViewById(R.id.kb_tw_text);
		radioBoy = (RadioButton)findViewById(R.id.sex_boy);
		kbEdit = (EditText)findViewById(R.id.kw_edit);
		twEdit = (EditText)findViewById(R.id.tw_edit);
		calcBtn = (Button)findViewById(R.id.calc_bmi_btn);
		
		//添加按钮点击事件
		calcBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				String kb = kbEdit.getText().toString();
				if(kb.equals("")){//腰围为空	
					AppUtil.toast("请填写腰围!");
				}else{
					String tw = twEdit.getText().toString();
					if(tw.equals("")){//臀围为空
						AppUtil.toast("请填写臀围!");
					}else{
						calcValue(kb,tw);
					}
				}
			}
			
		});
	}

	/**
	 * 根据各种计算公式给予文本显示
	 * @param kb 腰围
	 * @param tw 臀围
	 */
	private void calcValue(String kb,String tw){
		int sex = 0;
		// Only the radio button decides sex: unchecked counts as female.
		if(radioBoy.isChecked()){
			sex = 1;
		}else{
			sex = 2;
		}
		// Float division of the inputs, which may be decimals. A 70 cm waist and 100 cm hip give
		// 0.7: a pear shape, and low risk for a woman. A zero hip gives Infinity, or NaN if both are
		// zero; NaN matches no branch, so earlier text stays.
		float ratio = Float.parseFloat(kb)/Float.parseFloat(tw);
		if(ratio > 0.76){
			bodyTypeText.setText("你的身体体型：苹果型身形");
		}else if(ratio <= 0.76){
			bodyTypeText.setText("你的身体体型：梨型身形");
		}
		
		kbTwText.setText("腰、臀围比例:"+ratio);
		
		if(sex==1){//男
			if(ratio <= 0.96){
				healthBodyText.setText("你的身体形态健康风险:低");
			}else if(ratio > 0.96 && ratio <= 1.0){
				healthBodyText.setText("你的身体形态健康风险:中");
			}else if(ratio > 1.0){
				healthBodyText.setText("你的身体形态健康风险:高");
			}
		}else{
			if(ratio <= 0.80){
				healthBodyText.setText("你的身体形态健康风险:低");
			}else if(ratio > 0.80 && ratio <= 0.85){
				healthBodyText.setText("你的身体形态健康风险:中");
			}else if(ratio > 0.85){
				healthBodyText.setText("你的身体形态健康风险:高");
			}
		}
		bodyTypeText.setTextColor(this.getResources().getColor(R.color.c_pink_color));
		healthBodyText.setTextColor(this.getResources().getColor(R.color.c_pink_color));
		kbTwText.setTextColor(this.getResources().getColor(R.color.c_pink_color));
	}
}
