package com.talledex.zjjk.vo;

import java.io.Serializable;

/**
 * One food's nutrient row, with amounts in the units noted per field. energy_kcal is a whole
 * number while every other nutrient is a float.
 */
public class MealQueryVo implements Serializable{
	private static final long serialVersionUID = 1L;
	public long id;
    //食物ID
	public String foodid;      
	//食物名称     非空
	public String foodname;     
    //别名/缩写(俗称)
	public String abbreviation ; 
	//能量(kcal)
	public int energy_kcal;    
	public int edible;  
	//蛋白质(g)
	public float protein ;       
	//脂肪(g)
	public float fat ;	          
	//碳水化合物(g)
	public float cho ;            
	//膳食纤维(g)
	public float dietary_fiber ;  
	//维生素A(ug)
	public float vitamin_a ;     	
	//胡萝卜素(ug)
	public float carotene;		 
	//维生素B1(mg)
	public float vitamin_b1 ;    	
	//维生素B2(mg)
	public float vitamin_b2;		
	//烟酸(mg)		
	public float niacin;			
	//维生素C(mg)
	public float vitamin_c ;     	
	//维生素E(ug)
	public float vitamin_e_a ; 	 
    //胆固醇(mg)         
	public float cholesterol; 	
	//钙(mg)
	public float ca;             
	//磷(mg)
	public float p;		         
	//钾(mg)
	public float k ;        	 
	//钠(mg)
	public float na ;        	 
	//镁(mg)
    public float mg;				 
    //铁(mg)
    public float fe;              
    //锌(mg)
    public float zn;				 
    //硒(ug)
    public float se;		         
    //维生素b6(mg)			 
    public float vitamin_b6;	 
    //叶酸(UG)			
    public float folic_acid;	 
    //泛酸(mg)				
    public float pantothenic_acid;
    //维生素K(ug)        
    public float vitamin_k;       
}
