/*
 * Computes either BMI or BMR on one screen, chosen by the integer "id" extra of the launching
 * intent (1 for BMI, 2 for BMR). onCreate loads the layout and binds the views through
 * getViewLayout, then showLayout relabels the title and shows either the advice panels or the sex
 * and age row. The button checks weight, height and, for BMR, an age of 18 to 80, then hands the
 * raw strings to showBmiBmr. showBmiBmr computes the value, truncates it to one decimal and writes
 * the result text.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.FontUtil;

import java.math.BigDecimal;

public class Sc_BmiForm extends ActivityForReturn {
	/**
	 * Page mode read from the intent in onCreate; any value other than 1 or 2 leaves the XML
	 * layout as it is, and the button then does nothing after its checks.
	 */
	private int typeId = 0;
	
	private RelativeLayout sexAgeLayout;//性别、年龄布局
	private RadioButton sex_boy;//性别单选框（男）
	private EditText weightEdit;//体重输入框
	private EditText heightEdit;//身高输入框
	private EditText ageEdit;//年龄输入框
	private TextView title;//页面title
	private RelativeLayout info_title_layout;//健康体重lable布局
	private RelativeLayout info_content_layout;//健康体重内容布局
	
	private TextView type_title;//BMI/BMR lable
	private TextView type_content;//显示BMI/BMR值布局
	private TextView info_content;//健康体重内容lable
	
	private Button calcBtn;//计算按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去掉title
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android rejects the call
		// once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.sc_bmi);
		//设置字体
		FontUtil.changeFonts((ViewGroup)findViewById(R.id.c_body));
		//取控件
		getViewLayout();
		
		//判断页面类型（bmi/bmr）
		typeId = getIntent().getIntExtra("id",0);
		// Needs the views bound by getViewLayout and typeId already read, so these steps must stay
		// in this order.
		showLayout();
		
		//添加按钮点击事件
		calcBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				 String weight = weightEdit.getText().toString();
				 if(weight.equals("")){//体重为空
					 AppUtil.toast("请填写体重在进行计算!");
				 }else{
					 String height = heightEdit.getText().toString();
					 if(height.equals("")){//身高为空
						 AppUtil.toast("请填写身高在进行计算!");
					 }else{
						 String age = ageEdit.getText().toString();
						 // For BMI the sex and age arguments are blanks, since only the BMR branch
						 // of showBmiBmr reads them.
						 if(typeId==1){//typeId=1 代表BMI
							 showBmiBmr("",weight,height,"");
						 }else if(typeId==2){//typeId=2 代表BMR
							 String sex ="";
							 if(sex_boy.isChecked()){
								 sex = "1";
							 }else{
								 sex = "2";
							 }
							 //计算bmr年龄范围是18-80岁
							 if(age.equals("")){//年龄为空
								 AppUtil.toast("请填写年龄在进行计算!");
							 }else{
								// Both bounds are inclusive, so 18 and 80 pass while 17 or 81 only
								// toast.
								if(Integer.parseInt(age)>=18 && Integer.parseInt(age)<=80){
									showBmiBmr(sex,weight,height,age);
								}else{
									AppUtil.toast("年龄应该在18岁到80岁之间");
								}
							 }
						 }
					 }
				 }
			}
			
		});
	}
	
	//页面控件取值
	private void getViewLayout(){
		title = (TextView)findViewById(R.id.gerenId);
		type_title = (TextView)findViewById(R.id.bmi_type);
		type_content = (TextView)findViewById(R.id.bmi_text);
		info_content = (TextView)findViewById(R.id.bmi_value);
		info_title_layout = (RelativeLayout)findViewById(R.id.info_title);
		info_content_layout = (RelativeLayout)findViewById(R.id.info_content);
		sexAgeLayout = (RelativeLayout)findViewById(R.id.sex_age_layout);
		sex_boy = (RadioButton)findViewById(R.id.sex_boy);
		weightEdit = (EditText)findViewById(R.id.x_weight_edit);
		heightEdit = (EditText)findViewById(R.id.x_height_edit);
		ageEdit = (EditText)findViewById(R.id.x_age_edit);
		calcBtn = (Button)findViewById(R.id.calc_bmi_btn);
	}
	
	//根据页面类型进行页面布局（因为BMI/BMR共有一个页面）
	private void showLayout(){
		
		switch (typeId) {
		case 1:
			title.setText("BMI计算");
			type_title.setText("BMI");
			
			info_title_layout.setVisibility(View.VISIBLE);
			info_content_layout.setVisibility(View.VISIBLE);
			sexAgeLayout.setVisibility(View.GONE);
			
			break;
			
		case 2:
			title.setText("BMR计算");
			type_title.setText("BMR");
			
			info_title_layout.setVisibility(View.GONE);
			info_content_layout.setVisibility(View.GONE);
			sexAgeLayout.setVisibility(View.VISIBLE);
			
			break;
		default:
			break;
		}
	}

	
	private void showBmiBmr(String sex,String weight,String height,String age){
		if(typeId==1){
			float bmi = 0;
			try{
				// Height is in centimetres and is divided by 100 twice, giving metres squared: 70
				// kg and 175 cm give 70 / 3.0625 = 22.857...
				double result = (Double.parseDouble(weight))/(Double.parseDouble(height)/100.0*Double.parseDouble(height)/100.0);
				BigDecimal   b   =   new   BigDecimal(result); 
				// ROUND_DOWN cuts rather than rounds, so 22.857 becomes 22.8 and lands in the 22.0
				// to 24.0 band. A zero height makes the quotient Infinity, which BigDecimal
				// refuses, so bmi stays 0 and the lowest band is shown.
				bmi = Float.parseFloat(b.setScale(1,   BigDecimal.ROUND_DOWN)+"");
			}catch (Exception e) {
				//输入无效时bmi为0
			}
			type_content.setText("你当前的BMI="+bmi);
			
			if(bmi<18.5){
				info_content.setText("您偏瘦哦！\r\n\t请不要过分的追求骨感，体重过低的话会引起免疫力、抵抗力下降，为了您的健康，建议您适当增重！");
			}else if(18.5<=bmi && bmi<22.0){
				info_content.setText("您的体重很合理哦！\r\n\t您的体重很合理，局部的肌肉也需要匀称体形才能优美，请加强局部的塑形锻炼吧！");
			}else if(22.0<=bmi && bmi<24.0){
				info_content.setText("您的体重正常哦！\r\n\t您的体重在正常范围内，不过还是要多注意，每天多吃一点一年后就会超重啦，要使自己的生命充满健康与活力哦！");
			}else if(24.0<=bmi && bmi<=27.9){
				info_content.setText("您超重啦！\r\n\t超重和肥胖会导致糖、脂肪代谢紊乱，引发糖尿病、心脑血管病等，严重的会置人于死地，号称“温和的杀手”。");
			}else if(bmi>=28.0){
				info_content.setText("您目前处于肥胖状态！\r\n\t肥胖是影响冠心病发病和死亡的一个独立危险因素。您现在是不是也在为您的体重所困扰呢？");
			}
			type_content.setTextColor(this.getResources().getColor(R.color.c_pink_color));
		}else if(typeId==2){
			try {
				double result = 0.0;
				if(sex.equals("1")){//男
					// Weight and height may be decimals, as for BMI; a decimal age throws and the
					// catch below then shows nothing. For a man of 70 kg, 175 cm and 30 years: 66 +
					// 959 + 875 - 204 = 1696.0 kcal.
					result = 66 + (13.7*Double.parseDouble(weight)) + (5* Double.parseDouble(height)) - (6.8 * Integer.parseInt(age));
				}else{//女
					// Woman's formula, for example 60 kg, 160 cm and 30 years: 655 + 576 + 272 -
					// 141 = 1362.0 kcal.
					result = 655 + (9.6 * Double.parseDouble(weight)) + (1.7 * Double.parseDouble(height)) - (4.7*Integer.parseInt(age));
				}
				
				 BigDecimal   b   =   new   BigDecimal(result); 
				 // Uses the same one-decimal truncation as BMI; the value is shown but not sorted
				 // into bands.
				 float re   =  Float.parseFloat( b.setScale(1,   BigDecimal.ROUND_DOWN)+"");
				type_content.setText("你的基础代谢值为："+re+"千卡");
				type_content.setTextColor(this.getResources().getColor(R.color.c_pink_color));
			} catch (NumberFormatException e) {
				// Only number format failures are caught, and the result text then keeps whatever
				// it showed before.
				e.printStackTrace();
			}
		}
	}
}
