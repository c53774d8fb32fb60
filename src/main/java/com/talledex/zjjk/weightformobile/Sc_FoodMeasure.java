/*
 * Turns a height and a sex into five portion sizes, three for fist-sized and two for palm-sized
 * servings. The button reads the height and toasts if it is blank; otherwise it passes whole
 * centimetres to setupValue. setupValue picks one of three height bands for the chosen sex and
 * hands five gram strings to showText.
 */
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

public class Sc_FoodMeasure extends ActivityForReturn {
	private RadioButton sex_boy;//性别男单选框
	private EditText heightEdit;//身高输入框
	private Button button;//计算按钮
	
	//以下为计算显示标签lable
	private TextView fiskText1;
	private TextView fiskText2;
	private TextView fiskText3;
	private TextView palmText1;
	private TextView palmText2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去掉title
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.sc_food_measure);
		//设置字体
		FontUtil.changeFonts((ViewGroup)findViewById(R.id.c_body));
		
		//取控件
		heightEdit = (EditText)findViewById(R.id.height_edit);
		sex_boy = (RadioButton)findViewById(R.id.sex_boy);
		button = (Button)findViewById(R.id.calc_food_measure_btn);
		fiskText1 = (TextView)findViewById(R.id.fisk_text_1);
		fiskText2 = (TextView)findViewById(R.id.fisk_text_2);
		fiskText3 = (TextView)findViewById(R.id.fisk_text_3);
		palmText1 = (TextView)findViewById(R.id.palm_text_1);
		palmText2 = (TextView)findViewById(R.id.palm_text_2);
		
		//添加按钮响应事件
		button.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				String height = heightEdit.getText().toString();
				if(height.equals("")){//如果身高为空
					AppUtil.toast("请填写身高!");
				}else{
					// A decimal height is cut to whole centimetres.
					setupValue((int) Double.parseDouble(height));
				}
				
			}
			
		});
	}

	//根据公式计算，然后设置显示文本
	private void setupValue(int height){
		// Any state where the boy button is not checked, including neither button checked, counts
		// as woman.
		int sex = 0;
		if(sex_boy.isChecked()){
			sex = 1;
		}else{
			sex = 2;
		}
		
		// Integer heights leave no gaps: a woman of 160 gets the first row, 161 to 170 the second,
		// and 171 and up the third. Men use 165 and 175 as limits and each of their bands is one
		// row larger, so a 170 cm man gets the 325 g row.
		if(sex == 2){//女	
			if(height <= 160){
				showText("195(生重75)g","200g","200g","125g","125g");
			}else if(height >= 161 && height <= 170){
				showText("260(生重100)g","250g","250g","150g","150g");
			}else if(height > 170){
				showText("325(生重125)g","300g","300g","175g","175g");
			}
		}else{//男
			
			if(height <= 165){
				showText("260(生重100)g","250g","250g","150g","150g");
			}else if(height >= 166 && height <= 175){
				showText("325(生重125)g","300g","300g","175g","175g");
			}else if(height > 175){
				showText("390(生重150)g","350g","350g","200g","200g");
			}
		}
	}
	
	//根据传入的参数显示文本
	private void showText(String rice,String vegetable,String fruit,String meat,String tofu){
		fiskText1.setText("1拳头大小的米饭/馒头、花卷="+rice);
		fiskText2.setText("1个拳头大小的加工熟的叶类蔬菜="+vegetable);
		fiskText3.setText("1个拳头大小的水果="+fruit);
		palmText1.setText("1个手掌大小的生肉(不含骨头)="+meat);
		palmText2.setText("1个手掌大小的北豆腐="+tofu);
	}
}
